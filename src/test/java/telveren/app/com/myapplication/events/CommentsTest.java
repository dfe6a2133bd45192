package telveren.app.com.myapplication.events;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.LookCommits;
import telveren.app.com.myapplication.activity.WriteCommits;
import telveren.app.com.myapplication.bean.CommitsPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Writing a comment (WriteCommits) and reading a resource's comments page by page (LookCommits). */
public class CommentsTest extends EventsTestBase {

    @Test
    public void writtenCommentShowsFirstAndOlderOnesComeWithPullUp() {
        newMember("1");
        String res = newActivity("{name:'评论活动'}");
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
        w.findViewById(R.id.submitbutton).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());

        ((EditText) w.findViewById(R.id.committsContent)).setText("演出很精彩");
        w.findViewById(R.id.submitbutton).performClick();
        waitFor(w::isFinishing);
        assertEquals("评论已提交", ShadowToast.getTextOfLatestToast());

        LookCommits l = start(LookCommits.class, new Intent().putExtra("id", res));
        waitFor(() -> rows(l.getWindow().getDecorView()) == 10);
        CommitsPerson first = (CommitsPerson) list(l.getWindow().getDecorView()).getItemAtPosition(1);
        assertEquals("演出很精彩", first.getContent());
        assertEquals("活动会员", first.getMemberName());
        assertTrue(first.getCreateDate().length() >= 10);

        pull(list(l.getWindow().getDecorView()), -300);
        waitFor(() -> rows(l.getWindow().getDecorView()) == 11);
        assertEquals("旧评论0", ((CommitsPerson) list(l.getWindow().getDecorView()).getItemAtPosition(11)).getContent());
    }
}
