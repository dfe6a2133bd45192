/*
 * Shows a pull-to-refresh list of three fixed images and turns taps into navigation: rows open two
 * other screens or show a toast, and the header buttons close the screen, open a filter screen or
 * open search. The list data is built once in init and is never reloaded.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.StylisticEventsAda;
import telveren.app.com.myapplication.tools.ToastUtil;

public class StylisticEvents extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;

    /**
     * Resource ids of the three row images, in display order; this list is the adapter's only
     * data.
     */
    private List<Integer> drawableList;
    private PullToRefreshListView listView;
    private ImageView screen;
    private ImageView search;
    private StylisticEventsAda eventsAda;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stylisticevents_layout);
        init();
    }
    private void init() {
        back = (LinearLayout) findViewById(R.id.back);
        listView = (PullToRefreshListView) findViewById(R.id.image_list);
        screen = (ImageView)findViewById(R.id.screen);
        search = (ImageView) findViewById(R.id.search);
        drawableList = new ArrayList<Integer>();
        drawableList.add(R.drawable.matchlist1);
        drawableList.add(R.drawable.matchlist2);
        drawableList.add(R.drawable.matchlist3);
        eventsAda = new StylisticEventsAda(drawableList,getApplicationContext());
        listView.setAdapter(eventsAda);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only positions 1, 2 and 3 act, one per image; position 0 and any other value
                // fall through the switch and do nothing. Position 3 only shows a coming-soon
                // toast.
                switch (position) {
                    case 1:
                        startActivity(new Intent(getApplicationContext(), Competitionworks.class));
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), CulturalInformation.class));
                        break;
                    case 3:
                        ToastUtil.toast("敬请期待");
                        break;
                }
            }
        });
        // All three header views share this activity's onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        screen.setOnClickListener(this);
        search.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.screen:
                startActivity(new Intent(getApplicationContext(),SceenMathes.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(), SearchAct.class));
                break;
        }
    }
}
