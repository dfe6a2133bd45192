/*
 * Shows three pages of CulturalInformationFra in a ViewPager under a header of three tabs, each
 * page told its position through its "from" argument. Tapping a tab and swiping to a page both go
 * through changeColor, so the indicator under the current tab is the only one visible. The back
 * view finishes the activity and the search icon opens SearchAct. The fragments list is filled
 * before the adapter is set, and the adapter reads pages from it by position.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.fragment.CulturalInformationFra;

/**
 * 文化资讯
 */

public class CulturalInformation extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView first,second,thired;
    private ViewPager viewPager;
    private LinearLayout pubtime,highPeopleNum,more;
    private ImageView search;
    /**
     * Filled once in onCreate and never changed afterwards; index i holds the fragment for tab i,
     * and its size is the page count.
     */
    private List<Fragment> fragments;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culturnfo_layout);
        back = (LinearLayout)findViewById(R.id.back);
        first = (TextView)this.findViewById(R.id.first);
        second = (TextView)this.findViewById(R.id.second);
        thired = (TextView)this.findViewById(R.id.thired);
        viewPager = (ViewPager)this.findViewById(R.id.viewPager);
        pubtime = (LinearLayout)this.findViewById(R.id.pubtime);
        highPeopleNum = (LinearLayout)this.findViewById(R.id.highPeopleNum);
        more = (LinearLayout)this.findViewById(R.id.more);
        search = (ImageView)this.findViewById(R.id.search);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        fragments = new ArrayList<>();
        // Builds the pager pages, one for each of the three tabs. Each fragment gets its index as
        // its "from" argument, so the count of this loop sets how many pages the pager has.
        for (int i=0;i<3;i++){
            CulturalInformationFra culturalInformationFra = new CulturalInformationFra();
            Bundle bundle = new Bundle();
            bundle.putInt("from",i);
            culturalInformationFra.setArguments(bundle);
            fragments.add(culturalInformationFra);
        }
        // FragmentPagerAdapter asks getItem only when the fragment manager has no fragment for a
        // position yet, so each list entry is handed out once and then kept by the manager.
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
        // onPageSelected fires for swipes and also for setCurrentItem calls that move to a
        // different page, so the indicator follows the page whichever way it changed.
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
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The three tab ids map to positions 0, 1 and 2, matching the "from" value given to each
        // fragment.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(),SearchAct.class));
                break;
            case R.id.pubtime:
                // changeColor is called directly because setCurrentItem on the page already shown
                // does not fire onPageSelected; when the page does change, the indicator is simply
                // set twice to the same state.
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.highPeopleNum:
                changeColor(1);
                viewPager.setCurrentItem(1);

                break;
            case R.id.more:
                changeColor(2);
                viewPager.setCurrentItem(2);

                break;
        }
    }
    /**
     * Hides all three indicators and then shows one. For example, id 1 leaves only second visible.
     * Any id outside 0 to 2 leaves all three hidden. INVISIBLE keeps each indicator's space, so
     * the header does not shift.
     */
    public void changeColor(int id){
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        switch (id){
            case 0:
                first.setVisibility(View.VISIBLE);
                break;
            case 1:
                second.setVisibility(View.VISIBLE);
                break;
            case 2:
                thired.setVisibility(View.VISIBLE);
                break;
        }
    }
}
