/*
 * Covers writing a comment through WriteCommits and reading a resource's comments newest first,
 * ten per page, in LookCommits. Comments are seeded straight into the stub server's comment table.
 * Failed loads are simulated by dropping /comment/list and then restoring the saved real handler,
 * which checks that later pulls fetch the page that failed instead of skipping it. The last part
 * calls the list's adapter directly to check that each row shows its own avatar, including when a
 * row view is recycled.
 */
package telveren.app.com.myapplication.events;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.LookCommits;
import telveren.app.com.myapplication.activity.WriteCommits;
import telveren.app.com.myapplication.bean.CommitsPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a comment (WriteCommits) and reading a resource's comments page by page (LookCommits). */
public class CommentsTest extends EventsTestBase {

    @Test
    public void writtenCommentShowsFirstAndOlderOnesComeWithPullUp() {
        newMember("1");
        String res = newActivity("{name:'评论活动'}");
        // Ten older comments plus the one written below make eleven, one more than a page.
        for (int i = 0; i < 10; i++) {
            JSONObject c = new JSONObject();
            c.put("resourceID", res);
            c.put("memberName", "老会员");
            c.put("content", "旧评论" + i);
            c.put("createDate", "2024-01-01 10:00:00");
            c.put("type", "activity");
            server().store.insert("comment", c);
        }
        WriteCommits w = start(WriteCommits.class, new Intent().putExtra("id", res).putExtra("name", "评论活动").putExtra("type", "activity"));
        // Empty content is refused before any request, and the screen stays open.
        w.findViewById(R.id.submitbutton).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());

        ((EditText) w.findViewById(R.id.committsContent)).setText("演出很精彩");
        w.findViewById(R.id.submitbutton).performClick();
        waitFor(w::isFinishing);
        assertEquals("评论已提交", ShadowToast.getTextOfLatestToast());

        LookCommits l = start(LookCommits.class, new Intent().putExtra("id", res));
        waitFor(() -> rows(l.getWindow().getDecorView()) == 10);
        // The new comment is newest, so it comes first and carries the logged-in member's name.
        CommitsPerson first = (CommitsPerson) list(l.getWindow().getDecorView()).getItemAtPosition(1);
        assertEquals("演出很精彩", first.getContent());
        assertEquals("活动会员", first.getMemberName());
        // At least ten characters means the date part of the creation time is present.
        assertTrue(first.getCreateDate().length() >= 10);

        // The pull-up fetches page 2, whose only row is the oldest seeded comment.
        pull(list(l.getWindow().getDecorView()), -300);
        waitFor(() -> rows(l.getWindow().getDecorView()) == 11);
        assertEquals("旧评论0", ((CommitsPerson) list(l.getWindow().getDecorView()).getItemAtPosition(11)).getContent());
    }

    @Test
    public void pullsAfterFailedLoadsBringTheMissingPageAndRowsShowTheirOwnAvatar() {
        String res = newActivity("{name:'评论活动'}");
        for (int i = 0; i < 25; i++) { // newest first: page 1 is 24..15, page 2 14..5, page 3 4..0
            JSONObject c = new JSONObject();
            c.put("resourceID", res);
            c.put("memberName", "会员" + i);
            c.put("content", "评论" + i);
            c.put("createDate", "2024-01-01 10:00:00");
            // Comment 24 gets a picture by URL, 22 an inline Base64 picture, and the rest none.
            c.put("imgUrl", i == 24 ? "{base}/files/red.png" : i == 22 ? INLINE : null);
            server().store.insert("comment", c);
        }
        // The real handler is kept so it can be restored after each simulated failure.
        StubServer.Handler real = handler("/comment/list");
        drop("/comment/list");
        LookCommits l = start(LookCommits.class, new Intent().putExtra("id", res));
        View root = l.getWindow().getDecorView();
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/comment/list", real);
        pull(list(root), -300); // no list yet: page 1 comes as on the first load
        waitFor(() -> rows(root) == 10);
        assertEquals("评论24", ((CommitsPerson) list(root).getItemAtPosition(1)).getContent());

        drop("/comment/list");
        ShadowToast.reset();
        // This pull-up for page 2 fails; the next one must ask for page 2 again, so comment 14
        // lands at position 11.
        pull(list(root), -300);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/comment/list", real);
        pull(list(root), -300);
        waitFor(() -> rows(root) > 10);
        assertEquals("评论14", ((CommitsPerson) list(root).getItemAtPosition(11)).getContent());

        ListView list = list(root);
        // Unwrapping the header adapter makes positions 0, 1 and 2 map to comments 24, 23 and 22.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(0, null, list);
        ImageView avatar = (ImageView) row.findViewById(R.id.imageViewId);
        // The URL picture must replace the zw placeholder once loaded.
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.zw);
        assertEquals(row, adapter.getView(1, row, list)); // the row recycled for a comment with no picture
        assertEquals(R.drawable.zw, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The inline picture is decoded into a bitmap, not fetched as a URL.
        ImageView inline = (ImageView) adapter.getView(2, null, list).findViewById(R.id.imageViewId);
        assertNotEquals(R.drawable.zw, shadowOf(inline.getDrawable()).getCreatedFromResId()); // decoded, not a URL
        assertNotNull(((BitmapDrawable) inline.getDrawable()).getBitmap());
    }

    /** A portrait sent inline as Base64 (a 1x1 PNG), as members' portraits may be. */
    private static final String INLINE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg";
}
