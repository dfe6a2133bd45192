/*
 * Hosts a home screen of five fragments stacked in one FrameLayout, with a bottom tab bar that
 * switches between them. onCreate binds the views, then either creates the fragments or recovers
 * them by tag. It sets the container's height from the display height and, on a first start only,
 * adds all five with mainFragMent visible. onClick recolors the tab labels and icons and runs a
 * hide/show transaction so one fragment is visible. The fourth tab instead opens a user-center or
 * login screen depending on a stored member id, and the search bar opens the search screen.
 */
package telveren.app.com.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.SearchAct;
import telveren.app.com.myapplication.activity.UserCenterActivity;
import telveren.app.com.myapplication.fragment.HomeFirstFra;
import telveren.app.com.myapplication.fragment.HomeFourthFra;
import telveren.app.com.myapplication.fragment.HomeSecondFra;
import telveren.app.com.myapplication.fragment.HomeThiredFra;
import telveren.app.com.myapplication.fragment.MainFragMent;
import telveren.app.com.myapplication.tools.DensityUtil;

/**
 * Description: 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab containers for the first, second, third and fourth tabs, plus the search bar; each is a
     * click source handled by onClick.
     */
    private LinearLayout homefirstTaB,homeSecondTaB,homeThiredTaB,homeFoyrthTaB,mainSearchLin;
    /**
     * Tab icons. homeMainImg is itself clickable and brings back mainFragMent; the other four are
     * only redrawn by onClick.
     */
    private ImageView homefirstImg,homeSecondImg,homeMainImg,homeThiredImg,homeFoyrthImg;
    private FrameLayout frameLay;
    /**
     * Tab labels; onClick turns all four black, then sets the chosen tab's label to black_black.
     */
    private TextView firstText,secondText,thiredText,fourthText;
    /**
     * Typed as the support Fragment so the same fields can hold either new instances or ones found
     * by tag after recreation.
     */
    private Fragment homeFirstFra,homeSecondFra,homeThiredFra,homeFourthFra,mainFragMent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the base class registers its finish receiver and sets the
        // translucent status flag before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homefirstTaB = (LinearLayout)findViewById(R.id.homefirstTaB);
        homeSecondTaB = (LinearLayout) findViewById(R.id.homeSecondTaB);
        homeThiredTaB = (LinearLayout)findViewById(R.id.homeThiredTaB);
        homeFoyrthTaB = (LinearLayout)findViewById(R.id.homeFoyrthTaB);


        homefirstImg = (ImageView) findViewById(R.id.homefirstImg);
        homeSecondImg = (ImageView)findViewById(R.id.homeSecondImg);
        homeMainImg = (ImageView)findViewById(R.id.homeMainImg);
        homeThiredImg = (ImageView)findViewById(R.id.homeThiredImg);
        homeFoyrthImg = (ImageView)findViewById(R.id.homeFoyrthImg);
        // The search bar has the layout id mainSearch, which is the id onClick matches for it.
        mainSearchLin = (LinearLayout)findViewById(R.id.mainSearch);

        frameLay = (FrameLayout)findViewById(R.id.frameLay);

        firstText = (TextView)findViewById(R.id.firstText);
        secondText = (TextView)findViewById(R.id.secondText);
        thiredText = (TextView)findViewById(R.id.thiredText);
        fourthText = (TextView)findViewById(R.id.fourthText);

        // A recreated activity gets its five fragments back from the saved state; they are found
        // by the tags they were added with below.
        homeFirstFra = savedInstanceState == null ? new HomeFirstFra() : getSupportFragmentManager().findFragmentByTag("homeFirstFra");
        homeSecondFra = savedInstanceState == null ? new HomeSecondFra() : getSupportFragmentManager().findFragmentByTag("homeSecondFra");
        homeThiredFra = savedInstanceState == null ? new HomeThiredFra() : getSupportFragmentManager().findFragmentByTag("homeThiredFra");
        homeFourthFra = savedInstanceState == null ? new HomeFourthFra() : getSupportFragmentManager().findFragmentByTag("homeFourthFra");
        mainFragMent = savedInstanceState == null ? new MainFragMent() : getSupportFragmentManager().findFragmentByTag("mainFragMent");

        // All six click sources share this activity as listener; onClick tells them apart by view
        // id.
        homefirstTaB.setOnClickListener(this);
        homeSecondTaB.setOnClickListener(this);
        homeThiredTaB.setOnClickListener(this);
        homeMainImg.setOnClickListener(this);
        homeFoyrthTaB.setOnClickListener(this);
        mainSearchLin.setOnClickListener(this);




        //判断屏幕的高度 然后给 frameLay设置🎗
        ViewGroup.LayoutParams params = frameLay.getLayoutParams();
        // The container height becomes the display height in pixels minus what DensityUtil.dip2px
        // returns for 140; the value is written into the params object that getLayoutParams
        // returned.
        WindowManager wm  = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        params.height = outMetrics.heightPixels;
        params.height = params.height - DensityUtil.dip2px(getApplicationContext(),140);

        // All five fragments are added once, on the first start, and afterwards only hidden or
        // shown, so each one keeps its views and state across tab switches. mainFragMent is the
        // first page shown.
        if (savedInstanceState != null) return;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLay,homeFirstFra,"homeFirstFra")
                .add(R.id.frameLay,homeSecondFra,"homeSecondFra")
                .add(R.id.frameLay,homeThiredFra,"homeThiredFra")
                .add(R.id.frameLay,homeFourthFra,"homeFourthFra")
                .add(R.id.frameLay,mainFragMent,"mainFragMent")


                .hide(homeFirstFra)
                .hide(homeSecondFra)
                .hide(homeThiredFra)
                .hide(homeFourthFra)
                .show(mainFragMent)
                .commit();
    }



    @Override
    public void onClick(View v) {
        // Every click first resets all four labels to black, so a click on homeMainImg or the
        // search bar leaves no label highlighted.
        firstText.setTextColor(getResources().getColor(R.color.black));
        secondText.setTextColor(getResources().getColor(R.color.black));
        thiredText.setTextColor(getResources().getColor(R.color.black));
        fourthText.setTextColor(getResources().getColor(R.color.black));
        switch (v.getId()){
            case R.id.homefirstTaB:
                firstText.setTextColor(getResources().getColor(R.color.black_black));
                // Each fragment tab resets all four icons to their plain drawables, then swaps in
                // the "bac" drawable for the selected tab; here homefirstImg is set twice, and the
                // second call is the one that shows.
                homefirstImg.setImageResource(R.drawable.home_wthd);
                homeSecondImg.setImageResource(R.drawable.home_whtt);
                homeThiredImg.setImageResource(R.drawable.home_whzx);
                homeFoyrthImg.setImageResource(R.drawable.home_grzx);
                homefirstImg.setImageResource(R.drawable.home_wthdbac);
                // Hides the other four fragments and shows this one; all five were added in
                // onCreate, so hide and show are enough and no fragment is recreated.
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mainFragMent)
                        .hide(homeSecondFra)
                        .hide(homeThiredFra)
                        .hide(homeFourthFra)
                        .show(homeFirstFra)
                        .commit();

                break;
            case R.id.homeSecondTaB:
                secondText.setTextColor(getResources().getColor(R.color.black_black));
                homefirstImg.setImageResource(R.drawable.home_wthd);
                homeSecondImg.setImageResource(R.drawable.home_whtt);
                homeThiredImg.setImageResource(R.drawable.home_whzx);
                homeFoyrthImg.setImageResource(R.drawable.home_grzx);
                homeSecondImg.setImageResource(R.drawable.home_whttbac);
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(homeFirstFra)
                        .hide(mainFragMent)
                        .hide(homeThiredFra)
                        .hide(homeFourthFra)
                        .show(homeSecondFra)
                        .commit();
                break;
            // The center image restores mainFragMent and resets every icon, leaving none
            // highlighted.
            case R.id.homeMainImg:
                homefirstImg.setImageResource(R.drawable.home_wthd);
                homeSecondImg.setImageResource(R.drawable.home_whtt);
                homeThiredImg.setImageResource(R.drawable.home_whzx);
                homeFoyrthImg.setImageResource(R.drawable.home_grzx);

                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(homeFirstFra)
                        .hide(homeSecondFra)
                        .hide(homeThiredFra)
                        .hide(homeFourthFra)
                        .show(mainFragMent)
                        .commit();
                break;
            case R.id.homeThiredTaB:
                thiredText.setTextColor(getResources().getColor(R.color.black_black));
                homefirstImg.setImageResource(R.drawable.home_wthd);
                homeSecondImg.setImageResource(R.drawable.home_whtt);
                homeThiredImg.setImageResource(R.drawable.home_whzx);
                homeFoyrthImg.setImageResource(R.drawable.home_grzx);
                homeThiredImg.setImageResource(R.drawable.home_whzxbac);
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(homeFirstFra)
                        .hide(homeSecondFra)
                        .hide(mainFragMent)
                        .hide(homeFourthFra)
                        .show(homeThiredFra)
                        .commit();
                break;
            // The fourth tab changes only its label color; it switches no fragment and redraws no
            // icon.
            case R.id.homeFoyrthTaB:
                fourthText.setTextColor(getResources().getColor(R.color.black_black));
                // The member id is read from the private "member" preferences. A non-null id opens
                // UserCenterActivity with it as extra "id", and a missing id opens LoginActivity.
                String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
                if (memberId!=null){
                    Intent intent = new Intent(MainActivity.this, UserCenterActivity.class);
                    intent.putExtra("id",memberId);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }


                break;
            case R.id.mainSearch:
                // Opens the search screen with the application context; labels were already reset
                // to black above.
                startActivity(new Intent(getApplicationContext(),SearchAct.class));
                break;
        }
    }
}
