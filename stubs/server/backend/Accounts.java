package backend;

import backend.Model.*;
import static backend.Store.o;
import static backend.Store.r2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Launch data, accounts and profile, money (payments, top-ups, withdrawals, cards), trip list and invoices. */
final class Accounts {
    private final Store st;

    Accounts(Server srv) {
        st = srv.st;
        Map<String, Server.Api> a = srv.api;
        // ---- A. launch ----
        Server.Api version = r -> {
            JSONObject v = st.cfg.getJSONObject("version");
            if (v.getIntValue("number") <= r.i("version_number")) return o();
            JSONObject info = v.clone();
            info.remove("number");
            return o("info", info);
        };
        a.put("/api/getVersions", version);
        a.put("/api/getversion", version);
        a.put("/api/getstation", r -> o("stations", st.cfg.getJSONArray("stations")));
        a.put("/api/popups", r -> {
            JSONObject ad = st.cfg.getJSONObject("popup").clone();
            if (r.i("lang") == 2 && ad.containsKey("z_title")) ad.put("title", ad.get("z_title"));
            ad.put("img", st.base + ad.getString("img"));
            ad.put("url", st.base + ad.getString("url"));
            ad.put("type", r.i("type"));
            ad.put("now", st.now());
            return ad;
        });
        a.put("/api/gettopic", r -> {
            User u = r.user();
            List<String> tags = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(r.t("type").split("\\s*,\\s*"))));
            tags.remove("");
            return o("info", o("tag", tags, "alias", "qzd_" + u.id));
        });
        // ---- B. accounts ----
        a.put("/api/verifyphone", r -> {
            User u = st.byPhone.get(phone(r, "phone"));
            return o("msg", u == null ? 215 : 212);
        });
        a.put("/api/sendmsg", r -> {
            String ph = phone(r, "phone");
            int code = 1000 + st.rnd.nextInt(9000);
            st.codes.put(ph, new Object[]{String.valueOf(code), st.now() + 600});
            // The code is only printed to the server console and returned in the response; no SMS
            // is sent.
            System.out.println("[sms] verification code for " + ph + ": " + code);
            return o("code", code);
        });
        a.put("/api/fastregister", r -> {
            String ph = phone(r, "phone");
            if (st.byPhone.containsKey(ph)) throw new Fail("212");
            checkCode(ph, r.t("code"));
            User u = new User();
            u.id = st.nextId(); u.phone = ph; u.pwd = password(r.s("password"));
            u.nick = "用户" + ph.substring(Math.max(0, ph.length() - 4));
            st.users.put(u.id, u);
            st.byPhone.put(ph, u);
            return o("token", login(u));
        });
        a.put("/api/login", r -> {
            User u = st.byPhone.get(phone(r, "phone"));
            if (u == null || !u.pwd.equals(r.s("password"))) throw new Fail("210");
            return o("token", login(u));
        });
        a.put("/api/forgetpwd", r -> {
            String ph = phone(r, "phone");
            User u = st.byPhone.get(ph);
            if (u == null) throw new Fail("215");
            String pw = password(r.s("password"));
            checkCode(ph, r.t("code"));
            u.pwd = pw;
            return o("phone", ph);
        });
        a.put("/api/get-details", r -> details(r.user()));
        a.put("/api/changepwd", r -> {
            User u = r.user();
            if (!u.pwd.equals(r.s("oldpwd"))) throw new Fail("原密码错误");
            u.pwd = password(r.s("newpwd"));
            return o();
        });
        a.put("/api/changephone", r -> {
            User u = r.user();
            if (r.i("type") == 2) return close(u);
            String ph = phone(r, "newphone");
            if (st.byPhone.containsKey(ph)) throw new Fail("212");
            checkCode(ph, r.t("code"));
            st.byPhone.remove(u.phone);
            u.phone = ph;
            st.byPhone.put(ph, u);
            return o("phone", ph);
        });
        a.put("/api/getuploadtoken", r -> {
            User u = r.user();
            String tok = st.token(), key = "head_" + u.id + "_" + st.nextId() + ".jpg";
            st.uploadTokens.put(tok, new String[]{key, String.valueOf(u.id)});
            return o("token", tok, "filename", key);
        });
        a.put("/api/uploadhead_a", r -> {
            User u = r.user();
            String key = r.need("head");
            if (!st.files.containsKey(key)) throw new Fail("图片未上传");
            u.head = st.base + "/files/" + key;
            return o("url", u.head);
        });
        a.put("/api/uploadhead", r -> {
            User u = r.user();
            byte[] img = multipart(r).get("head");
            if (img == null || img.length == 0) throw new Fail("34");
            String key = "head_" + u.id + "_" + st.nextId() + ".jpg";
            st.files.put(key, img);
            u.head = st.base + "/files/" + key;
            return o("url", u.head);
        });
        a.put("/api/feedback", r -> {
            User u = r.user();
            String c = r.t("content");
            if (c.length() < 1 || c.length() > 500) throw new Fail("反馈内容长度不符");
            st.feedback.add(o("userid", u.id, "content", c, "time", st.date(st.now())));
            return o();
        });
        a.put("/api/writepromotecode", r -> {
            User u = r.user();
            String code = r.t("code");
            if (!u.device.isEmpty()) throw new Fail("已绑定推广码");
            User owner = st.users.values().stream().filter(x -> ownCode(x).equals(code)).findFirst().orElse(null);
            if (owner == null) throw new Fail("推广码不存在");
            if (owner == u) throw new Fail("不能绑定自己的推广码");
            u.device = code;
            return o("device", code);
        });
        // ---- D. payment ----
        Server.Api confirm = this::confirmpay;
        a.put("/api/confirmpay", confirm);
        a.put("/api/payment", confirm);
        a.put("/api/paycancelmoney", r -> {
            User u = r.user();
            FastOrder f = st.fast.get(r.t("payorder"));
            if (f == null || f.u != u) throw new Fail("279");
            if (st.due(f.unm, "1") < 0) return o("pay", 1, "amount", f.cancelFee, "money", u.wallet);
            Payment p = st.pending(u, "order", f.unm, "1", f.cancelFee, 0);
            return o("pay", 0, "wx", st.wx(p), "alipay", st.alipay(p), "amount", f.cancelFee, "money", u.wallet);
        });
        // ---- G. wallet, driver balance, cards ----
        a.put("/api/wechat", r -> st.wx(st.pending(r.user(), "wallet", null, null, amount(r.d("total")), 0)));
        a.put("/api/alipay", r -> o("ali", st.alipay(st.pending(r.user(), "wallet", null, null, amount(r.d("total")), 0))));
        a.put("/api/driverrecharge", r -> {
            int way = r.i("payway");
            Payment p = st.pending(r.user(), "mount", null, null, amount(r.d("amount")), 0);
            p.via = way == 1 ? "wechat" : "alipay";
            return o("info", o("amount", p.amount, "payway", way, "param", way == 1 ? st.wx(p) : st.alipay(p)));
        });
        a.put("/api/shareamount", r -> {
            User u = r.user();
            long trips = st.dts.values().stream().filter(d -> d.u == u && d.status == 2).count();
            return o("info", o("mount", Store.fmt2(u.mount), "head", u.head, "name", u.nameOr(), "phone", u.phone,
                    "star", Double.parseDouble(u.level()), "num_travel", trips, "sex", u.sex, "idnum", u.idnum, "auth", u.isdriver >= 2));
        });
        a.put("/api/driverwithdrawal", r -> {
            User u = r.user();
            int m = r.i("mount"), type = r.i("type");
            Card c = u.cards.stream().filter(x -> x.num.equals(r.t("car_info_id"))).findFirst().orElse(null);
            if (c == null) throw new Fail("请先绑定银行卡");
            if (m <= 0) throw new Fail("提现金额错误");
            if (type != 2 && type != 3) throw new Fail("提现类型错误");
            if ((type == 3 ? u.wallet : u.mount) < m) throw new Fail("余额不足");
            st.money(u, type == 3, -m, "提现到" + c.bank + "(" + c.num.substring(c.num.length() - 4) + ")");
            return o("amount", m, "bank", c.bank, "num", c.num, "balance", type == 3 ? u.wallet : u.mount);
        });
        a.put("/api/bindbankcard", r -> {
            User u = r.user();
            String num = r.t("banknum").replace(" ", "");
            if (!num.matches("\\d{12,19}")) throw new Fail("银行卡号格式错误");
            if (u.cards.stream().anyMatch(c -> c.num.equals(num))) throw new Fail("该银行卡已绑定");
            if (u.cards.size() >= 5) throw new Fail("最多绑定5张银行卡");
            checkCode(phone(r, "phone"), r.t("code"));
            Card c = new Card();
            c.id = st.nextId(); c.num = num; c.bank = st.bankOf(num);
            u.cards.add(c);
            return o("info", card(c));
        });
        a.put("/api/unbindbankcard", r -> {
            User u = r.user();
            if (!u.cards.removeIf(c -> String.valueOf(c.id).equals(r.t("id")))) throw new Fail("银行卡不存在");
            return o();
        });
        a.put("/api/getbankcard", r -> {
            JSONArray l = new JSONArray();
            r.user().cards.forEach(c -> l.add(card(c)));
            return o("bankinfo", l);
        });
        // ---- H. trips and invoices ----
        a.put("/api/getallorder", r -> o("info", allOrders(r.user())));
        a.put("/api/invoicerecord", r -> {
            User u = r.user();
            int page = Math.max(1, r.i("page"));
            List<Invoice> l = st.invoices.values().stream().filter(i -> i.u == u).sorted((x, y) -> y.id - x.id).collect(java.util.stream.Collectors.toList());
            JSONArray out = new JSONArray();
            l.stream().skip((page - 1) * 10L).limit(10).forEach(i -> out.add(o("id", i.id, "created_at", st.date(i.created),
                    "amount", i.amount, "title", i.title, "type", i.type, "status", i.status)));
            return o("info", out);
        });
        a.put("/api/getoneinvoice", r -> {
            Invoice i = st.invoices.get(r.i("invoice_id"));
            if (i == null || i.u != r.user()) throw new Fail("发票不存在");
            return o("info", o("invoice_info", o("created_at", st.date(i.created), "name", i.name, "amount", i.amount,
                    "cnpj", i.cnpj, "title", i.title, "status", i.status, "type", i.type), "order_info", i.orders));
        });
    }

    // ---- accounts ----
    static String phone(Req r, String k) {
        String ph = r.t(k);
        if (!ph.matches("\\+?\\d{5,15}")) throw new Fail("手机号格式错误");
        return ph;
    }
    static String password(String pw) {
        if (!pw.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}")) throw new Fail("密码须为6-20位字母和数字组合");
        return pw;
    }
    private void checkCode(String phone, String code) {
        Object[] c = st.codes.get(phone);
        if (c == null || (long) c[1] < st.now() || !c[0].equals(code)) throw new Fail("213");
        st.codes.remove(phone);
    }
    private String login(User u) {
        String t = st.token();
        st.byToken.put(t, u);
        return t;
    }
    static String ownCode(User u) { return u.id + u.phone.substring(Math.max(0, u.phone.length() - 4)); }
    JSONObject details(User u) {
        return o("userid", u.id, "phone", u.phone, "name", u.name, "nick", u.nick, "head", u.head, "isdriver", u.isdriver,
                "islock", u.islock, "device", u.device, "freeze_money", u.wallet, "mount", u.mount, "promotecode", ownCode(u),
                "idnum", u.idnum, "sex", u.sex);
    }
    private Object close(User u) {
        boolean busy = st.fast.values().stream().anyMatch(f -> f.u == u && Express.ACTIVE.contains(f.status))
                || st.pts.values().stream().anyMatch(p -> p.u == u && p.status <= 2)
                || st.dts.values().stream().anyMatch(d -> d.u == u && d.status == 1);
        if (busy) throw new Fail("251");
        st.users.remove(u.id);
        st.byPhone.remove(u.phone);
        st.byToken.values().removeIf(x -> x == u);
        return o();
    }
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> out = new HashMap<>();
        int b = r.ctype == null ? -1 : r.ctype.indexOf("boundary=");
        if (b < 0) return out;
        String body = new String(r.body, StandardCharsets.ISO_8859_1), sep = "--" + r.ctype.substring(b + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6)), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            out.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }

    // ---- money ----
    private static double amount(double v) {
        if (v <= 0 || v > 50000) throw new Fail("金额错误");
        return r2(v);
    }
    private static JSONObject card(Card c) { return o("id", c.id, "num", c.num, "bank", c.bank); }

    private double priceOf(String unm, String type) {
        FastOrder f = st.fast.get(unm);
        if (f != null) return "1".equals(type) ? f.cancelFee : f.fare();
        return st.ptByUnm.get(unm).price;
    }

    /** confirmpay in its three forms: one offers the balance, one pays by balance, one leaves the rest to WeChat/Alipay. */
    private Object confirmpay(Req r) {
        User u = r.user();
        String unm = r.need("payorder"), type = r.t("type");
        FastOrder f = st.fast.get(unm);
        PTravel pt = st.ptByUnm.get(unm);
        if ((f == null || f.u != u) && (pt == null || pt.u != u)) throw new Fail("279");
        double due = st.due(unm, type);
        if (due < 0) return o("info", o("pay_success", "1", "v_key", "", "pay", 1, "account_money", 0, "third_amount", 0, "order_price", priceOf(unm, type)));
        if (!r.has("is_pay")) {
            Attempt at = new Attempt();
            at.vkey = st.token(); at.unm = unm; at.type = type; at.amount = due;
            at.cents = (int) Math.round(Math.max(0, Math.min(u.wallet, due)) * 100);
            st.attempts.put(at.vkey, at);
            int pay = at.cents >= Math.round(due * 100) ? 1 : at.cents > 0 ? 2 : 4;
            return o("info", o("pay_success", "0", "v_key", at.vkey, "pay", pay, "account_money", at.cents,
                    "third_amount", r2(due - at.cents / 100.0), "order_price", due));
        }
        Attempt at = st.attempts.get(r.t("v_key"));
        if (at == null || !at.unm.equals(unm) || !at.type.equals(type)) throw new Fail("支付已失效，请重新支付");
        if (!r.has("coupon")) {
            if (u.wallet + 1e-9 < due) throw new Fail("余额不足，请选择微信或支付宝支付");
            st.money(u, true, -due, "余额支付 " + unm);
            st.settle(unm, type);
            st.attempts.remove(at.vkey);
            return o("info", o("pay_success", "1", "v_key", "", "pay", 1, "account_money", Math.round(due * 100), "third_amount", 0, "order_price", due));
        }
        double bal = Math.min(at.cents / 100.0, Math.max(0, u.wallet));
        Payment p = st.pending(u, "order", unm, type, due - bal, bal);
        st.attempts.remove(at.vkey);
        return o("info", o("pay_success", "0", "v_key", "", "pay", bal > 0 ? 3 : 4, "account_money", Math.round(bal * 100),
                "third_amount", p.amount, "order_price", due, "wx", st.wx(p), "alipay", st.alipay(p)));
    }

    // ---- H1 ----
    private JSONArray allOrders(User u) {
        List<Object[]> rows = new ArrayList<>();
        for (FastOrder f : st.fast.values()) {
            if (f.u != u) continue;
            boolean done = f.status == 0 || f.status == 6 || f.status == 7 || f.status == 9;
            rows.add(new Object[]{f.created, o("id", f.id, "orderunm", f.unm, "order_type", 1, "status", String.valueOf(f.status),
                    "order_status", 0, "time", st.date(f.created), "today", st.today(f.created) ? 0 : 1,
                    "startplace", f.sp, "endplace", f.ep, "startcoordinate", f.sc, "endcoordinate", f.ec,
                    "price", f.status == 10 || f.status == 7 ? f.cancelFee : f.fare(), "complain", complain(done, f.complaint))});
        }
        for (PTravel p : st.pts.values()) {
            if (p.u != u) continue;
            SOrder so = p.live();
            rows.add(new Object[]{p.created, o("id", p.id, "orderunm", p.unm, "order_type", 2, "status", String.valueOf(p.status),
                    "order_status", so == null ? 0 : so.status, "time", st.date(p.t1), "today", st.today(p.t1) ? 0 : 1,
                    "startplace", p.start, "endplace", p.end, "startcoordinate", st.stationCoord(p.start),
                    "endcoordinate", st.stationCoord(p.end), "price", p.price, "complain", complain(p.status >= 3, p.complaint))});
        }
        rows.sort((x, y) -> Long.compare((long) y[0], (long) x[0]));
        JSONArray out = new JSONArray();
        rows.forEach(x -> out.add(x[1]));
        return out;
    }
    private JSONObject complain(boolean open, String complaint) {
        return o("isOpen", open ? 1 : 0, "type", complaint == null ? 0 : 1, "url", st.base + "/web/complain");
    }
}
