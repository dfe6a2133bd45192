/*
 * Shows a two-page screen of current and historical activities. onCreate binds the views, hides
 * the apply button, shows the tab bar and sets both tab titles. It then gives both fragments one
 * Bundle marking them as opened from "myAction". getMethod attaches a ViewPager adapter over the
 * fragment list and a page listener that keeps the tab underline in step with swipes through
 * changeColor. Tapping a tab header calls changeColor and moves the pager directly. The fragment
 * list must be filled before getMethod runs, because the adapter reads it.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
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
import telveren.app.com.myapplication.fragment.MyActReservationFra;
import telveren.app.com.myapplication.fragment.MyHisActReservationFra;

public class MyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private RelativeLayout myAppointmentRel, myReservationRel;
    private TextView myAppointmentLine, myReservationLine;
    private TextView titleFirst, titleSecond;
    private TextView apply;
    private LinearLayout action_tab;
    private ViewPager viewPager;

    /**
     * Pager pages in order: index 0 is MyActReservationFra and index 1 is MyHisActReservationFra.
     * The adapter's getItem and getCount read this list directly.
     */
    private List<Fragment> fragments;
    private Fragment myAppointmentFra, myReservationFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myactivity_layout);

        back = (LinearLayout) findViewById(R.id.back);
        myAppointmentRel = (RelativeLayout) findViewById(R.id.myAppointmentRel);
        myReservationRel = (RelativeLayout) findViewById(R.id.myReservationRel);
        myAppointmentLine = (TextView) findViewById(R.id.myAppointmentLine);
        myReservationLine = (TextView) findViewById(R.id.myReservationLine);
        titleFirst = (TextView) findViewById(R.id.titleFirst);
        titleSecond = (TextView) findViewById(R.id.titleSecond);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        action_tab = (LinearLayout) findViewById(R.id.action_tab);
        apply = (TextView) findViewById(R.id.apply);

        apply.setVisibility(View.GONE);
        action_tab.setVisibility(View.VISIBLE);
        titleFirst.setText("当前活动");
        titleSecond.setText("历史活动");
        // The field named myReservationFra holds the current-activity fragment and becomes page 0.
        // myAppointmentFra holds the history fragment and becomes page 1.
        myReservationFra = new MyActReservationFra();
        myAppointmentFra = new MyHisActReservationFra();
        // The same Bundle instance is set as the arguments of both fragments, so both read "from"
        // = "myAction".
        Bundle bundle = new Bundle();
        bundle.putString("from", "myAction");
        myReservationFra.setArguments(bundle);
        myAppointmentFra.setArguments(bundle);

        fragments = new ArrayList<>();
        fragments.add(myReservationFra);
        fragments.add(myAppointmentFra);

        // Runs only after fragments is filled, since the adapter created there reads the list for
        // getItem and getCount.
        getMethod();
        back.setOnClickListener(this);
        myAppointmentRel.setOnClickListener(this);
        myReservationRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // The myAppointmentRel header maps to page 0 and myReservationRel to page 1, matching
            // the list order. changeColor is called here as well, so the underline updates even
            // when the tapped page is already shown and onPageSelected does not fire.
            case R.id.myAppointmentRel:
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.myReservationRel:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    /**
     * Swipes reach changeColor through onPageSelected, so tab taps and swipes both end in the same
     * underline update.
     */
    private void getMethod() {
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
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Resets both underlines to black_line, then paints the one for position blue. For example,
     * position 1 leaves myAppointmentLine black and turns myReservationLine blue. Any position
     * other than 0 or 1 leaves both black.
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
