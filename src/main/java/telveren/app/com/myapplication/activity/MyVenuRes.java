/*
 * Shows the member's venue bookings on two ViewPager pages: current bookings first, past bookings
 * second. It reuses the myactivity layout, with the apply button hidden and the tab titles
 * relabelled. The header tabs and swiping are kept in step. A tab click recolours the underlines
 * and moves the pager, and a swipe reports the new page through onPageSelected, which recolours
 * them too. changeColor is the single place that maps a page index to a blue or black_line
 * underline.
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
import telveren.app.com.myapplication.fragment.MyHisVenuReservationFra;
import telveren.app.com.myapplication.fragment.MyVenuReservationFra;

/**
 * 我的场馆预约: page 0 lists current bookings and page 1 past ones, as MyActivity does for
 * activities.
 */
public class MyVenuRes extends BaseActivity implements View.OnClickListener {

    private TextView myAppointmentLine, myReservationLine;
    private ViewPager viewPager;
    /**
     * Order matters: index 0 must be the current-booking fragment and index 1 the history one,
     * matching changeColor and the tab click cases.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myactivity_layout);

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        RelativeLayout myAppointmentRel = (RelativeLayout) findViewById(R.id.myAppointmentRel);
        RelativeLayout myReservationRel = (RelativeLayout) findViewById(R.id.myReservationRel);
        myAppointmentLine = (TextView) findViewById(R.id.myAppointmentLine);
        myReservationLine = (TextView) findViewById(R.id.myReservationLine);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The shared layout carries controls for the activity screen; for this use, the apply
        // button is hidden and the tab bar is shown.
        findViewById(R.id.apply).setVisibility(View.GONE);
        findViewById(R.id.action_tab).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.titleFirst)).setText("当前预约");
        ((TextView) findViewById(R.id.titleSecond)).setText("历史预约");

        fragments = new ArrayList<>();
        fragments.add(new MyVenuReservationFra());
        fragments.add(new MyHisVenuReservationFra());

        // Pages are served straight from the fragments list, so the page count is the list size,
        // two here.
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
                changeColor(position);
            }
        });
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
            case R.id.myAppointmentRel:
                // The colour is set directly as well, because setCurrentItem on the page already
                // showing does not fire onPageSelected.
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.myReservationRel:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Example: position 1 paints myReservationLine blue and myAppointmentLine black_line. Any
     * value other than 0 or 1 leaves both black_line.
     */
    private void changeColor(int position) {
        myAppointmentLine.setBackgroundResource(position == 0 ? R.color.blue : R.color.black_line);
        myReservationLine.setBackgroundResource(position == 1 ? R.color.blue : R.color.black_line);
    }
}
