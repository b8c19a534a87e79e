package backend;

import backend.Model.*;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** All state of the stand-in backend plus the static tables of stations.json and shared rules. Guarded by its own monitor. */
final class Store {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    final JSONObject cfg, fastCfg, shareCfg;
    final Map<String, JSONObject> areas = new LinkedHashMap<>(), stations = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>(), byToken = new HashMap<>();
    final Map<String, Object[]> codes = new HashMap<>();            // phone -> {code, expiry}
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, FastOrder> fast = new LinkedHashMap<>();
    final Map<Integer, PTravel> pts = new LinkedHashMap<>();
    final Map<String, PTravel> ptByUnm = new HashMap<>();
    final Map<Integer, DTravel> dts = new LinkedHashMap<>();
    final Map<Integer, SOrder> sos = new LinkedHashMap<>();
    final Map<String, Attempt> attempts = new HashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    final Map<String, String[]> uploadTokens = new HashMap<>();     // token -> {key, userid}
    final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Random rnd = new Random();
    String base = "";
    long offset;          // clock shift (seconds), /control/clock
    Boolean night;        // null = by the clock, /control/night
    int seq = 10000;

    Store() {
        try (InputStream in = Server.class.getResourceAsStream("stations.json")) {
            if (in == null) throw new IllegalStateException("stations.json not found next to backend.Server");
            cfg = JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        try (InputStream in = Server.class.getResourceAsStream("popup.png")) {
            files.put("popup.png", read(in));   // the pop-up ad's picture, served at /files/popup.png
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        fastCfg = cfg.getJSONObject("fastprice");
        shareCfg = cfg.getJSONObject("shareprice");
        for (Object a : cfg.getJSONArray("stations")) {
            JSONObject area = (JSONObject) a;
            JSONArray list = area.getJSONArray("stationlist");
            area.put("num", list.size());
            areas.put(area.getString("areacode"), area);
            for (Object s : list) {
                JSONObject st = (JSONObject) s;
                st.put("pareacode", area.getString("areacode"));
                stations.put(st.getString("areacode"), st);
            }
        }
        for (Object c : cfg.getJSONArray("cars")) {
            JSONObject j = (JSONObject) c;
            Car car = new Car();
            car.id = j.getString("id"); car.name = j.getString("name"); car.phone = j.getString("phone");
            car.carunm = j.getString("carunm"); car.brand = j.getString("brand"); car.color = j.getString("color");
            car.pos = j.getString("coordinate"); car.dir = j.getString("direction");
            cars.put(car.id, car);
        }
    }

    // ---- small helpers ----
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }
    static byte[] read(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static String fmt1(double v) { return String.format(Locale.ROOT, "%.1f", v); }
    static String fmt2(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    long now() { return System.currentTimeMillis() / 1000 + offset; }
    String date(long sec) { return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(sec).atZone(ZONE)); }
    boolean today(long sec) { return Instant.ofEpochSecond(sec).atZone(ZONE).toLocalDate().equals(Instant.ofEpochSecond(now()).atZone(ZONE).toLocalDate()); }
    int nextId() { return ++seq; }
    String newUnm(char p) {
        return p + DateTimeFormatter.ofPattern("yyMMddHHmmss").format(Instant.ofEpochSecond(now()).atZone(ZONE)) + String.format("%04d", ++seq % 10000);
    }
    String token() { return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); }

    User user(String token) {
        if (token == null) return null;
        token = token.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        return byToken.get(token);
    }
    User userById(String id) {
        try { return users.get(Integer.parseInt(id.trim())); } catch (RuntimeException e) { return null; }
    }

    // ---- geography ----
    /** Parses "lng,lat" (or a swapped "lat,lng" from the search screen, recognised by magnitude). */
    static double[] pt(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        if (p.length < 2) return null;
        try {
            double a = Double.parseDouble(p[0].trim()), b = Double.parseDouble(p[1].trim());
            return Math.abs(a) < Math.abs(b) && Math.abs(a) <= 90 ? new double[]{b, a} : new double[]{a, b};
        } catch (NumberFormatException e) { return null; }
    }
    static String str(double[] p) { return p == null ? "" : p[0] + "," + p[1]; }
    static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
    static boolean inPoly(double[] p, String poly) {
        if (p == null || poly == null || poly.isEmpty()) return false;
        String[] v = poly.split(";");
        boolean in = false;
        for (int i = 0, j = v.length - 1; i < v.length; j = i++) {
            double[] a = pt(v[i]), b = pt(v[j]);
            if ((a[1] > p[1]) != (b[1] > p[1]) && p[0] < (b[0] - a[0]) * (p[1] - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }
    /** The express service area (from "fast") containing the point, or null. */
    JSONObject fenceOf(double[] p) {
        for (Object f : cfg.getJSONArray("fast")) if (inPoly(p, ((JSONObject) f).getString("fence"))) return (JSONObject) f;
        return null;
    }
    double[] stationPt(String code) { JSONObject s = stations.get(code); return s == null ? null : pt(s.getString("stationcoordinate")); }
    String stationCoord(String code) { return str(stationPt(code)); }
    String areaOf(String code) { JSONObject s = stations.get(code); return s != null ? s.getString("pareacode") : areas.containsKey(code) ? code : null; }

    // ---- prices ----
    boolean isNight() {
        if (night != null) return night;
        int h = Instant.ofEpochSecond(now()).atZone(ZONE).getHour(), f = fastCfg.getIntValue("night_from"), t = fastCfg.getIntValue("night_to");
        return f > t ? h >= f || h < t : h >= f && h < t;
    }
    JSONObject fastPrice(double[] a, double[] b) {
        JSONObject c = fastCfg;
        double d = r2(km(a, b));
        int sp = c.getIntValue("start_price"), sm = c.getIntValue("start_mile"), disc = c.getIntValue("discount");
        double rate = fenceOf(b) != null ? c.getDoubleValue("fastrate") : c.getDoubleValue("backtrate");
        double mp = r2(Math.max(0, d - sm) * rate);
        boolean n = isNight();
        int np = (int) Math.round((sp + mp) * (c.getDoubleValue("nightrate") - 1));
        double total = r2(Math.max(sp, sp + mp + (n ? np : 0) - disc));
        return o("isopen", fenceOf(a) != null ? 1 : 0, "start_price", sp, "start_mile", sm, "mileage", d, "mileage_price", mp,
                "away", d, "fastrate", c.get("fastrate"), "backtrate", c.get("backtrate"), "nightrate", c.get("nightrate"),
                "is_night", n ? 1 : 0, "night_price", np, "discount", disc, "total_price", total, "order_price", total,
                "backaway", 0, "back_away", 0, "time", 0, "time_money", 0, "rule", JSON.parseObject(c.getJSONObject("rule").toJSONString()));
    }
    JSONObject sharePrice(double[] a, double[] b, int num) {
        double d = r2(km(a, b)), fee = 0, from = 0;
        for (Object t : shareCfg.getJSONArray("tiers")) {
            JSONArray tier = (JSONArray) t;
            double upto = tier.getDoubleValue(0), rate = tier.getDoubleValue(1);
            double seg = (upto == 0 ? d : Math.min(d, upto)) - from;
            if (seg > 0) fee += seg * rate;
            if (upto == 0 || d <= upto) break;
            from = upto;
        }
        fee = r2(fee);
        num = Math.max(1, num);
        double gross = r2((shareCfg.getDoubleValue("base") + fee) * num);
        double disc = num > 1 ? r2(gross * shareCfg.getDoubleValue("seat_discount")) : 0;
        return o("price", r2(gross - disc), "away", d, "mileage", fee, "discount", disc, "total", gross,
                "backprice", 0, "msg", 0, "isopen", 1, "backaway", 0);
    }

    // ---- money and events ----
    void money(User u, boolean wallet, double delta, String note) {
        delta = r2(delta);
        if (wallet) u.wallet = r2(u.wallet + delta); else u.mount = r2(u.mount + delta);
        u.ledger.add(o("time", date(now()), "account", wallet ? "wallet" : "driver", "amount", delta, "note", note,
                "balance", wallet ? u.wallet : u.mount));
    }
    String bankOf(String num) {
        String best = null, name = "银行卡";
        for (Map.Entry<String, Object> e : cfg.getJSONObject("banks").entrySet())
            if (num.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) { best = e.getKey(); name = (String) e.getValue(); }
        return name;
    }
    /** Queues a sharerefresh event for the user. */
    void event(User u, int code, SOrder so, PTravel pt, Object... kv) {
        if (u == null) return;
        JSONObject e = o("code", code);
        if (so != null) { e.put("status", String.valueOf(so.status)); pt = so.pt; }
        if (pt != null) e.put("ordernum", pt.unm);
        e.put("penalty", "0");
        for (int i = 0; i < kv.length; i += 2) e.put((String) kv[i], kv[i + 1]);
        u.events.add(e);
    }

    // ---- payments: amount due, settlement ----
    /** Amount still owed for (order number, type ""=fare / "1"=cancellation fee); -1 when already settled. */
    double due(String unm, String type) {
        FastOrder f = fast.get(unm);
        boolean fee = "1".equals(type.trim());
        if (f != null) {
            if (fee) return f.status == 10 ? f.cancelFee : f.status == 7 && f.cancelFee > 0 ? -1 : fail("265");
            return f.status == 5 ? f.fare() : f.status == 6 || f.status == 0 ? -1 : fail("265");
        }
        PTravel pt = ptByUnm.get(unm);
        SOrder so = pt == null ? null : pt.live();
        if (so == null || fee) return fail("279");
        return so.status == 1 ? pt.price : so.status > 1 ? -1 : fail("265");
    }
    static double fail(String msg) { throw new Fail(msg); }

    void settle(String unm, String type) {
        FastOrder f = fast.get(unm);
        if (f != null) {
            if ("1".equals(type.trim())) f.status = 7; else f.status = 6;
            return;
        }
        SOrder so = ptByUnm.get(unm).live();
        so.status = 2; so.paid = now();
        event(so.dt.u, 7, so, null);
        event(so.pt.u, 1, so, null);
    }
    Payment pending(User u, String kind, String unm, String type, double amount, double balancePart) {
        for (Payment p : payments.values())
            if (!p.done && p.u == u && p.kind.equals(kind) && Objects.equals(p.unm, unm) && Objects.equals(p.type, type)
                    && p.amount == amount && p.balancePart == balancePart) return p;
        Payment p = new Payment();
        p.id = "P" + now() + (++seq); p.u = u; p.kind = kind; p.unm = unm; p.type = type;
        p.amount = r2(amount); p.balancePart = r2(balancePart); p.created = now();
        payments.put(p.id, p);
        return p;
    }
    /**
     * The sign is the uppercase hex of the String hashCode of the prepay id, nonce and amount, and
     * appid and partnerid are fixed values, unlike WeChat Pay, which expects an MD5 or HMAC-SHA256
     * signature over the sorted parameters keyed with the merchant's API key.
     */
    JSONObject wx(Payment p) {
        String nonce = Long.toHexString(rnd.nextLong());
        return o("appid", "wxlocalstub0000", "partnerid", "1900000000", "prepayid", p.id, "noncestr", nonce,
                "timestamp", String.valueOf(now()), "package", "Sign=WXPay",
                "sign", Integer.toHexString((p.id + nonce + p.amount).hashCode()).toUpperCase());
    }
    /**
     * The order string has no sign or sign_type field, unlike Alipay's app payment, which requires
     * a signed order string.
     */
    String alipay(Payment p) {
        return "app_id=localstub&method=alipay.trade.app.pay&out_trade_no=" + p.id + "&total_amount=" + fmt2(p.amount) + "&subject=qzd";
    }
    /** Settles a third-party payment (the provider's callback, /control/pay). */
    void settlePayment(Payment p) {
        if (p.done) return;
        p.done = true;
        if (!p.kind.equals("order")) { money(p.u, p.kind.equals("wallet"), p.amount, (p.kind.equals("wallet") ? "充值 " : "司机充值 ") + p.id); return; }
        if (due(p.unm, p.type) < 0) { money(p.u, true, p.amount, "重复支付退回 " + p.id); return; }
        double bal = Math.min(p.balancePart, Math.max(0, p.u.wallet));
        if (bal > 0) money(p.u, true, -bal, "余额支付 " + p.unm);
        settle(p.unm, p.type);
    }

    // ---- time-outs of the share side (unpaid bookings, passed departures), run before every request ----
    void tick() {
        long now = now(), payLimit = shareCfg.getLongValue("pay_minutes") * 60;
        for (SOrder so : sos.values())
            if (!so.gone && so.isbook == 2 && so.status == 1 && now - so.accepted > payLimit) {
                cancelOrder(so);
                so.pt.status = 4;
                event(so.pt.u, 120, so, null);
                event(so.dt.u, 121, so, null);
            }
        for (PTravel pt : pts.values())
            if (pt.status == 1 && now > pt.t2) {
                pt.status = 4;
                dropRequests(pt, null);
                event(pt.u, 130, null, pt);
            }
        for (DTravel dt : dts.values())
            if (dt.status == 1 && now > dt.t1 + 3600 && sos.values().stream().noneMatch(s -> s.dt == dt && !s.gone && s.isbook == 2 && s.status < 7)) {
                endTravel(dt);
                event(dt.u, 131, null, null);
            }
    }
    /** Cancels an order or request, giving accepted seats back. */
    void cancelOrder(SOrder so) {
        if (so.gone) return;
        so.gone = true;
        if (so.isbook == 2 && so.dt.status == 1) so.dt.need = Math.min(so.dt.seats, so.dt.need + so.pt.num);
    }
    /** Drops pending requests of a passenger travel (except keep), telling their drivers. */
    void dropRequests(PTravel pt, SOrder keep) {
        for (SOrder s : sos.values())
            if (s.pt == pt && s != keep && !s.gone && s.isbook == 1) { s.gone = true; event(s.dt.u, 6, null, pt); }
    }
    void endTravel(DTravel dt) {
        dt.status = 2; dt.ended = now();
        for (SOrder s : sos.values())
            if (s.dt == dt && !s.gone && s.isbook == 1) { s.gone = true; event(s.pt.u, 4, null, s.pt); }
    }
}
