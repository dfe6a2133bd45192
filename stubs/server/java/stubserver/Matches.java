// Stand-in for the app's server, which can't be had: the matches paths. Matches are "activity" rows with activityType
// "05" (so /activity/get serves them too) and a kind under "gameType"; "works" {activityId, memberId, worksName,
// worksDepict, worksUrl, voteNum, createDate} are the entries uploaded to them; "vote" {memberId, worksId}.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Matches {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("/activity/gameSelect", r -> {
            JSONObject o = ok("activityTypeList", st.table("gameType"));
            o.put("findByParentIdsLike", st.table("activityArea"));
            return o;
        });
        s.on("/activity/gamelist", r -> Activities.list(st, r, st.where("activity", "activityType", "05"), "gameType"));
        // Without "count" this is the member's entries (MyMatches), each with its match and whether that has ended.
        s.on("/activity/myupload", r -> r.p("count") == null ? entries(st, r.p("memberId")) : upload(s, r));
        s.on("/activity/orderList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject w : st.where("works", "activityId", r.p("activityID"))) list.add(work(st, w));
            return ok("data", list);
        });
        s.on("/activity/isVote", r -> vote(st, r.p("memberId"), r.p("enroID")) != null ? ok() : fail("未投票"));
        s.on("/activity/saveVote", r -> saveVote(st, r.p("memberId"), r.p("enroID")));
    }

    private static JSONObject upload(StubServer s, StubServer.Request r) {
        Store st = s.store;
        JSONObject m = st.find("member", r.p("memberId"));
        JSONObject a = st.find("activity", r.p("activityID"));
        if (m == null) return fail("请先登录");
        if (!"1".equals(m.getString("auditStatus"))) return fail("请先通过实名认证");
        if (a == null || !"05".equals(a.getString("activityType"))) return fail("比赛不存在");
        if (Activities.past(a)) return fail("比赛已结束");
        if (r.p("worksName", "").trim().isEmpty() || r.p("worksDepict", "").trim().isEmpty()) return fail("请填写作品名称和描述");
        String[] parts = {"1st", "2nd", "3rd", "4th", "5th"};
        int n = r.num("count", 0), files = 0;
        while (files < parts.length && r.file(parts[files]) != null) files++;
        if (n < 1 || n != files) return fail("请上传1到5张作品图片");
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < n; i++) urls.append(i > 0 ? "," : "").append(s.saveUpload(r.file(parts[i])));
        JSONObject w = new JSONObject(true);
        w.put("activityId", a.getString("id"));
        w.put("memberId", m.getString("id"));
        w.put("worksName", r.p("worksName"));
        w.put("worksDepict", r.p("worksDepict"));
        w.put("worksUrl", urls.toString());
        w.put("voteNum", 0);
        w.put("createDate", Common.now());
        st.insert("works", w);
        return ok("message", "作品上传成功");
    }

    private static JSONObject entries(Store st, String memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : st.where("works", "memberId", memberId)) {
            JSONObject a = st.find("activity", w.getString("activityId"));
            JSONObject o = new JSONObject(true);
            o.put("id", w.getString("id"));
            o.put("his", Activities.past(a));
            o.put("activity", Activities.view(a));
            list.add(0, o);
        }
        return ok("data", list);
    }

    /** A work as the vote list shows it: its author's name under member. */
    private static JSONObject work(Store st, JSONObject w) {
        JSONObject o = (JSONObject) w.clone();
        JSONObject m = st.find("member", w.getString("memberId"));
        o.put("member", new JSONObject().fluentPut("name", m == null ? "" : m.getString("name")));
        return o;
    }

    private static JSONObject vote(Store st, String memberId, String worksId) {
        for (JSONObject v : st.where("vote", "memberId", memberId)) if (v.getString("worksId").equals(worksId)) return v;
        return null;
    }

    /** One vote per member and work: the work's count goes up by one. */
    private static synchronized JSONObject saveVote(Store st, String memberId, String worksId) {
        JSONObject w = st.find("works", worksId);
        if (st.find("member", memberId) == null) return fail("请先登录");
        if (w == null) return fail("作品不存在");
        if (Activities.past(st.find("activity", w.getString("activityId")))) return fail("比赛已结束，不能投票");
        if (vote(st, memberId, worksId) != null) return fail("您已经投过票了");
        st.insert("vote", new JSONObject(true).fluentPut("memberId", memberId).fluentPut("worksId", worksId));
        w.put("voteNum", w.getIntValue("voteNum") + 1);
        return ok("message", "投票成功");
    }
}
