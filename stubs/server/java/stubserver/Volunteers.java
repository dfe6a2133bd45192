// Stand-in for the app's server, which can't be had: the volunteers paths. Organisations ("volunteerOrg") and the nation
// dictionary ("nation") come from the seed. Applications ("volunter": memberId, orgId (none for a plain volunteer
// application), the form's fields in words, auditStatus "0" pending / "1" passed / "2" rejected) are what the three forms
// send; an administrator passes or rejects them, so the seed holds member 1's applications in each state.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Objects;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Volunteers {
    // JoinVolteer sends its picks as codes (index + 1 in these lists), the other forms as words.
    static final String[] SEX = {"男", "女"}, TYPE = {"文化志愿者", "学雷锋志愿者"}, POLITICS = {"共产党员", "共青团员", "群众"},
            EDUCATION = {"本科及以上", "专科（高职）", "高中（中专）", "初中", "小学"};

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/volunteerOrg/list", r -> ok("data", Store.page(st.table("volunteerOrg"), r.num("pageNo", 1))));
        s.on("/volunteerOrg/detail", r -> {
            JSONObject o = st.find("volunteerOrg", r.p("id"));
            return o == null ? fail("志愿者组织不存在") : ok("data", o);
        });
        s.on("/collect/collectVolunteerOrg", r -> {
            JSONObject o = st.find("volunteerOrg", r.p("id"));
            return o == null ? fail("志愿者组织不存在")
                    : Common.collect(st, r.p("memberId"), o.getString("id"), "volunteer", o.getString("name"), o.getString("imgUrl"));
        });
        s.on("/volunter/nation_table", r -> ok("nation", st.table("nation")));
        s.on("/volunteerOrg/applyVolunter", r -> {
            if (st.find("member", r.p("memberId")) == null) return fail("请先登录");
            // JoinVolteer names the organisation "volunteerOrg.id", OrderVolunteer "orgId"; ApplyActivity sends none.
            String orgId = r.p("volunteerOrg.id", r.p("orgId"));
            if (orgId != null && st.find("volunteerOrg", orgId) == null) return fail("志愿者组织不存在");
            for (JSONObject a : st.where("volunter", "memberId", r.p("memberId"))) {
                if (!Objects.equals(orgId, a.getString("orgId"))) continue;
                if (!"2".equals(a.getString("auditStatus"))) return fail("您已提交过申请，请勿重复提交");
                st.remove("volunter", a.getString("id")); // a rejected application is made again
            }
            JSONObject a = new JSONObject(true);
            a.put("memberId", r.p("memberId"));
            a.put("orgId", orgId);
            for (String k : new String[]{"name", "idNumber", "telephone", "address", "email"}) a.put(k, r.p(k));
            a.put("sex", word(r.p("sex"), SEX));
            a.put("volunterType", word(r.p("volunterType"), TYPE));
            a.put("politicsStatus", word(r.p("politicsStatus"), POLITICS));
            a.put("education", word(r.p("education"), EDUCATION));
            String nation = r.p("nation");
            for (JSONObject n : st.where("nation", "value", nation)) nation = n.getString("label");
            a.put("nation", nation);
            a.put("auditStatus", "0");
            a.put("createDate", Common.now());
            st.insert("volunter", a);
            return ok();
        });
        s.on("/volunteerOrg/getVolunter", r -> {
            // The record: the member's latest application with the full form (an ID number) that was not rejected.
            List<JSONObject> mine = st.where("volunter", "memberId", r.p("memberId"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONObject a = mine.get(i);
                if (a.getString("idNumber") != null && !"2".equals(a.getString("auditStatus"))) return ok("volunter", a);
            }
            return fail("您还不是志愿者");
        });
        s.on("/volunter/getMyOrgList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : st.where("volunter", "memberId", r.p("memberId"))) {
                JSONObject org = st.find("volunteerOrg", a.getString("orgId"));
                if (org == null) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", a.getString("id"));
                o.put("name", org.getString("name"));
                o.put("auditStatus", a.getString("auditStatus"));
                o.put("activityResEntity", org);
                list.add(o);
            }
            return ok("list", list);
        });
    }

    /** The word for a 1-based code; a word (or anything else) is kept as sent. */
    private static String word(String v, String[] words) {
        return v != null && v.matches("[1-9]") && Integer.parseInt(v) <= words.length ? words[Integer.parseInt(v) - 1] : v;
    }
}
