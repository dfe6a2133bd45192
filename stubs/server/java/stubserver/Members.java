// Stand-in for the app's server, which can't be had: member accounts (SMS codes, login, registration, password,
// profile). Members live in the store's "member" table; codes are printed to System.out since no SMS can be sent.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Members {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/member/sms", r -> {
            String phone = r.p("userName", "");
            if (!phone.matches("1\\d{10}")) {
                JSONObject o = fail("手机号格式不正确"); o.put("status", "2"); return o;
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            st.codes.put(phone, code);
            System.out.println("[stub server] SMS code for " + phone + ": " + code);
            return ok("message", "验证码已发送");
        });
        s.on("/member/login", r -> {
            JSONObject m = byPhone(st, r.p("userName"));
            return m != null && m.getString("password") != null && m.getString("password").equals(r.p("password"))
                    ? ok("member", view(m)) : fail("用户名或密码错误");
        });
        s.on("/member/smslogin", r -> {
            if (!codeOk(st, r)) return fail("验证码错误");
            JSONObject m = byPhone(st, r.p("userName"));
            return ok("member", view(m != null ? m : add(st, r.p("userName"), null)));
        });
        s.on("/member/register", r -> {
            if (byPhone(st, r.p("userName")) != null) return fail("该手机号已注册");
            if (r.p("password", "").isEmpty()) return fail("请输入密码");
            if (!codeOk(st, r)) return fail("验证码错误");
            JSONObject o = ok("member", view(add(st, r.p("userName"), r.p("password"))));
            o.put("message", "注册成功");
            return o;
        });
        s.on("/member/modifyPwd", r -> {
            JSONObject m = byPhone(st, r.p("userName"));
            if (m == null) return fail("该手机号未注册");
            if (r.p("password", "").isEmpty()) return fail("请输入密码");
            if (!codeOk(st, r)) return fail("验证码错误");
            m.put("password", r.p("password"));
            return ok("message", "密码修改成功");
        });
        s.on("/member/getInfo", r -> {
            JSONObject m = st.find("member", r.p("id"));
            return m == null ? fail("会员不存在") : ok("member", view(m));
        });
    }

    static JSONObject byPhone(Store st, String phone) {
        for (JSONObject m : st.table("member")) if (phone != null && phone.equals(m.getString("userName"))) return m;
        return null;
    }

    /** The member as the app gets it: every stored key but the password. */
    static JSONObject view(JSONObject m) {
        JSONObject o = (JSONObject) m.clone();
        o.remove("password");
        return o;
    }

    /** True when authcode is the last code sent to userName; the code is then used up. */
    private static boolean codeOk(Store st, StubServer.Request r) {
        String code = st.codes.get(r.p("userName", ""));
        return code != null && code.equals(r.p("authcode")) && st.codes.remove(r.p("userName"), code);
    }

    private static JSONObject add(Store st, String phone, String password) {
        JSONObject m = new JSONObject(true);
        m.put("userName", phone);
        m.put("telephone", phone);
        m.put("nickname", phone);
        m.put("password", password);
        m.put("auditStatus", "-1");
        return st.insert("member", m);
    }
}
