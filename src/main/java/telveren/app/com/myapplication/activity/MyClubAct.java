/*
 * Shows the clubs a user created and joined on two pager pages, under a title bar reading "我的社团".
 * onCreate binds the views and fills the fragment list with MyClubCreateFra, then MyClubJoinFra.
 * It attaches an adapter over that list and a page listener that recolors the tab underlines.
 * Tapping a tab header moves the pager and recolors the underline. Tapping createText opens
 * CreateGroupAct with "from" set to "MyClubAct", and back finishes the activity.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.fragment.MyClubCreateFra;
import telveren.app.com.myapplication.fragment.MyClubJoinFra;

public class MyClubAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView name;
    private RelativeLayout myAppointmentRel, myReservationRel;
    private TextView myAppointmentLine, myReservationLine;
    private ViewPager viewPager;
    private TextView createText;

    /**
     * Page order is index 0 MyClubCreateFra, index 1 MyClubJoinFra. getCount returns this list's
     * size, so the pager only asks getItem for positions 0 and 1.
     */
    private List<Fragment> fragments;
    private Fragment myClubCtreateFra, myClubJoinFra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclub_layout);

        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        myAppointmentRel = (RelativeLayout) findViewById(R.id.myAppointmentRel);
        myReservationRel = (RelativeLayout) findViewById(R.id.myReservationRel);
        myAppointmentLine = (TextView) findViewById(R.id.myAppointmentLine);
        myReservationLine = (TextView) findViewById(R.id.myReservationLine);
        createText = (TextView) findViewById(R.id.createText);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // back and name are set visible here instead of relying on the layout's default
        // visibility.
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        name.setText("我的社团");

        myClubCtreateFra = new MyClubCreateFra();
        myClubJoinFra = new MyClubJoinFra();

        fragments = new ArrayList<>();
        fragments.add(myClubCtreateFra);
        fragments.add(myClubJoinFra);

        // The adapter serves the fragments list built just above, so the list must be filled
        // before this call.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Swipes reach changeColor through onPageSelected, which keeps the blue underline on the
        // visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        myAppointmentRel.setOnClickListener(this);
        myReservationRel.setOnClickListener(this);
        createText.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // changeColor is still called after setCurrentItem, because selecting the page that is
            // already shown does not fire onPageSelected.
            case R.id.myAppointmentRel:
                viewPager.setCurrentItem(0);
                changeColor(0);
                break;

            case R.id.myReservationRel:
                viewPager.setCurrentItem(1);
                changeColor(1);
                break;

            // Passes "from" = "MyClubAct" as an extra, the same value MyClubCreateFraMsg sends
            // from its own create button.
            case R.id.createText:
                Intent intent = new Intent(this, CreateGroupAct.class);
                intent.putExtra("from", "MyClubAct");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Resets both lines to black_line and paints the line for position blue. For example, 0 turns
     * myAppointmentLine blue. Any other value leaves both lines black.
     */
    private void changeColor(int position) {
        myAppointmentLine.setBackgroundResource(R.color.black_line);
        myReservationLine.setBackgroundResource(R.color.black_line);

        switch (position) {
            case 0:
                myAppointmentLine.setBackgroundResource(R.color.blue);
                break;

            case 1:
                myReservationLine.setBackgroundResource(R.color.blue);
                break;

            default:
                break;
        }
    }

}
