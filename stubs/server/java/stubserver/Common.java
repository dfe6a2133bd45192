// Stand-in for the app's server, which can't be had: the praise, collect and comment paths shared by all detail screens.
// Tables: "praise" {memberId, resourceId}, "collect" {memberId, resourceId, type, name, imgUrl},
// "comment" {memberID, memberName, imgUrl, resourceID, resourceName, content, type, createDate}.
// Other areas call praise / collect for their own praiseAdd, praiseDel and collectX paths.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Common {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("/praise/isPraise", r -> row(st, "praise", r.p("memberId"), r.p("resourceID")) != null ? ok() : fail("未点赞"));
        s.on("/collect/isCollect", r -> row(st, "collect", r.p("memberId"), r.p("resourceId")) != null ? ok() : fail("未收藏"));
        s.on("/collect/delete", r -> {
            JSONObject c = row(st, "collect", r.p("memberId"), r.p("resourceId"));
            return c != null && st.remove("collect", c.getString("id")) ? ok() : fail("未收藏");
        });
        s.on("/comment/list", r -> {
            List<JSONObject> list = r.p("resourceID") != null ? st.where("comment", "resourceID", r.p("resourceID"))
                    : st.where("comment", "memberID", r.p("memberID"));
            Collections.reverse(list);
            return ok("data", Store.page(list, r.num("pageNo", 1)));
        });
        s.on("/comment/save", r -> {
            JSONObject m = st.find("member", r.p("memberID"));
            if (m == null) return fail("请先登录");
            if (r.p("content", "").trim().isEmpty()) return fail("请输入评论内容");
            JSONObject c = new JSONObject(true);
            c.put("memberID", m.getString("id"));
            c.put("memberName", m.getString("nickname") != null ? m.getString("nickname") : m.getString("userName"));
            c.put("imgUrl", m.getString("portrait"));
            c.put("resourceID", r.p("resourceID"));
            c.put("resourceName", r.p("resourceName"));
            c.put("content", r.p("content"));
            c.put("type", r.p("type"));
            c.put("createDate", now());
            st.insert("comment", c);
            return ok();
        });
    }

    /** Praises resourceId for memberId (add) or takes the praise back: "1", or a message. */
    public static JSONObject praise(Store st, String memberId, String resourceId, boolean add) {
        JSONObject p = row(st, "praise", memberId, resourceId);
        if (!add) return p != null && st.remove("praise", p.getString("id")) ? ok() : fail("还没有点赞");
        if (st.find("member", memberId) == null) return fail("请先登录");
        if (p != null) return fail("已经点过赞了");
        p = new JSONObject(true);
        p.put("memberId", memberId);
        p.put("resourceId", resourceId);
        st.insert("praise", p);
        return ok();
    }

    /** Collects a resource for memberId, keeping its type, name and image for the favourites list. */
    public static JSONObject collect(Store st, String memberId, String resourceId, String type, String name, String imgUrl) {
        if (st.find("member", memberId) == null) return fail("请先登录");
        if (row(st, "collect", memberId, resourceId) != null) return fail("已经收藏过了");
        JSONObject c = new JSONObject(true);
        c.put("memberId", memberId);
        c.put("resourceId", resourceId);
        c.put("type", type);
        c.put("name", name);
        c.put("imgUrl", imgUrl);
        st.insert("collect", c);
        return ok();
    }

    /** How many praises / comments a resource has (the "most popular" and "most commented" orders). */
    public static int praises(Store st, String resourceId) { return st.where("praise", "resourceId", resourceId).size(); }

    public static int comments(Store st, String resourceId) { return st.where("comment", "resourceID", resourceId).size(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static JSONObject row(Store st, String table, String memberId, String resourceId) {
        for (JSONObject o : st.where(table, "memberId", memberId)) {
            if (resourceId != null && resourceId.equals(o.getString("resourceId"))) return o;
        }
        return null;
    }
}
