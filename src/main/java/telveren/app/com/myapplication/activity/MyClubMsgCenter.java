package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.MyClubMember;
import telveren.app.com.myapplication.fragment.MyClubMsgCenterFra;

/**
 * 申请详情
 */
public class MyClubMsgCenter extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private LinearLayout back;
    private TextView name;
    private int from;
    private List<MyClubMember> myClubMembers;
    private List<MyClubMsgCenterFra> myClubMsgCenterFras;
    private MyClubMsgCenterFra myClubMsgCenterFra;
    private Bundle bundle;
    /**
     * At most this many pages are built up front (more when a later member was tapped); after that
     * it is also the index of the next member to add as a page.
     */
    private int contentSize = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclumsgct_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Defaults to 0 when the extra is absent, and is passed on unchanged to every page.
        from = getIntent().getIntExtra("from", 0);
        // The tapped member's index; pages are built at least one past it.
        int start = getIntent().getIntExtra("position", 0);
        contentSize = Math.max(contentSize, start + 2);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("申请详情");
        back.setOnClickListener(this);
        // The intent must carry this list; if it is missing, the size() call below throws.
        myClubMembers = (List<MyClubMember>) getIntent().getSerializableExtra("myClubMembers");
        myClubMsgCenterFras = new ArrayList<>();
        // With contentSize or fewer members every member gets its own page. For example, 3 members
        // give 3 pages.
        if (myClubMembers.size() <= contentSize) {
            for (int i = 0; i < myClubMembers.size(); i++) {
                bundle = new Bundle();
                bundle.putSerializable("myClubMembers", myClubMembers.get(i));
                bundle.putInt("from", from);
                myClubMsgCenterFra = new MyClubMsgCenterFra();
                myClubMsgCenterFra.setArguments(bundle);
                myClubMsgCenterFras.add(myClubMsgCenterFra);
            }
        } else {
            // With more members only the first contentSize are built here. Later members are
            // added one at a time by onPageSelected.
            for (int i = 0; i < contentSize; i++) {
                bundle = new Bundle();
                bundle.putSerializable("myClubMembers", myClubMembers.get(i));
                bundle.putInt("from", from);
                myClubMsgCenterFra = new MyClubMsgCenterFra();
                myClubMsgCenterFra.setArguments(bundle);
                myClubMsgCenterFras.add(myClubMsgCenterFra);
            }
        }

        // The adapter reads the list on every call, so its page count follows what the list holds
        // now.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return myClubMsgCenterFras.get(position);
            }

            @Override
            public int getCount() {
                return myClubMsgCenterFras.size();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Appends the next member's page when the one before the last page is reached and
                // members without a page remain.
                if (contentSize < myClubMembers.size() && position >= myClubMsgCenterFras.size() - 2) {
                    bundle = new Bundle();
                    bundle.putSerializable("myClubMembers", myClubMembers.get(contentSize));
                    bundle.putInt("from", from);
                    myClubMsgCenterFra = new MyClubMsgCenterFra();
                    myClubMsgCenterFra.setArguments(bundle);
                    myClubMsgCenterFras.add(myClubMsgCenterFra);
                    // Advanced after the add, so the next slide appends the following member.
                    contentSize++;
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(start);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
