package telveren.app.com.myapplication.events;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;

/** What the events tests share: members and activities of their own, lists, pulls. */
public abstract class EventsTestBase extends ServerTest {

    /** A new member in the given audit state, logged in. */
    protected String newMember(String auditStatus) {
        JSONObject m = new JSONObject();
        m.put("nickname", "活动会员");
        m.put("telephone", "13911112222");
        m.put("auditStatus", auditStatus);
        String id = server().store.insert("member", m).getString("id");
        login(id);
        return id;
    }

    /** A new future activity (type "01") with the given JSON keys over the defaults; its id. */
    protected static String newActivity(String json) {
        JSONObject a = JSON.parseObject("{name:'测试演出',imgUrl:'',startTime:'2031-01-01 19:00:00',endTime:'2031-01-01 21:00:00',"
                + "place:'文化馆',telephone:'1',createOffice:'局',otherOffice:'馆',contact:'马',introduction:'',islimit:'1',"
                + "standby:'5',ticketNum:'2',timeStrone:'19:00',timeStrtwo:'21:00',activityType:'01',area:'x',createDate:'2020-01-01'}");
        a.putAll(JSON.parseObject(json));
        return server().store.insert("activity", a).getString("id");
    }

    /** Makes requests to path time out, as drop does, noting the "type" and "pageNo" each asks for ("His2"). */
    protected static List<String> dropNoting(String path) {
        List<String> asked = new CopyOnWriteArrayList<>();
        drop(path, r -> asked.add(r.p("type", "") + r.num("pageNo", 0)));
        return asked;
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The inner list of a PullToRefreshListView (its position 0 is the header row). */
    protected static ListView list(View root) {
        return (ListView) root.findViewById(R.id.image_list).findViewById(android.R.id.list);
    }

    /** Rows in the list once its adapter is set (header excluded). */
    protected static int rows(View root) {
        ListView l = list(root);
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 1;
    }
}
