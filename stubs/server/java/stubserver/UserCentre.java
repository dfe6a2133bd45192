// Stand-in for the app's server, which can't be had: the user-centre paths (profile update, real-name check, my lists).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class UserCentre {
    /** Profile fields /member/update takes as they are; birthday and portraits are mapped below. */
    private static final String[] FIELDS = {"nickname", "telephone", "address", "email", "speciality", "graduateSchool",
            "company", "profession", "hobby", "sex"};

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/member/update", r -> {
            JSONObject m = st.find("member", r.p("id"));
            if (m == null) return fail("会员不存在");
            for (String f : FIELDS) {
                if (r.p(f) == null) continue;
                if (r.p(f).trim().isEmpty()) return fail("请输入内容");
                m.put(f, r.p(f).trim());
            }
            if (r.p("birthday") != null) {
                String[] d = r.p("birthday").split("-");
                m.put("birthdate", String.format("%04d-%02d-%02d 00:00:00", Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])));
            }
            if (r.file("portraits") != null) m.put("portrait", s.saveUpload(r.file("portraits")));
            return ok("member", Members.view(m));
        });
        s.on("/member/realName_verify", r -> {
            JSONObject m = st.find("member", r.p("id"));
            if (m == null) return fail("会员不存在");
            if ("0".equals(m.getString("auditStatus"))) return fail("实名认证审核中");
            if ("1".equals(m.getString("auditStatus"))) return fail("已通过实名认证");
            if (r.file("frontSide") == null || r.file("backSide") == null) return fail("请上传身份证正反面照片");
            for (String f : new String[]{"name", "cardno", "telephone", "startDate", "endDate"}) {
                if (r.p(f, "").trim().isEmpty()) return fail("请填写完整信息");
            }
            m.put("name", r.p("name"));
            m.put("cardno", r.p("cardno"));
            m.put("telephone", r.p("telephone"));
            m.put("usefulBeginning", r.p("startDate"));
            m.put("usefulEnd", r.p("endDate"));
            m.put("photo", s.saveUpload(r.file("frontSide")) + "," + s.saveUpload(r.file("backSide")));
            m.put("auditStatus", "0");
            return ok();
        });
        s.on("/collect/getMyCollects", r -> {
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject c : newestFirst(st.where("collect", "memberId", r.p("memberId")))) {
                JSONObject o = new JSONObject(true);
                o.put("collectItemId", c.getString("resourceId"));
                o.put("type", c.getString("type"));
                o.put("name", c.getString("name"));
                o.put("imgUrl", c.getString("imgUrl"));
                page.add(o);
            }
            return ok("page", Store.page(page, r.num("pageNo", 1)));
        });
        s.on("/message/list", r -> ok("data", newestFirst(st.where("message", "memberId", r.p("memberId")))));
        s.on("/message/get", r -> {
            JSONObject m = st.find("message", r.p("id"));
            if (m == null) return fail("消息不存在");
            m.put("readFlag", "已读");
            return ok("data", m);
        });
        s.on("/message/del", r -> st.remove("message", r.p("id")) ? ok() : fail("消息不存在"));
    }

    /** Rows in the reverse of the order they were stored (seed rows are written oldest first). */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }
}
