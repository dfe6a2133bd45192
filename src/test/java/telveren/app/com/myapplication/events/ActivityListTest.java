package telveren.app.com.myapplication.events;

import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionActivity;
import telveren.app.com.myapplication.activity.ScreeningAction;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.FoctonGridBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity list, paged by pulling, and its filter ScreeningAction. */
public class ActivityListTest extends EventsTestBase {

    @Test
    public void listPagesByPulling() {
        while (server().store.table("activity").size() < 11) newActivity("{name:'分页样例'}");
        int total = server().store.table("activity").size();
        ActionActivity a = start(ActionActivity.class, null);
        View root = a.getWindow().getDecorView();
        waitFor(() -> rows(root) == 10);
        pull(list(root), -300);
        waitFor(() -> rows(root) == Math.min(20, total));

        a.findViewById(R.id.screenAct).performClick();
        assertEquals(ScreeningAction.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterByTypeAndArea() {
        String mine = newActivity("{name:'筛选样例',activityType:'02',area:'640381'}");
        newActivity("{name:'别区讲座',activityType:'02',area:'640302'}");
        ScreeningAction s = start(ScreeningAction.class, null);
        GridView types = s.findViewById(R.id.foctionGridView), areas = s.findViewById(R.id.hotPlayerplace);
        waitFor(() -> areas.getAdapter() != null);
        assertEquals("全部", ((FoctonGridBean) types.getAdapter().getItem(0)).getName());
        types.performItemClick(null, index(types, "02"), 0);
        areas.performItemClick(null, index(areas, "640381"), 0);
        s.findViewById(R.id.setMesage).performClick();
        View root = s.getWindow().getDecorView();
        waitFor(() -> rows(root) > 0);
        assertEquals(View.GONE, s.findViewById(R.id.rightFoc).getVisibility());
        boolean found = false;
        for (int i = 1; i <= rows(root); i++) {
            AllActpAssociationBean b = (AllActpAssociationBean) list(root).getItemAtPosition(i);
            JSONObject row = server().store.find("activity", b.getId());
            assertEquals("02", b.getActivityType());
            assertEquals("640381", row.getString("area"));
            found |= b.getId().equals(mine);
        }
        assertTrue(found);
    }

    /** Position of the grid entry whose value (type) or id (area) is key. */
    private static int index(GridView g, String key) {
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            FoctonGridBean b = (FoctonGridBean) g.getAdapter().getItem(i);
            if (key.equals(b.getValue()) || key.equals(b.getId())) return i;
        }
        throw new AssertionError(key);
    }
}
