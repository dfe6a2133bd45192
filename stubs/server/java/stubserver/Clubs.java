// Stand-in for the app's server, which can't be had: the clubs paths. Clubs live in "corporation" (corPerson.id is the
// creator, corporationStatus "0" pending / "1" approved / "2" rejected: an administrator approves, so only seed clubs
// are approved), join applications in "cormember" (status the same), club pictures in "corporationPic".
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Clubs {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("/corporation/corporationSelectList", r -> {
            JSONObject o = ok("corporationType", st.table("corporationType"));
            o.put("findByParentIdsLike", st.table("corporationArea"));
            return o;
        });
        s.on("/corporation/list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : st.where("corporation", "corporationStatus", "1")) {
                if (match(c, "corType", r.p("corType")) && match(c, "place", r.p("place")) && match(c, "recruitFlag", r.p("orderStatus"))) out.add(c);
            }
            return ok("list", Store.page(out, r.num("pageNo", 1)));
        });
        s.on("/corporation/detail", r -> {
            JSONObject c = st.find("corporation", r.p("id"));
            return c == null ? fail("社团不存在") : ok("corpotation", c);
        });
        s.on("/corporation/praiseAdd", r -> Common.praise(st, r.p("memberId"), r.p("id"), true));
        s.on("/corporation/praiseDel", r -> Common.praise(st, r.p("memberId"), r.p("id"), false));
        s.on("/collect/collectCorporation", r -> {
            JSONObject c = st.find("corporation", r.p("id"));
            return c == null ? fail("社团不存在") : Common.collect(st, r.p("memberId"), c.getString("id"), "corporation", c.getString("corName"), c.getString("photo"));
        });
        s.on("/corporation/apply", r -> {
            if (st.find("member", r.p("memberId")) == null) return fail("请先登录");
            JSONObject c = fill(s, new JSONObject(true), r);
            c.put("corPerson", new JSONObject().fluentPut("id", r.p("memberId")));
            st.insert("corporation", c);
            return ok("message", "审核已提交");
        });
        s.on("/corporation/update", r -> {
            JSONObject c = st.find("corporation", r.p("id"));
            if (c == null) return fail("社团不存在");
            fill(s, c, r);
            return ok("message", "审核已提交");
        });
        s.on("/corporation/delete", r -> {
            String id = r.p("id");
            if (!st.remove("corporation", id)) return fail("社团不存在");
            st.table("cormember").removeAll(st.where("cormember", "corId", id));
            st.table("corporationPic").removeAll(st.where("corporationPic", "corId", id));
            return ok("message", "删除成功");
        });
        s.on("/corporation/getMyCors", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : st.table("corporation")) {
                if (!String.valueOf(r.p("id")).equals(c.getJSONObject("corPerson").getString("id"))) continue;
                JSONObject o = (JSONObject) c.clone();
                int n = 0;
                for (JSONObject a : st.where("cormember", "corId", c.getString("id"))) if ("0".equals(a.getString("status"))) n++;
                o.put("applicantNum", String.valueOf(n));
                o.put("praiseNum", String.valueOf(Common.praises(st, c.getString("id"))));
                out.add(0, o);
            }
            return ok("list", out);
        });
        s.on("/cormember/apply", r -> {
            JSONObject c = st.find("corporation", r.p("corporation.id")), m = st.find("member", r.p("member.id"));
            if (c == null || m == null) return fail("社团或会员不存在");
            if (m.getString("id").equals(c.getJSONObject("corPerson").getString("id"))) return fail("亲，这是您自己的社团，不用加入");
            if (r.p("freeTime", "").isEmpty()) return fail("请输入可空闲时段");
            for (JSONObject a : st.where("cormember", "corId", c.getString("id"))) {
                if (m.getString("id").equals(a.getString("memberId")) && !"2".equals(a.getString("status"))) return fail("您已申请过该社团");
            }
            JSONObject a = new JSONObject(true);
            a.put("corId", c.getString("id"));
            a.put("memberId", m.getString("id"));
            a.put("selfEvaluation", r.p("selfEvaluation"));
            a.put("freeTime", r.p("freeTime"));
            a.put("status", "0");
            st.insert("cormember", a);
            return ok();
        });
        s.on("/cormember/getMyCors", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : st.where("cormember", "memberId", r.p("id"))) {
                JSONObject c = st.find("corporation", a.getString("corId"));
                if (c == null) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("id"));
                o.put("corName", c.getString("corName"));
                o.put("photo", c.getString("photo"));
                o.put("corporationStatus", a.getString("status"));
                out.add(0, o);
            }
            return ok("list", out);
        });
        s.on("/cormember/getApplicantList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : st.where("cormember", "corId", r.p("corId"))) if ("0".equals(a.getString("status"))) out.add(applicant(st, a));
            return ok("list", out);
        });
        s.on("/cormember/getAllApplicantList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : st.where("cormember", "corId", r.p("corId"))) out.add(applicant(st, a));
            return ok("page", out);
        });
        s.on("/cormember/getApplicantInfo", r -> {
            JSONObject a = st.find("cormember", r.p("id"));
            if (a == null) return fail("申请不存在");
            JSONObject o = applicant(st, a);
            o.put("selfEvaluation", a.getString("selfEvaluation"));
            o.put("freeTime", a.getString("freeTime"));
            return ok("entity", o);
        });
        s.on("/cormember/checkpass", r -> check(st, r.p("id", ""), "1"));
        s.on("/cormember/checkfail", r -> check(st, r.p("id", ""), "2"));
        s.on("/corporation/myupload", r -> {
            if (st.find("corporation", r.p("corId")) == null) return fail("社团不存在");
            StringBuilder photo = new StringBuilder();
            for (String part : new String[]{"1st", "2nd", "3rd", "4th", "5th"}) {
                if (r.file(part) != null) photo.append(s.saveUpload(r.file(part))).append(",");
            }
            if (photo.length() == 0) return fail("请上传图片");
            JSONObject p = new JSONObject(true);
            p.put("corId", r.p("corId"));
            p.put("title", r.p("title"));
            p.put("worksDepict", r.p("worksDepict"));
            p.put("photo", photo.toString());
            st.insert("corporationPic", p);
            return ok("message", "上传成功");
        });
        s.on("/corporation/corporationList", r -> {
            List<JSONObject> pics = st.where("corporationPic", "corId", r.p("corId"));
            Collections.reverse(pics);
            return ok("data", Store.page(pics, r.num("pageNo", 1), 20));
        });
        s.on("/corporation/deleteCorporation", r -> st.remove("corporationPic", r.p("id")) ? ok("message", "删除成功") : fail("图片不存在"));
    }

    /** True when no filter value was sent, or it is "" (全部/不限), or the club has it. */
    private static boolean match(JSONObject c, String key, String value) {
        return value == null || value.isEmpty() || value.equals(c.getString(key));
    }

    /** Sets a club from CreateGroupActMore's fields (dates y-M-d in, full dates out) and sends it to audit again. */
    private static JSONObject fill(StubServer s, JSONObject c, StubServer.Request r) throws Exception {
        for (String k : new String[]{"corName", "corType", "corAddress", "activityScope", "corContact", "corTelephone",
                "corIntroduction", "recruitRequirement", "registrationTime", "recruitFlag", "recruitNum"}) c.put(k, r.p(k));
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d"), out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        c.put("startDate", out.format(in.parse(r.p("startTime"))));
        c.put("endDate", out.format(in.parse(r.p("endTime"))));
        String photo = s.saveUpload(r.file("icon"));
        if (photo != null) c.put("photo", photo);
        else if (c.getString("photo") == null) c.put("photo", "{base}/files/green.png");
        c.put("corporationStatus", "0");
        return c;
    }

    /** An application as the applicant lists show it: its id and the applicant. */
    private static JSONObject applicant(Store st, JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("id", a.getString("id"));
        JSONObject m = st.find("member", a.getString("memberId"));
        o.put("member", m == null ? new JSONObject() : Members.view(m));
        return o;
    }

    /** Approves or rejects the applications with the given ids ("a,b"). */
    private static JSONObject check(Store st, String ids, String status) {
        if (ids.isEmpty()) return fail("请选择申请人");
        for (String id : ids.split(",")) {
            JSONObject a = st.find("cormember", id);
            if (a == null) return fail("申请不存在");
            a.put("status", status);
        }
        return ok();
    }
}
