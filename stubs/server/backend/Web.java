package backend;

import backend.Model.*;
import static backend.Store.o;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.*;

/** Plain HTML pages the app opens (/web/...), the upload target of the Qiniu stand-in, and the /control/... requests. */
final class Web {
    private final Store st;

    Web(Server srv) {
        st = srv.st;
        Map<String, Server.Api> w = srv.web, c = srv.control;
        // ---- web pages ----
        Server.Api auth = r -> {
            User u = user(r);
            if (r.has("kind")) {
                int kind = r.i("kind");
                if (kind < 1 || kind > 3) throw new Fail("请选择认证类型");
                String name = r.t("name"), idnum = r.t("idnum");
                if (name.isEmpty() || !idnum.matches("\\d{17}[\\dXx]")) throw new Fail("请填写姓名和18位身份证号");
                if (kind >= 2 && r.t("carunm").isEmpty()) throw new Fail("请填写车牌号");
                makeDriver(u, kind, r);
                return page("认证成功", "<p>" + esc(u.nameOr()) + "，您已通过" + kindName(u.isdriver) + "认证。</p><p>请返回应用继续使用。</p>");
            }
            return page("司机认证", "<p>手机号：" + esc(u.phone) + "　当前状态：" + kindName(u.isdriver) + "</p>"
                    + "<form method='post'><input type='hidden' name='id' value='" + u.id + "'>"
                    + "<p>认证类型：<label><input type='radio' name='kind' value='1'>市内快车</label> "
                    + "<label><input type='radio' name='kind' value='2' checked>城际顺风车</label> "
                    + "<label><input type='radio' name='kind' value='3'>两者</label></p>"
                    + field("name", "真实姓名", u.name) + field("idnum", "身份证号", u.idnum) + field("carunm", "车牌号", u.carunm)
                    + field("brand", "车辆品牌", u.brand) + field("color", "车身颜色", u.color)
                    + "<p><button type='submit'>提交认证</button></p></form>");
        };
        w.put("/web/auth", auth);
        w.put("/web/index", auth);
        w.put("/web/realname", r -> {
            User u = user(r);
            if (r.has("name")) {
                if (r.t("name").isEmpty() || !r.t("idnum").matches("\\d{17}[\\dXx]")) throw new Fail("请填写姓名和18位身份证号");
                u.name = r.t("name"); u.idnum = r.t("idnum").toUpperCase();
                return page("实名认证", "<p>实名认证成功：" + esc(u.name) + "</p>");
            }
            return page("实名认证", (u.idnum.isEmpty() ? "<p>尚未实名认证。</p>" : "<p>已认证：" + esc(u.name) + "</p>")
                    + "<form method='post'><input type='hidden' name='id' value='" + u.id + "'>"
                    + field("name", "真实姓名", u.name) + field("idnum", "身份证号", u.idnum) + "<p><button type='submit'>提交</button></p></form>");
        });
        w.put("/web/invoice", this::invoicePage);
        w.put("/web/rule", r -> {
            if (r.i("type") == 2) {
                JSONObject s = st.shareCfg;
                StringBuilder b = new StringBuilder("<h3>城际顺风车计价规则</h3><p>起步价 " + s.get("base") + " 元/人，里程费按距离分段累计：</p><ul>");
                double from = 0;
                for (Object t : s.getJSONArray("tiers")) {
                    JSONArray x = (JSONArray) t;
                    b.append("<li>").append(x.getDoubleValue(0) == 0 ? from + " 公里以上" : from + "–" + x.get(0) + " 公里").append("：").append(x.get(1)).append(" 元/公里</li>");
                    from = x.getDoubleValue(0);
                }
                return page("计价规则", b + "</ul><p>多人同行优惠 " + Math.round(s.getDoubleValue("seat_discount") * 100) + "%。出发前 "
                        + s.get("free_cancel_hours") + " 小时内取消已支付订单收取 " + s.get("cancel_fee") + " 元。未支付订单 " + s.get("pay_minutes") + " 分钟后自动取消。</p>");
            }
            JSONObject f = st.fastCfg;
            return page("计价规则", "<h3>市内快车计价规则</h3><p>起步价 " + f.get("start_price") + " 元（含 " + f.get("start_mile") + " 公里），超出部分 "
                    + f.get("fastrate") + " 元/公里，终点在服务区外 " + f.get("backtrate") + " 元/公里。</p><p>夜间（" + f.get("night_from") + ":00–"
                    + f.get("night_to") + ":00）加收 " + Math.round((f.getDoubleValue("nightrate") - 1) * 100) + "%。</p><p>司机接单 "
                    + f.get("cancel_free_seconds") + " 秒后或到达上车点后取消，收取取消费 " + f.get("cancel_fee") + " 元。</p>");
        });
        w.put("/web/ad", r -> {
            JSONObject ad = st.cfg.getJSONObject("popup");
            return page(ad.getString("title"), "<p>" + esc(ad.getString("content")) + "</p>");
        });
        w.put("/web/complain", r -> {
            String unm = r.t("orderNo");
            FastOrder f = st.fast.get(unm);
            PTravel p = st.ptByUnm.get(unm);
            if (f == null && p == null) throw new Fail(404, "订单不存在");
            String cur = f != null ? f.complaint : p.complaint;
            if (r.has("content") && cur == null) {
                if (r.t("content").isEmpty()) throw new Fail("请填写投诉内容");
                cur = st.date(st.now()) + " " + r.t("content");
                if (f != null) f.complaint = cur; else p.complaint = cur;
            }
            if (cur != null) return page("投诉进度", "<p>订单 " + esc(unm) + " 的投诉已受理，客服将在24小时内处理。</p><p>" + esc(cur) + "</p>");
            return page("投诉", "<form method='post'><input type='hidden' name='orderNo' value='" + esc(unm) + "'><p>订单：" + esc(unm)
                    + "</p><p><textarea name='content' rows='5' cols='30' placeholder='请描述您遇到的问题'></textarea></p><p><button type='submit'>提交投诉</button></p></form>");
        });
        // ---- file store of the Qiniu stand-in ----
        c.put("/upload", r -> {
            String[] t = st.uploadTokens.get(r.t("token"));
            if (t == null) throw new Fail("invalid upload token");
            if (!t[0].equals(r.t("key"))) throw new Fail("key does not match the upload token");
            if (r.body.length == 0) throw new Fail("empty file");
            st.files.put(t[0], r.body);
            // Answers with only the stored key, whereas a real Qiniu upload by default returns a
            // JSON body holding both the file's hash and its key.
            return o("key", t[0]);
        });
        // ---- controls ----
        c.put("/control/sms", r -> {
            Object[] code = st.codes.get(r.t("phone"));
            if (code == null) throw new Fail(404, "no code sent to " + r.t("phone"));
            return o("ok", true, "phone", r.t("phone"), "code", code[0]);
        });
        c.put("/control/driver", r -> {
            User u = user(r);
            if (r.has("isdriver")) u.isdriver = Math.max(0, Math.min(3, r.i("isdriver")));
            if (r.has("islock")) u.islock = r.i("islock");
            makeDriver(u, 0, r);
            return o("ok", true, "user", dump(u));
        });
        c.put("/control/user", r -> o("ok", true, "user", dump(user(r))));
        c.put("/control/pay", r -> {
            Payment p = st.payments.get(r.t("id"));
            if (p == null)
                for (Payment x : st.payments.values())
                    if (!x.done && (x.unm != null && x.unm.equals(r.t("orderunm")) || !r.t("phone").isEmpty() && x.u.phone.equals(r.t("phone")))) p = x;
            if (p == null) throw new Fail(404, "no pending payment");
            if (p.done) throw new Fail("payment already settled");
            st.settlePayment(p);
            return o("ok", true, "payment", pay(p), "wallet", p.u.wallet, "mount", p.u.mount);
        });
        c.put("/control/payments", r -> {
            JSONArray l = new JSONArray();
            st.payments.values().stream().filter(p -> r.t("phone").isEmpty() || p.u.phone.equals(r.t("phone"))).forEach(p -> l.add(pay(p)));
            return o("ok", true, "payments", l);
        });
        c.put("/control/clock", r -> {
            st.offset += r.l("advance");
            st.tick();
            return o("ok", true, "now", st.now(), "offset", st.offset);
        });
        c.put("/control/night", r -> {
            st.night = r.t("mode").equals("on") ? Boolean.TRUE : r.t("mode").equals("off") ? Boolean.FALSE : null;
            return o("ok", true, "night", st.isNight());
        });
        c.put("/control/invoice", r -> {
            Invoice i = st.invoices.get(r.i("id"));
            if (i == null) throw new Fail(404, "unknown invoice");
            i.status = r.i("status");
            return o("ok", true, "id", i.id, "status", i.status);
        });
        c.put("/control/version", r -> {
            JSONObject v = st.cfg.getJSONObject("version");
            for (String k : new String[]{"number", "force_level"}) if (r.has(k)) v.put(k, r.i(k));
            for (String k : new String[]{"url", "title", "descriptions", "z_title", "z_descriptions"}) if (r.has(k)) v.put(k, r.s(k));
            return o("ok", true, "version", v);
        });
    }

    private User user(Req r) {
        User u = r.has("phone") ? st.byPhone.get(r.t("phone")) : st.userById(r.has("userid") ? r.t("userid") : r.t("id"));
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }
    private static String kindName(int k) { return new String[]{"未认证", "市内快车司机", "城际顺风车司机", "快车及顺风车司机"}[Math.max(0, Math.min(3, k))]; }
    private void makeDriver(User u, int kind, Req r) {
        u.isdriver |= kind;
        if (r.has("name")) u.name = r.t("name");
        if (r.has("idnum")) u.idnum = r.t("idnum").toUpperCase();
        if (r.has("sex")) u.sex = r.t("sex");
        if (r.has("carunm")) u.carunm = r.t("carunm");
        if (r.has("brand")) u.brand = r.t("brand");
        if (r.has("color")) u.color = r.t("color");
    }
    private JSONObject dump(User u) {
        return o("userid", u.id, "phone", u.phone, "name", u.name, "isdriver", u.isdriver, "islock", u.islock, "wallet", u.wallet,
                "mount", u.mount, "carunm", u.carunm, "level", u.level(), "plevel", u.pLevel(), "pos", u.pos,
                "events", new ArrayList<>(u.events), "ledger", u.ledger);
    }
    private static JSONObject pay(Payment p) {
        return o("id", p.id, "kind", p.kind, "orderunm", p.unm, "type", p.type, "amount", p.amount, "balance_part", p.balancePart,
                "phone", p.u.phone, "done", p.done);
    }

    /** Invoice request page: lists paid, not yet invoiced trips of the user; POST creates the invoice (H5/H6 read it). */
    private Object invoicePage(Req r) {
        User u = user(r);
        Set<String> done = new HashSet<>();
        st.invoices.values().forEach(i -> i.orders.forEach(x -> done.add(x.getString("orderunm"))));
        List<JSONObject> open = new ArrayList<>();
        for (FastOrder f : st.fast.values())
            if (f.u == u && (f.status == 6 || f.status == 0 || f.status == 7 && f.cancelFee > 0) && !done.contains(f.unm))
                open.add(o("orderunm", f.unm, "type", 1, "create_time", st.date(f.created), "price", f.status == 7 ? f.cancelFee : f.fare(),
                        "start_place", f.sp, "end_place", f.ep));
        for (PTravel p : st.pts.values()) {
            SOrder so = p.live();
            if (p.u == u && so != null && so.status >= 2 && !done.contains(p.unm))
                open.add(o("orderunm", p.unm, "type", 2, "create_time", st.date(p.t1), "price", p.price, "start_place", name(p.start), "end_place", name(p.end)));
        }
        if (r.has("title")) {
            Invoice i = new Invoice();
            for (JSONObject x : open) if (r.has("o_" + x.getString("orderunm"))) { i.orders.add(x); i.amount += x.getDoubleValue("price"); }
            if (i.orders.isEmpty()) throw new Fail("请选择要开票的行程");
            if (r.t("title").isEmpty()) throw new Fail("请填写发票抬头");
            i.id = st.nextId(); i.u = u; i.title = r.t("title"); i.cnpj = r.t("cnpj"); i.name = r.t("name").isEmpty() ? "客运服务费" : r.t("name");
            i.type = r.i("type") == 2 ? 2 : 1; i.amount = Store.r2(i.amount); i.created = st.now();
            st.invoices.put(i.id, i);
            return page("开票申请", "<p>已提交发票申请，金额 " + Store.fmt2(i.amount) + " 元，请在开票历史中查看。</p>");
        }
        StringBuilder b = new StringBuilder("<form method='post'><input type='hidden' name='userid' value='" + u.id + "'>");
        if (open.isEmpty()) b.append("<p>暂无可开票的行程。</p>");
        for (JSONObject x : open)
            b.append("<p><label><input type='checkbox' name='o_").append(esc(x.getString("orderunm"))).append("' value='1'> ")
                    .append(esc(x.getString("create_time"))).append(" ").append(esc(x.getString("start_place"))).append(" → ")
                    .append(esc(x.getString("end_place"))).append(" ").append(Store.fmt2(x.getDoubleValue("price"))).append(" 元</label></p>");
        return page("申请开票", b + field("title", "发票抬头", "") + field("cnpj", "税号", "") + field("name", "发票内容", "客运服务费")
                + "<p><label><input type='radio' name='type' value='1' checked>电子发票</label> <label><input type='radio' name='type' value='2'>纸质发票</label></p>"
                + "<p><button type='submit'>提交</button></p></form>");
    }
    private String name(String code) {
        JSONObject s = st.stations.get(code);
        return s == null ? code : s.getString("name");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html lang='zh-CN'><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }
    private static String field(String name, String label, String value) {
        return "<p><label>" + label + "：<input name='" + name + "' value='" + esc(value) + "'></label></p>";
    }
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "image/webp";
        return "image/jpeg";
    }
}
