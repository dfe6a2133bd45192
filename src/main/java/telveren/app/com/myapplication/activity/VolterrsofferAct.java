/*
 * Holds two fragment pages in a ViewPager with a tab strip above them. Tapping a tab moves the
 * pager, and the pager's page-change callback recolours the two underline views, so the underline
 * follows both taps and swipes. The fragments are made once in onCreate, and the adapter hands out
 * those same instances.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.fragment.MyVoluntteerFra;
import telveren.app.com.myapplication.fragment.VolteersofferActFra;

/**
 * "我的志愿者" screen with two pages: page 0 holds MyVoluntteerFra (my volunteer record) and page 1
 * holds VolteersofferActFra (my applications).
 */
public class VolterrsofferAct extends BaseActivity implements View.OnClickListener {

    private TextView myAppointmentLine, myReservationLine;
    private ViewPager viewPager;
    /**
     * The index matches the page number and the tab: 0 for myAppointmentRel and 1 for
     * myReservationRel.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volterrsoffer_layout);
        myAppointmentLine = (TextView) findViewById(R.id.myAppointmentLine);
        myReservationLine = (TextView) findViewById(R.id.myReservationLine);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.myAppointmentRel).setOnClickListener(this);
        findViewById(R.id.myReservationRel).setOnClickListener(this);

        fragments = new ArrayList<>();
        fragments.add(new MyVoluntteerFra());
        fragments.add(new VolteersofferActFra());
        // getItem returns the stored instance instead of making a new one. FragmentPagerAdapter
        // calls it only when it has no fragment for that page yet.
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
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Called for swipes and for setCurrentItem from the tabs alike. It is not called
                // for the starting page, whose underline comes from the layout.
                changeColor(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myAppointmentRel:
                viewPager.setCurrentItem(0);
                break;
            case R.id.myReservationRel:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Underlines the tab of the page shown.
     */
    private void changeColor(int position) {
        // Blue marks the selected tab and black_line the other one; only positions 0 and 1 match a
        // tab.
        myAppointmentLine.setBackgroundResource(position == 0 ? R.color.blue : R.color.black_line);
        myReservationLine.setBackgroundResource(position == 1 ? R.color.blue : R.color.black_line);
    }
}
