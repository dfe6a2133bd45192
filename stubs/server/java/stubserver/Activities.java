// Stand-in for the app's server, which can't be had: the activities paths. Activities live in the "activity" table
// (seed/activities.json; a seated one keeps its map under "seatView", one array per row, 0 free and 1 taken), bookings
// in "enrol" {activityId, memberId, phone, ticketNum, seatStr (shown), seatView ("r-c,r-c"), createDate}.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Activities {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("/activity/activitySelectList", r -> {
            JSONObject o = ok("activityTypeList", st.table("activityType"));
            o.put("findByParentIdsLike", st.table("activityArea"));
            return o;
        });
        s.on("/activity/list", r -> list(st, r, st.table("activity"), "activityType"));
        s.on("/activity/get", r -> {
            JSONObject a = st.find("activity", r.p("id"));
            if (a == null) return fail("活动不存在");
            JSONObject o = ok("data", view(a));
            if (a.containsKey("seatView")) o.put("seatView", a.get("seatView"));
            return o;
        });
        s.on("/activity/save", r -> save(st, r));
        s.on("/activity/myOrderList", r -> {
            boolean his = "His".equals(r.p("type"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject e : st.where("enrol", "memberId", r.p("memberId"))) {
                JSONObject a = st.find("activity", e.getString("activityId"));
                if (a == null || past(a) != his) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", e.getString("id"));
                o.put("seatStr", e.getString("seatStr"));
                o.put("activity", view(a));
                o.put("member", new JSONObject().fluentPut("id", e.getString("memberId")));
                list.add(0, o);
            }
            return ok("data", Store.page(list, r.num("pageNo", 1)));
        });
        s.on("/activity/myOrder", r -> {
            JSONObject e = enrol(st, r);
            if (e == null) return fail("预约不存在");
            JSONObject o = (JSONObject) e.clone();
            o.put("activity", view(st.find("activity", e.getString("activityId"))));
            return ok("data", o);
        });
        s.on("/activity/unEnro", r -> {
            JSONObject e = enrol(st, r);
            if (e == null) return fail("预约不存在");
            JSONObject a = st.find("activity", e.getString("activityId"));
            if (past(a)) return fail("活动已结束，不能取消");
            setSeats(a, e.getString("seatView"), 0);
            a.put("standby", String.valueOf(a.getIntValue("standby") + e.getIntValue("ticketNum")));
            st.remove("enrol", e.getString("id"));
            return ok();
        });
        s.on("/activity/del", r -> {
            JSONObject e = enrol(st, r);
            if (e == null) return fail("预约不存在");
            if (!past(st.find("activity", e.getString("activityId")))) return fail("未结束的预约请先取消");
            st.remove("enrol", e.getString("id"));
            return ok();
        });
        s.on("/activity/praiseAdd", r -> Common.praise(st, r.p("memberId"), r.p("id"), true));
        s.on("/activity/praiseDel", r -> Common.praise(st, r.p("memberId"), r.p("id"), false));
        s.on("/collect/collectActivity", r -> {
            JSONObject a = st.find("activity", r.p("id"));
            return a == null ? fail("活动不存在")
                    : Common.collect(st, r.p("memberId"), a.getString("id"), r.p("type", "activity"), a.getString("name"), a.getString("imgUrl"));
        });
    }

    /** Books ticketNum tickets (and, for a seated activity, exactly that many free seats "r-c,r-c"). */
    private static synchronized JSONObject save(Store st, StubServer.Request r) {
        JSONObject m = st.find("member", r.p("memberID"));
        JSONObject a = st.find("activity", r.p("activityID"));
        if (m == null) return fail("请先登录");
        if (!"1".equals(m.getString("auditStatus"))) return fail("请先通过实名认证");
        if (a == null) return fail("活动不存在");
        if (past(a)) return fail("活动已结束");
        if ("0".equals(a.getString("islimit"))) return fail("该活动无需预约，可直接前往");
        int n = r.num("ticketNum", 0), standby = a.getIntValue("standby");
        if (standby < 1) return fail("票已订完");
        if (n < 1) return fail("请选择票数");
        if (n > a.getIntValue("ticketNum")) return fail("此活动只能预约" + a.getString("ticketNum") + "张票");
        if (n > standby) return fail("没有那么多余票");
        String seats = r.p("seatView", "");
        StringBuilder seatStr = new StringBuilder();
        if (a.containsKey("seatView")) {
            String[] list = seats.isEmpty() ? new String[0] : seats.split(",");
            if (list.length != n) return fail("请选择" + n + "个座位");
            JSONArray map = a.getJSONArray("seatView");
            for (String seat : list) {
                String[] rc = seat.split("-");
                int row = Integer.parseInt(rc[0]), col = Integer.parseInt(rc[1]);
                if (row >= map.size() || col >= map.getJSONArray(row).size() || map.getJSONArray(row).getIntValue(col) != 0) {
                    return fail("座位已被预订");
                }
                seatStr.append(seatStr.length() > 0 ? "," : "").append(row + 1).append("排").append(col + 1).append("坐");
            }
            setSeats(a, seats, 1);
        }
        a.put("standby", String.valueOf(standby - n));
        JSONObject e = new JSONObject(true);
        e.put("activityId", a.getString("id"));
        e.put("memberId", m.getString("id"));
        e.put("phone", r.p("phone"));
        e.put("ticketNum", String.valueOf(n));
        e.put("seatStr", seatStr.toString());
        e.put("seatView", a.containsKey("seatView") ? seats : "");
        e.put("createDate", Common.now());
        st.insert("enrol", e);
        return ok("message", "预约成功");
    }

    /** The member's booking named by enroID. */
    private static JSONObject enrol(Store st, StubServer.Request r) {
        JSONObject e = st.find("enrol", r.p("enroID"));
        return e != null && e.getString("memberId").equals(r.p("memberID")) ? e : null;
    }

    /** Marks the seats "r-c,r-c" of a's map as taken (1) or free (0). */
    private static synchronized void setSeats(JSONObject a, String seats, int value) {
        if (seats == null || seats.isEmpty() || !a.containsKey("seatView")) return;
        for (String seat : seats.split(",")) {
            String[] rc = seat.split("-");
            a.getJSONArray("seatView").getJSONArray(Integer.parseInt(rc[0])).set(Integer.parseInt(rc[1]), value);
        }
    }

    /** A page of rows filtered by type (under typeKey), area, name and past, in the order "orderStatus" asks for. */
    static JSONObject list(Store st, StubServer.Request r, List<JSONObject> rows, String typeKey) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : rows) {
            if (!r.p("activityType", "").isEmpty() && !r.p("activityType").equals(a.getString(typeKey))) continue;
            if (!r.p("place", "").isEmpty() && !r.p("place").equals(a.getString("area"))) continue;
            if (r.p("name") != null && !a.getString("name").contains(r.p("name"))) continue;
            if ("04".equals(r.p("orderStatus")) && !past(a)) continue;
            list.add(view(a));
        }
        String order = r.p("orderStatus", "");
        if (order.equals("01")) list.sort(Comparator.comparing((JSONObject a) -> a.getString("createDate")).reversed());
        if (order.equals("02")) list.sort(Comparator.comparing((JSONObject a) -> -Common.praises(st, a.getString("id"))));
        if (order.equals("03")) list.sort(Comparator.comparing((JSONObject a) -> -Common.comments(st, a.getString("id"))));
        return ok("data", Store.page(list, r.num("pageNo", 1)));
    }

    static boolean past(JSONObject a) { return a.getString("endTime").compareTo(Common.now()) < 0; }

    /** The activity as the app gets it: every key but the seat map. */
    static JSONObject view(JSONObject a) {
        JSONObject o = (JSONObject) a.clone();
        o.remove("seatView");
        return o;
    }
}
