/*
 * Checks SearchAct's keyword check and result list against server().store. A blank keyword is
 * refused with a toast, while a real one fills the list, and its rows open ActionDetails.
 */
package telveren.app.com.myapplication.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.SearchAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SearchAct: a keyword pages /activity/list filtered by name; an empty one is refused. */
public class SearchTest extends ServerTest {

    @Test
    public void keywordFindsItsActivityEmptyOneIsRefused() {
        SearchAct s = Robolectric.buildActivity(SearchAct.class).setup().get();
        ListView list = (ListView) s.findViewById(android.R.id.list);
        EditText keyword = (EditText) s.findViewById(R.id.searchText);
        // A keyword of only spaces counts as empty: a toast appears, the progress view stays
        // hidden and no adapter is ever set.
        keyword.setText("  ");
        s.findViewById(R.id.doSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, s.findViewById(R.id.progress).getVisibility());
        assertNull(list.getAdapter());

        keyword.setText("剪纸");
        s.findViewById(R.id.doSearch).performClick();
        // The results come wrapped with a header, so the wrapped adapter holds the one match and
        // the match sits at list position 1.
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("非遗剪纸展览", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.imagUrl).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(ActionDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("a3", next.getStringExtra("id"));
    }
}
