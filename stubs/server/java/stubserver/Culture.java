// Stand-in for the app's server, which can't be had: the culture paths. Culture news ("article"), training media
// ("mediaRes"), folk culture ("folkway") and intangible heritage ("project") come from seed/culture.json; praises and
// favourites go through Common. /article/mswhxqy answers both folk and heritage ids.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Culture {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("/article/list", r -> ok("data", Store.page(st.table("article"), r.num("pageNo", 1))));
        s.on("/article/whzxxqy", r -> entity("entity", st.find("article", r.p("id"))));
        s.on("/article/folkwayslist", r -> ok("data", Store.page(st.table("folkway"), r.num("pageNo", 1))));
        s.on("/article/mswhxqy", r -> entity("entity", article(st, r.p("id"))));
        s.on("/article/praiseAdd", r -> Common.praise(st, r.p("memberId"), r.p("id"), true));
        s.on("/article/praiseDel", r -> Common.praise(st, r.p("memberId"), r.p("id"), false));
        s.on("/collect/collectCulture", r -> {
            JSONObject a = article(st, r.p("id"));
            return a == null ? fail("内容不存在") : Common.collect(st, r.p("memberId"), r.p("id"), "Non-legacy", a.getString("title"), a.getString("thumbnail"));
        });

        s.on("/mediaRes/list", r -> ok("data", Store.page(filter(st.table("mediaRes"), r, "format", "category"), r.num("pageNo", 1))));
        s.on("/mediaRes/get", r -> entity("data", st.find("mediaRes", r.p("id"))));
        s.on("/mediaRes/mediaResSelect", r -> {
            JSONObject o = ok("format", st.table("mediaResFormat"));
            o.put("category", st.table("mediaResCategory"));
            return o;
        });
        s.on("/mediaRes/praiseAdd", r -> Common.praise(st, r.p("memberId"), r.p("id"), true));
        s.on("/mediaRes/praiseDel", r -> Common.praise(st, r.p("memberId"), r.p("id"), false));
        s.on("/collect/collectMediaRes", r -> {
            JSONObject m = st.find("mediaRes", r.p("id"));
            return m == null ? fail("资源不存在") : Common.collect(st, r.p("memberId"), r.p("id"), "media", m.getString("resName"), m.getString("thumbnail"));
        });

        s.on("/culture/projectlist", r -> ok("data", Store.page(filter(st.table("project"), r, "projectType", "level"), r.num("pageNo", 1))));
        s.on("/culture/cultureProjectSelect", r -> {
            JSONObject o = ok("projectType", st.table("projectType"));
            o.put("level", st.table("projectLevel"));
            return o;
        });
    }

    private static JSONObject entity(String key, JSONObject row) {
        return row == null ? fail("内容不存在") : ok(key, row);
    }

    /** A folk article or a heritage project by id. */
    private static JSONObject article(Store st, String id) {
        JSONObject a = st.find("folkway", id);
        return a != null ? a : st.find("project", id);
    }

    /** Rows whose value under each given key equals that request param; an absent or empty param filters nothing. */
    private static List<JSONObject> filter(List<JSONObject> rows, StubServer.Request r, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject o : rows) {
            for (String k : keys) if (!r.p(k, "").isEmpty() && !r.p(k).equals(o.getString(k))) continue next;
            out.add(o);
        }
        return out;
    }
}
