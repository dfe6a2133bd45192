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
     * At most this many pages are built up front; after that it is also the index of the next
     * member to add as a page. With 6 members it starts at 4, so pages hold members 0 to 3.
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
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("申请详情");
        back.setOnClickListener(this);
        // The intent must carry this list; if it is missing, the size() call below throws.
        myClubMembers = (List<MyClubMember>) getIntent().getSerializableExtra("myClubMembers");
        myClubMsgCenterFras = new ArrayList<>();
        // With 4 or fewer members every member gets its own page. For example, 3 members give 3
        // pages.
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
            // With more than 4 members only the first 4 are built here. Later members are added
            // one at a time by onPageSelected.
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
                // Slides the window forward by one. It fires only when there are more than 4
                // members, the selected position is size - 2, and contentSize is still below size
                // - 1.
                if (myClubMembers.size() > 4 && position == myClubMembers.size() - 2 && contentSize < myClubMembers.size() - 1) {
                    // Dropping the first page before appending one keeps the page count the same.
                    myClubMsgCenterFras.remove(0);
                    bundle = new Bundle();
                    bundle.putSerializable("myClubMembers", myClubMembers.get(contentSize));
                    bundle.putInt("from", from);
                    myClubMsgCenterFra = new MyClubMsgCenterFra();
                    myClubMsgCenterFra.setArguments(bundle);
                    myClubMsgCenterFras.add(myClubMsgCenterFra);
                    // Advanced after the add, so the next slide appends the following member.
                    contentSize++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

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
