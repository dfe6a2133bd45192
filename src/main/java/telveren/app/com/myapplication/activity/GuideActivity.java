/*
 * Sets up a ViewPager with a fixed count of three pages. Each page is a SecondPagerFra created by
 * getItem, which receives its index in the "position" argument so it can choose what to show.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.fragment.SecondPagerFra;

/**
 * 引导页：三页，最后一页点击进入首页
 */
public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter keeps created fragments, so getItem is normally called once
                // per position.
                Fragment fragment = new SecondPagerFra();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // A fixed count, so the positions are 0, 1 and 2.
                return 3;
            }
        });
    }
}
