/*
 * Shows filter grids for venue type, area, device and a fixed list of places, then switches to a
 * pull-to-refresh list of venues that match the chosen filters. onCreate builds the fixed place
 * grid and calls netWork, which fetches the other filter options and fills three more grids. The
 * setMesage button replaces the layout and calls getVenuList, which turns the selection flags of
 * all four bean lists into POST parameters. Single-choice grids clear every flag and set the
 * clicked one, while the device grid toggles. Paging lives in pageNo and the list adapter, which
 * the pull callbacks and response handlers share.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.FoctionGridAda;
import telveren.app.com.myapplication.adapter.VenueReseAdapter;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.bean.VenueReseBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ToastUtil;

public class ScreenVenus extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private LinearLayout progress;
    private NoScrollGridView foctionGridView;
    private Button setMesage;
    private PullToRefreshListView listView;
    /**
     * Null until the first successful list response. Both the pull-up callback and the success
     * handler test it to choose between building a new list and updating the existing one.
     */
    private VenueReseAdapter adapter;

    private NoScrollGridView orderStatusGrid;
    private FoctionGridAda venueDeviceListAda;
    /**
     * Null until netWork's success path parses it. onClick uses it as the sign that all filter
     * lists are ready.
     */
    private List<FoctonGridBean> venueDeviceList;

    private NoScrollGridView timeGriView;
    private FoctionGridAda findByParentIdsAda;
    private List<FoctonGridBean> findByParentIdsLike;

    private NoScrollGridView hotPlayerplace;
    private FoctionGridAda hotPlayerplaceAda;
    private List<FoctonGridBean> hotPlayerplaceBean;
    /**
     * Rows currently shown. A first load or a pull-down replaces it, and a pull-up adds to it.
     */
    private List<VenueReseBean> venueReseBeens;

    private List<FoctonGridBean> venueTypeList;
    private FoctionGridAda foctionGridAda;
    /**
     * Page number sent with each list request. It is reset to 1 on pull-down, raised before each
     * pull-up, and lowered again when the server answers with a status other than "1", or when a
     * pull-up fails or finds no network.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cenulayout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        foctionGridView = (NoScrollGridView) findViewById(R.id.foctionGridView);
        setMesage = (Button) findViewById(R.id.setMesage);

        timeGriView = (NoScrollGridView) findViewById(R.id.timeGriView);
        orderStatusGrid = (NoScrollGridView) findViewById(R.id.orderStatusGrid);
        hotPlayerplace = (NoScrollGridView) findViewById(R.id.hotPlayerplace);


        // Fixed place choices. The first entry has an empty second argument, and the rest carry
        // hard-coded ids that getVenuList sends as office_id.
        hotPlayerplaceBean = new ArrayList<FoctonGridBean>();
        hotPlayerplaceBean.add(new FoctonGridBean("全部",""));
        hotPlayerplaceBean.add(new FoctonGridBean("吴忠市文化馆", "b27a5dee18b549eab5dd3a32b964c059"));
        hotPlayerplaceBean.add(new FoctonGridBean("吴忠市图书馆", "2632c76583ce432fa692de3d608da530"));
        hotPlayerplaceBean.add(new FoctonGridBean("吴忠市博物馆", "d2cdab344c004057b7274409a36f9af2"));
        hotPlayerplaceBean.add(new FoctonGridBean("青峒峡市图书馆", "b5d82adf50954d04806d190fb96007ad"));
        hotPlayerplaceBean.add(new FoctonGridBean("青峒峡市文化馆", "6ad88b40356e468d8b1dc8c904351b52"));
        hotPlayerplaceBean.add(new FoctonGridBean("同心县图书馆", "a688887c921e466a9f188f19ecb1dea3"));
        hotPlayerplaceBean.add(new FoctonGridBean("同心县文化馆", "84bee42f10e6407691f109059a9c68fe"));
        hotPlayerplaceBean.add(new FoctonGridBean("盐池县文化馆", "31e2c9c6506c472a9dcad96fe13d9e10"));
        hotPlayerplaceBean.add(new FoctonGridBean("盐池县图书馆", "f369e7816ddc4a52bc65ca1732c28762"));
        hotPlayerplaceAda = new FoctionGridAda(hotPlayerplaceBean, getApplicationContext()); // 热门adapter
        hotPlayerplace.setAdapter(hotPlayerplaceAda);
        hotPlayerplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every flag is cleared before the clicked one is set, so
                // getVenuList finds at most one flagged entry.
                for (int i = 0; i < hotPlayerplaceBean.size(); i++) {
                    hotPlayerplaceBean.get(i).setCleck(false);
                }
                hotPlayerplaceBean.get(position).setCleck(true);
                // Passes the updated list back so the grid redraws with the new selection.
                hotPlayerplaceAda.notifyDateSet(hotPlayerplaceBean);
            }
        });


        back.setOnClickListener(this);
        setMesage.setOnClickListener(this);


        // Stays visible until one of netWork's callbacks hides it.
        progress.setVisibility(View.VISIBLE);

        // Asynchronous. The filter grids other than the place grid stay empty until the response
        // arrives.
        netWork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.setMesage:
                // Ignored until netWork has filled the filter lists (venueDeviceList is the last).
                if (venueDeviceList == null) break;
                // Replaces the whole view tree. back and progress are looked up again in the new
                // layout, but the filter selections remain in the bean lists that getVenuList
                // reads.
                setContentView(R.layout.actionscree_layout);
                LinearLayout back = (LinearLayout) findViewById(R.id.back);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(this);
                listView = (PullToRefreshListView) findViewById(R.id.image_list);
                progress = (LinearLayout) findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
                // Both pull directions are enabled and routed to the two callbacks below.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A reload always starts again from the first page.
                        pageNo = 1;
                        getVenuList(true, false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Raised before the request; it is lowered again if the server status is
                        // not "1" or the request fails or is not sent. Page 1 while no list was built.
                        pageNo = adapter == null ? 1 : pageNo + 1;
                        getVenuList(false, true);
                    }
                });

                // First load: both flags are false, so the spinner shows and the current pageNo is
                // sent.
                getVenuList(false, false);
                break;
        }
    }

    private void netWork() {
        RequestParams params = new RequestParams();
        // GET with no parameters; the response carries all three filter arrays at once.
        RequestFactory.get(RequestFactory.venue_venueSelectList, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("success is --->", response.toString());
                // Hidden before the status check, so it also goes away on an error status or a
                // parse exception.
                progress.setVisibility(View.GONE);
                try {
                    // Only status "1" fills the lists. Otherwise the server message is shown,
                    // venueDeviceList stays null and setMesage keeps being ignored.
                    if (response.getString("status").equals("1")) {
                        JSONArray array = response.getJSONArray("venueTypeList");
                        venueTypeList = JSON.parseArray(array.toString(), FoctonGridBean.class);
                        // Prepends an extra entry with an empty value at index 0. Grid positions
                        // therefore match list indexes, but they sit one ahead of the server
                        // array.
                        venueTypeList.add(0, new FoctonGridBean("全部", ""));        // 场所类别
                        foctionGridAda = new FoctionGridAda(venueTypeList, getApplicationContext());
                        foctionGridView.setAdapter(foctionGridAda);
                        foctionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Same single-choice pattern as the place grid, applied to the
                                // venue types.
                                for (int i = 0; i < venueTypeList.size(); i++) {
                                    venueTypeList.get(i).setCleck(false);
                                }
                                venueTypeList.get(position).setCleck(true);
                                foctionGridAda.notifyDateSet(venueTypeList);
                            }
                        });

                        JSONArray array1 = response.getJSONArray("findByParentIdsLike");
                        findByParentIdsLike = JSON.parseArray(array1.toString(), FoctonGridBean.class);
                        // Same prepended entry as for venue types.
                        findByParentIdsLike.add(0, new FoctonGridBean("全部", ""));
                        findByParentIdsAda = new FoctionGridAda(findByParentIdsLike, getApplicationContext());
                        timeGriView.setAdapter(findByParentIdsAda);
                        timeGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Single choice for areas.
                                for (int i = 0; i < findByParentIdsLike.size(); i++) {
                                    findByParentIdsLike.get(i).setCleck(false);
                                }
                                findByParentIdsLike.get(position).setCleck(true);
                                findByParentIdsAda.notifyDateSet(findByParentIdsLike);
                            }
                        });

                        JSONArray array2 = response.getJSONArray("venueDeviceList");
                        // Assigned after the other two lists. A JSONException from an earlier key
                        // skips it, so a non-null value means all three were parsed in this pass.
                        venueDeviceList = JSON.parseArray(array2.toString(), FoctonGridBean.class);
                        // Unlike the other grids, this one gets no extra leading entry. With no
                        // device selected, an empty device parameter is sent.
                        venueDeviceListAda = new FoctionGridAda(venueDeviceList, getApplicationContext());
                        orderStatusGrid.setAdapter(venueDeviceListAda);
                        // devices are multi-select: each click toggles the item
                        orderStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (venueDeviceList.get(position).isCleck()) {
                                    venueDeviceList.get(position).setCleck(false);
                                } else {
                                    venueDeviceList.get(position).setCleck(true);
                                }
                                venueDeviceListAda.notifyDateSet(venueDeviceList);
                            }
                        });
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged. The progress view was already hidden above.
                    e.printStackTrace();
                }

            }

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
    }

    /**
     * isFresh is a pull-down reload and isMore a pull-up append; both false is the first load.
     * venueTypeList, findByParentIdsLike and venueDeviceList must already be filled by netWork's
     * success path. Without a network no request is sent: a toast appears and the pull or progress
     * ends.
     */
    private void getVenuList(final boolean isFresh, final boolean isMore) {
        // Reads a shared static flag at call time rather than checking the connection itself.
        if (ConstVar.isNetworkConnected) {
            // The full-screen spinner appears only on the first load, while pulls rely on the
            // list's own indicator.
            if (!isFresh && !isMore)
                progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The first flagged entry wins. With nothing flagged, no venueType parameter is added
            // at all.
            for (int i = 0; i < venueTypeList.size(); i++) {
                if (venueTypeList.get(i).isCleck()) {
                    // venueType takes getValue, whereas office_id and areaid below take getId.
                    params.put("venueType", venueTypeList.get(i).getValue());
                    break;
                }
            }
            for (int i = 0; i < hotPlayerplaceBean.size(); i++) {
                if (hotPlayerplaceBean.get(i).isCleck()) {
                    // Only a clicked place is sent. Its id comes from the fixed list built in
                    // onCreate.
                    params.put("office_id", hotPlayerplaceBean.get(i).getId());
                    break;
                }
            }
            for (int i = 0; i < findByParentIdsLike.size(); i++) {
                if (findByParentIdsLike.get(i).isCleck()) {
                    // With no area clicked, the areaid parameter is left out.
                    params.put("areaid", findByParentIdsLike.get(i).getId());
                    break;
                }
            }

            // comma-separated list of the selected devices
            StringBuffer buffer = new StringBuffer();
            // Unlike the single-choice loops, this one visits every entry and collects all flagged
            // values.
            for (int i = 0; i < venueDeviceList.size(); i++) {
                if (venueDeviceList.get(i).isCleck()) {
                    buffer.append(venueDeviceList.get(i).getValue());
                    buffer.append(",");
                }
            }
            // Drops the trailing comma. For example, selected values a and b build "a,b," and send
            // "a,b", while no selection sends "".
            params.put("device", buffer.length() > 0 ? buffer.toString().substring(0, buffer.toString().length() - 1) : "");
            // Sends the page as currently set by the caller: 1 after a pull-down, or the raised
            // value after a pull-up.
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.venue_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Ends any running pull indicator before the result is handled.
                    listView.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Only status "1" touches the list. Any other status shows the server
                        // message.
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");
                            // A first load creates the adapter, a reload replaces the list, and a
                            // load-more appends to it. Any load creates it when a failed first load
                            // left none.
                            if (adapter == null || !isFresh && !isMore) {
                                // Creates a fresh adapter bound to the new list. The pull-down and
                                // pull-up branches reuse this adapter.
                                venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                                adapter = new VenueReseAdapter(venueReseBeens, ScreenVenus.this);
                                listView.setAdapter(adapter);
                            } else if (isFresh) {
                                venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                                // Uses the adapter made by an earlier load.
                                adapter.notifyDateSet(venueReseBeens);
                            } else if (isMore) {
                                // Appends the new page to the rows already shown, so earlier pages
                                // stay visible.
                                venueReseBeens.addAll(JSON.parseArray(data.toString(), VenueReseBean.class));
                                adapter.notifyDateSet(venueReseBeens);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // Runs for every load kind, not only a pull-up. For example, a pull-up
                            // from page 2 that asked for 3 returns to 2.
                            pageNo--;
                        }
                    } catch (JSONException e) {
                        // A parse error leaves pageNo and the current rows unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    // Only a pull-up lowers the page. For example, a failed request for page 3
                    // returns pageNo to 2, so the next pull-up asks for 3 again.
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Same cleanup as the other failure overloads, so the pull indicator and
                    // spinner both stop.
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Same handling as the two overloads above, in a different order.
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                    if (isMore) pageNo--;
                }
            });
        } else {
            // No request is sent. The pull indicator and spinner are stopped here because no
            // callback will run.
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            progress.setVisibility(View.GONE);
            // Undoes the raise made in onPullUpToRefresh, so the same page is requested on the
            // next pull-up.
            if (isMore) pageNo--;
        }
    }
}
