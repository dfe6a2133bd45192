// Stand-in for the app's server, which can't be had: the venues paths. Venues, their filter dictionaries and daily
// time slots come from seed/venues.json; bookings live in the "venueOrder" table. A slot is free on a date unless a
// booking of that venue and date holds it. Dates are read as "yyyy-M-d", padded or not, and stored as "yyyy-MM-dd".
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Venues {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("/venue/getVenueList", r -> page(st.table("venue"), r.num("pageNo", 1)));
        s.on("/venue/venueSelectList", r -> {
            JSONObject o = ok("venueTypeList", st.table("venueType"));
            o.put("findByParentIdsLike", st.table("venueArea"));
            o.put("venueDeviceList", st.table("venueDevice"));
            return o;
        });
        s.on("/venue/list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : st.table("venue")) {
                if (!is(r.p("venueType"), v.getString("venueType")) || !is(r.p("office_id"), v.getString("officeId"))
                        || !is(r.p("areaid"), v.getString("areaId"))) continue;
                boolean all = true;
                for (String d : r.p("device", "").split(",")) all &= d.isEmpty() || v.getString("deviceType").contains(d + ",");
                if (all) out.add(v);
            }
            return page(out, r.num("pageNo", 1));
        });
        s.on("/venue/get", r -> {
            JSONObject v = st.find("venue", r.p("id"));
            return v == null ? fail("场馆不存在") : ok("data", v);
        });
        s.on("/venue/timeList", r -> {
            JSONObject v = st.find("venue", r.p("id"));
            if (v == null) return fail("场馆不存在");
            LocalDate day = date(r.p("myDate"));
            List<String> free = new ArrayList<>();
            if (!day.isBefore(LocalDate.now())) {
                free.addAll(v.getJSONArray("timeSlots").toJavaList(String.class));
                free.removeAll(taken(st, v.getString("id"), day));
            }
            return ok("data", free);
        });
        s.on("/venue/saveOrder", r -> {
            JSONObject v = st.find("venue", r.p("venueID")), m = st.find("member", r.p("memberID"));
            if (v == null) return fail("场馆不存在");
            if (m == null) return fail("请先登录");
            if (!"1".equals(m.getString("auditStatus"))) return fail("实名认证通过后才能预约");
            LocalDate day = date(r.p("orderDate"));
            if (day.isBefore(LocalDate.now())) return fail("不能预约已过去的日期");
            List<String> slots = Arrays.asList(r.p("orderTime", "").split(","));
            if (slots.size() > 2 || slots.get(0).isEmpty()) return fail("请选择一到两个时间段");
            List<String> taken = taken(st, v.getString("id"), day);
            for (String t : slots) {
                if (!v.getJSONArray("timeSlots").contains(t)) return fail("时间段不存在：" + t);
                if (taken.contains(t)) return fail("该时间段已被预约：" + t);
            }
            String use = r.p("orderUse", "").trim();
            if (use.isEmpty() || use.length() > 50) return fail("用途说明为1到50字");
            int num = r.num("orderNum", 0);
            if (num < 1) return fail("请填写正确的人数");
            if (num > v.getIntValue("venueAuditorium")) return fail("人数超过场馆容纳人数");
            JSONObject o = new JSONObject(true);
            o.put("venueId", v.getString("id"));
            o.put("memberId", m.getString("id"));
            o.put("orderDate", day.toString());
            o.put("orderTime", String.join(",", slots));
            o.put("orderUse", use);
            o.put("orderNum", String.valueOf(num));
            o.put("orderType", r.p("orderType"));
            st.insert("venueOrder", o).put("code", "CG" + day.toString().replace("-", "") + o.getString("id"));
            return ok("message", "预约提交成功");
        });
        s.on("/venue/myOrderList", r -> {
            boolean his = "His".equals(r.p("type"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : st.where("venueOrder", "memberId", r.p("memberId")))
                if (past(o) == his) out.add(view(st, o));
            out.sort((a, b) -> his ? b.getString("orderDate").compareTo(a.getString("orderDate"))
                    : a.getString("orderDate").compareTo(b.getString("orderDate")));
            List<JSONObject> page = Store.page(out, r.num("pageNo", 1));
            return page.isEmpty() && r.num("pageNo", 1) > 1 ? fail("暂无更多预约") : ok("data", page);
        });
        s.on("/venue/myOrder", r -> {
            JSONObject o = order(st, r);
            if (o == null) return fail("预约不存在");
            JSONObject d = view(st, o), m = Members.view(st.find("member", o.getString("memberId")));
            d.put("venueRes", st.find("venue", o.getString("venueId")));
            d.put("member", m);
            return ok("data", d);
        });
        s.on("/venue/unOrder", r -> {
            JSONObject o = order(st, r);
            if (o == null) return fail("预约不存在");
            if (past(o)) return fail("已结束的预约不能取消");
            st.remove("venueOrder", o.getString("id"));
            return ok("message", "预约已取消");
        });
        s.on("/venue/del", r -> {
            JSONObject o = order(st, r);
            if (o == null) return fail("预约不存在");
            if (!past(o)) return fail("未结束的预约请先取消");
            st.remove("venueOrder", o.getString("id"));
            return ok("message", "已删除");
        });
        s.on("/venue/praiseAdd", r -> Common.praise(st, r.p("memberId"), r.p("id"), true));
        s.on("/venue/praiseDel", r -> Common.praise(st, r.p("memberId"), r.p("id"), false));
        s.on("/collect/collectVenue", r -> {
            JSONObject v = st.find("venue", r.p("id"));
            return v == null ? fail("场馆不存在") : Common.collect(st, r.p("memberId"), v.getString("id"), "venue",
                    v.getString("venueName"), v.getString("venueThumbnai"));
        });
    }

    /** A page of venues; an empty page after the first means there are no more. */
    private static JSONObject page(List<JSONObject> list, int pageNo) {
        List<JSONObject> page = Store.page(list, pageNo);
        return page.isEmpty() && pageNo > 1 ? fail("没有更多场馆了") : ok("data", page);
    }

    /** An absent or empty filter value matches everything. */
    private static boolean is(String want, String have) { return want == null || want.isEmpty() || want.equals(have); }

    /** "2024-3-7" and "2024-03-07" are the same day. */
    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            throw new IllegalArgumentException("日期格式不正确");
        }
    }

    private static List<String> taken(Store st, String venueId, LocalDate day) {
        List<String> out = new ArrayList<>();
        for (JSONObject o : st.where("venueOrder", "venueId", venueId))
            if (day.toString().equals(o.getString("orderDate"))) out.addAll(Arrays.asList(o.getString("orderTime").split(",")));
        return out;
    }

    private static boolean past(JSONObject order) { return LocalDate.parse(order.getString("orderDate")).isBefore(LocalDate.now()); }

    /** The booking named by id (or orderID) when it belongs to memberId. */
    private static JSONObject order(Store st, StubServer.Request r) {
        JSONObject o = st.find("venueOrder", r.p("orderID", r.p("id")));
        return o != null && o.getString("memberId").equals(r.p("memberId")) ? o : null;
    }

    /** A booking as the lists show it, with its venue's id, name, place and picture; no corporation. */
    private static JSONObject view(Store st, JSONObject o) {
        JSONObject d = (JSONObject) o.clone(), v = st.find("venue", o.getString("venueId")), res = new JSONObject(true);
        for (String k : new String[]{"id", "venueName", "venuePlace", "venueThumbnai"}) res.put(k, v.getString(k));
        d.put("venueRes", res);
        return d;
    }
}
