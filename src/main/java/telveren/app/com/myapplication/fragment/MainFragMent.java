/*
 * Builds a home screen from a rotating banner of three local images, a horizontal strip of seven
 * tiles from hard-coded names and drawables, four image shortcuts, a "more" link and a grid filled
 * from page 1 of the server's activity list. onCreate allocates the lists once per fragment, and
 * onActivityCreated refills them, inflates the tile views, wires the listeners and sends the
 * request. The response callback fills homeGridBeens, which the grid's item listener later reads
 * by position. Tile clicks reach HotSearchClick with their index, so the tile order and its switch
 * must stay in step. onPause and onResume stop and restart banner rotation.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionActivity;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.CulturalGroups;
import telveren.app.com.myapplication.activity.CulturalInformation;
import telveren.app.com.myapplication.activity.CulturalTrain;
import telveren.app.com.myapplication.activity.DegtailActivity;
import telveren.app.com.myapplication.activity.DigitalReading;
import telveren.app.com.myapplication.activity.FolkCulture;
import telveren.app.com.myapplication.activity.IntangibleCulture;
import telveren.app.com.myapplication.activity.StylisticEvents;
import telveren.app.com.myapplication.activity.TrueVolunteer;
import telveren.app.com.myapplication.activity.VenueAction;
import telveren.app.com.myapplication.adapter.HomeGridAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.HomeBannerbeans;
import telveren.app.com.myapplication.bean.HomeGridBean;
import telveren.app.com.myapplication.bean.HotSearchAdaBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ObservableScrollView;
import telveren.app.com.myapplication.tools.ScrollViewListener;
import telveren.app.com.myapplication.tools.ToastUtil;

public class MainFragMent extends Fragment implements View.OnClickListener{

    private View view;
    private MZBannerView mzBannerView;
    /**
     * Banner pages, each holding only a drawable id that BannerViewHolder.onBind shows.
     */
    private List<HomeBannerbeans> homeBannerbeanses;
    /**
     * Tile data in display order. An entry's index here is the position HotSearchClick switches
     * on.
     */
    private List<HotSearchAdaBean> hotSearchAdaBeens;
    private LinearLayout hotSearchLin;
    private ObservableScrollView hozListView;
    /**
     * circleOne and circleTwo are the two page dots under the tile strip. The scroll listener
     * swaps their drawables.
     */
    private ImageView circleOne,circleTwo, exquisiteArt, stylisticEvents, volenteers, culturalAssociations;
    private GridView actionactivityGrid;
    /**
     * Shared by the network callback, which fills it, and the grid item listener, which reads it.
     * The field is never reassigned, so the adapter and the listener see the same list object.
     */
    private List<HomeGridBean> homeGridBeens;
    private LinearLayout progress;
    /**
     * Full parsed activity list from the last successful response. Only its first three entries
     * reach the grid.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not in onActivityCreated, so one list object serves the whole fragment
        // life. Later steps clear and refill these lists in place.
        homeBannerbeanses = new ArrayList<>();
        hotSearchAdaBeens = new ArrayList<>();
        homeGridBeens = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root gets no layout params from container.
        // The fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.homemainfra_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups run here, after onCreateView has stored the inflated view in the field.
        mzBannerView = (MZBannerView)view.findViewById(R.id.banner);
        hotSearchLin = (LinearLayout)view.findViewById(R.id.hotSearchLin);
        hozListView = (ObservableScrollView)view.findViewById(R.id.hozListView);
        circleOne = (ImageView)view.findViewById(R.id.circleOne);
        circleTwo = (ImageView)view.findViewById(R.id.circleTwo);
        actionactivityGrid = (GridView)view.findViewById(R.id.actionactivityGrid);
        exquisiteArt = (ImageView)view.findViewById(R.id.exquisiteArt);
        stylisticEvents = (ImageView)view.findViewById(R.id.stylisticEvents);
        volenteers = (ImageView)view.findViewById(R.id.volenteers);
        culturalAssociations = (ImageView)view.findViewById(R.id.culturalAssociations);
        progress = (LinearLayout)view.findViewById(R.id.progress);
        TextView moreText = (TextView)view.findViewById(R.id.moreText);
        mzBannerView.setDelayedTime(2000);//header自动滚 设置自动轮播间隔时间
        // The panel stays visible until the activity request ends in success or failure, or the
        // offline branch of allActivityNetWork hides it.
        progress.setVisibility(View.VISIBLE);
        // A view built again (the fragment detached and attached) starts from empty lists, so
        // tiles and banner pages are not added twice.
        hotSearchAdaBeens.clear();
        homeBannerbeanses.clear();
        // Each index from 0 to 6 adds exactly one tile, so the list ends with seven entries in
        // this order. Moving a tile also needs the matching case in HotSearchClick moved.
        for (int i = 0; i< 7;i ++){
            if (i == 0){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文体活动");
                hotSearchAdaBean.setId(R.drawable.homehottab1);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if (i == 1){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文体场馆");
                hotSearchAdaBean.setId(R.drawable.homehottab2);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if (i == 2){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文化志愿者");
                hotSearchAdaBean.setId(R.drawable.homehottab3);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if (i == 3){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文化资讯");
                hotSearchAdaBean.setId(R.drawable.homehottab4);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if (i == 4){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("数字展馆");
                hotSearchAdaBean.setId(R.drawable.homehottab5);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if (i == 5){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("文体赛事");
                hotSearchAdaBean.setId(R.drawable.homehottab6);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
            if (i == 6){
                HotSearchAdaBean hotSearchAdaBean = new HotSearchAdaBean();
                hotSearchAdaBean.setName("吴忠非遗");
                hotSearchAdaBean.setId(R.drawable.homehottab7);
                hotSearchAdaBeens.add(hotSearchAdaBean);
            }
        }
        // Three fixed pages. Banner content never comes from the network.
        homeBannerbeanses.add(new HomeBannerbeans(R.drawable.banner01));
        homeBannerbeanses.add(new HomeBannerbeans(R.drawable.banner02));
        homeBannerbeanses.add(new HomeBannerbeans(R.drawable.banner03));

        //设置数据
        mzBannerView.setPages(homeBannerbeanses, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // One inflated view per tile is appended to hotSearchLin. The local view shadows the field
        // of the same name. The click listener goes on imagRel and carries the tile index i.
        for(int i = 0; i < hotSearchAdaBeens.size(); i ++){
            View view = getActivity().getLayoutInflater().inflate(R.layout.hotsearch_layout,null);
            ImageView hotSearchImg = (ImageView)view.findViewById(R.id.hotSearchImg);
            TextView name = (TextView)view.findViewById(R.id.name);
            RelativeLayout imagRel = (RelativeLayout)view.findViewById(R.id.imagRel);
            imagRel.setOnClickListener(new HotSearchClick(i));

            hotSearchImg.setImageResource(hotSearchAdaBeens.get(i).getId());
            name.setText(hotSearchAdaBeens.get(i).getName());
            hotSearchLin.addView(view);
        }
        hozListView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Furthest scroll offset is the content width minus the visible width. For
                // example, 1400 px of tiles in a 1080 px strip gives 320.
                int maxScrollX = hozListView.getChildAt(0).getMeasuredWidth() - hozListView.getMeasuredWidth();
                // With that example, scrollX 0 darkens the first dot and 320 darkens the second.
                // Every offset in between falls to the else branch and darkens the first, so the
                // second dot is dark only at the exact right end.
                if (hozListView.getScrollX() == 0){
                    circleOne.setImageResource(R.drawable.myconor_black);
                    circleTwo.setImageResource(R.drawable.myconor_white);
                }else if (hozListView.getScrollX() == maxScrollX){
                    circleOne.setImageResource(R.drawable.myconor_white);
                    circleTwo.setImageResource(R.drawable.myconor_black);
                }else{
                    circleOne.setImageResource(R.drawable.myconor_black);
                    circleTwo.setImageResource(R.drawable.myconor_white);
                }
            }
        });

        // The four shortcuts and moreText share the fragment's onClick, which tells them apart by
        // view id.
        exquisiteArt.setOnClickListener(this);
        stylisticEvents.setOnClickListener(this);
        volenteers.setOnClickListener(this);
        culturalAssociations.setOnClickListener(this);
        moreText.setOnClickListener(this);
        // Sent only after every view field is set, because the callbacks touch progress and
        // actionactivityGrid.
        allActivityNetWork();
        actionactivityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ActionDetails.class);
                // Position i indexes homeGridBeens, the same list the adapter shows, so tapping
                // grid item 1 opens the details of the second activity in the response.
                intent.putExtra("id", homeGridBeens.get(i).getId());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Ids without a case fall through and nothing happens.
        switch (view.getId()){
            case R.id.exquisiteArt:
                //文化培训
                startActivity(new Intent(getActivity(), CulturalTrain.class));
                break;
            case R.id.stylisticEvents:
                // This id opens DigitalReading, as the code stands.
                startActivity(new Intent(getActivity(), DigitalReading.class));
                break;
            case R.id.volenteers:
                //民俗文化
                startActivity(new Intent(getActivity(), FolkCulture.class));
                break;
            case R.id.culturalAssociations:
                //民间文化团体
                startActivity(new Intent(getActivity(), CulturalGroups.class));
                break;
            case R.id.moreText:
                startActivity(new Intent(getActivity(), ActionActivity.class));
                break;
        }
    }

    /**
     * A static nested class, so it keeps no reference to the fragment. createView stores the
     * ImageView that onBind later fills, so onBind needs createView to have run first on the same
     * holder.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeBannerbeans> {
        private ImageView mImageView;
        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.pager_itemlayout, null);
            // The view is kept in a field and not looked up again per bind.
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeBannerbeans data) {
            // 数据绑定
            mImageView.setImageResource(data.getId());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops automatic rotation while the fragment is not in the foreground.
        mzBannerView.pause();//暂停轮播
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts rotation each time the fragment comes back. The banner's pages were set up in
        // onActivityCreated.
        mzBannerView.start();//开始轮播
    }

    /**
     * Fetches only the first page of activities. When offline, no request is sent, no toast is
     * shown and the progress panel is hidden again.
     */
    private void allActivityNetWork(){
        // The connectivity flag is read once, at call time. Nothing retries if the flag changes
        // later.
        if (ConstVar.isNetworkConnected){
            RequestParams requestParams = new RequestParams();
            // The page number is fixed. There is no paging on this screen.
            requestParams.put("pageNo",1);
            RequestFactory.post(RequestFactory.activity_list, requestParams, new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("allActivityNetWork_sccess", response.toString());
                    // The panel is hidden on any HTTP success, before the status is checked. With
                    // a status other than "1" no toast appears and the grid keeps its previous
                    // adapter, if it has one.
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            // Entries are read from the "data" key. fastjson maps each JSON object
                            // onto AllActpAssociationBean by its property names.
                            JSONArray array = response.getJSONArray("data");
                            allActpAssociationBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                            // Only the first three entries are shown, and they replace the
                            // contents of homeGridBeens. If the response has fewer than three
                            // entries, get throws. The catch below prints the exception, and the
                            // grid gets no adapter.
                            homeGridBeens.clear();
                            // Each grid item keeps only the image URL and the id. The id is what
                            // the item listener passes to ActionDetails.
                            homeGridBeens.add(new HomeGridBean(allActpAssociationBeens.get(0).getImgUrl(), allActpAssociationBeens.get(0).getId()));
                            homeGridBeens.add(new HomeGridBean(allActpAssociationBeens.get(1).getImgUrl(), allActpAssociationBeens.get(1).getId()));
                            homeGridBeens.add(new HomeGridBean(allActpAssociationBeens.get(2).getImgUrl(), allActpAssociationBeens.get(2).getId()));
                            // A new adapter is built on every success and replaces any earlier
                            // one. It gets the application context, not the activity.
                            HomeGridAda homeGridAda = new HomeGridAda(homeGridBeens, getActivity().getApplicationContext());
                            actionactivityGrid.setAdapter(homeGridAda);
                        }
                    }catch (Exception e){
                        // Parse errors, a missing key or a short list end here. They are printed
                        // only, and the user sees nothing.
                        e.printStackTrace();
                    }
                }
                // Error bodies may arrive as text, a JSON object or a JSON array. Each overload
                // does the same two things: it hides the panel and shows a fixed toast. None of
                // them touches the grid.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        } else {
            // Offline, the panel is simply hidden. No toast is shown and the grid is left empty.
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so its onClick can call the fragment's startActivity and getActivity. Each
     * instance holds one fixed tile index.
     */
    class HotSearchClick implements View.OnClickListener{
        private int position;
        public HotSearchClick(int position){
            // The index comes from the inflation loop in onActivityCreated and matches the tile's
            // place in hotSearchAdaBeens.
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Cases 0 to 6 follow the order of the tile list. Any other position opens nothing.
            switch (position){
                case 0:
                    //文体活动
                    startActivity(new Intent(getActivity(), ActionActivity.class));
                    break;
                case 1:
                    //文体场馆
                    startActivity(new Intent(getActivity(), VenueAction.class));
                    break;
                case 2:
                    //文化志愿者
                    startActivity(new Intent(getActivity(), TrueVolunteer.class));
                    break;
                case 3:
                    //文化资讯
                    startActivity(new Intent(getActivity(), CulturalInformation.class));
                    break;
                case 4:
                    //数字展馆
                    startActivity(new Intent(getActivity(), DegtailActivity.class));
                    break;
                case 5:
                    //文体赛事
                    startActivity(new Intent(getActivity(), StylisticEvents.class));
                    break;
                case 6:
                    //吴忠非遗
                    startActivity(new Intent(getActivity(), IntangibleCulture.class));
                    break;
            }
        }
    }
}
