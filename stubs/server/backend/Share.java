/*
 * Registers the free-ride endpoints in the server's api map. Each handler runs under the Store
 * lock after Store.tick and looks up the caller by token. Handlers change the in-memory passenger
 * travels, driver travels and the SOrder links between them. They queue per-user events, and
 * /api/sharerefresh hands these out one per call. A refusal is thrown as a Fail whose message is
 * often a bare numeric string such as "279", which the server wraps in its error envelope with
 * HTTP 200.
 */
package backend;

import backend.Model.*;
import static backend.Store.o;
import static backend.Store.r2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.*;

/** Free ride: passenger and driver travels, same-way matching, bookings, orders, cancellations, ratings, history, events. */
final class Share {
    private final Store st;

    Share(Server srv) {
        st = srv.st;
        Map<String, Server.Api> a = srv.api;
        // ---- passenger ----
        a.put("/api/publishshare", r -> {
            User u = r.user();
            if (st.pts.values().stream().anyMatch(p -> p.u == u && p.status <= 2)) throw new Fail("251");
            String s = station(r, "startid"), e = station(r, "endid");
            long t1 = r.l("time1"), t2 = r.l("time2");
            if (t2 <= t1 || t2 < st.now()) throw new Fail("出发时间不正确");
            PTravel p = new PTravel();
            p.id = st.nextId(); p.unm = st.newUnm('S'); p.u = u; p.start = s; p.end = e; p.t1 = t1; p.t2 = t2;
            p.num = seats(r, "passengers"); p.comment = r.t("comment"); p.created = st.now();
            p.price = st.sharePrice(st.stationPt(s), st.stationPt(e), p.num).getDoubleValue("price");
            pos(r, u);
            st.pts.put(p.id, p);
            st.ptByUnm.put(p.unm, p);
            return o("id", p.id, "orderunm", p.unm, "price", p.price);
        });
        a.put("/api/getsharetravel", r -> {
            User u = r.user();
            JSONArray l = new JSONArray();
            st.pts.values().stream().filter(p -> p.u == u && p.status <= 2).sorted((x, y) -> y.id - x.id).forEach(p -> {
                SOrder so = p.live();
                l.add(o("id", p.id, "orderunm", p.unm, "status", str(p.status), "order_status", str(so == null ? 0 : so.status),
                        "departime", p.t1 + "," + p.t2, "number", p.num, "price", p.price, "startplace", p.start, "endplace", p.end,
                        "startcode", p.start, "endcode", p.end, "comment", p.comment));
            });
            return o("travelist", l);
        });
        a.put("/api/getsharetravelorder", r -> {
            PTravel p = myP(r.user(), r.t("travelid"));
            SOrder so = p.live();
            if (so == null) throw new Fail("279");
            return o("travelist", o("id", p.id, "orderunm", p.unm, "status", str(so.status), "departime", String.valueOf(so.dt.t1),
                    "number", p.num, "price", p.price, "startplace", p.start, "endplace", p.end, "comment", p.comment,
                    "startcoordinate", st.stationCoord(p.start), "endcoordinate", st.stationCoord(p.end),
                    "end_way", so.endAbn ? "1" : "0", "info", driver(so.dt.u)));
        });
        a.put("/api/sharedriver", r -> {
            PTravel p = myP(r.user(), r.t("travelid"));
            JSONArray l = new JSONArray();
            st.dts.values().stream().filter(d -> matches(p, d)).sorted(Comparator.comparingLong(d -> d.t1)).forEach(d -> {
                boolean asked = st.sos.values().stream().anyMatch(s -> s.pt == p && s.dt == d && !s.gone && s.isbook == 1);
                l.add(o("id", d.id, "isbook", asked ? "1" : "2", "driverinfo", driver(d.u), "departime", String.valueOf(d.t1),
                        "number", d.need, "seats", d.seats, "startplace", d.start, "endplace", d.end, "place_a", d.pa, "place_b", d.pb));
            });
            return o("travels", l);
        });
        a.put("/api/bookdriver", r -> {
            PTravel p = myP(r.user(), r.t("passengerid"));
            DTravel d = st.dts.get(r.i("travelid"));
            if (d == null || d.status != 1) throw new Fail("279");
            if (d.u == p.u) throw new Fail("285");
            if (d.need < p.num) throw new Fail("278");
            if (!matches(p, d)) throw new Fail("该行程与您的出行不匹配");
            for (SOrder s : st.sos.values()) if (s.pt == p && s.dt == d && !s.gone && s.isbook == 1) return o("id", s.id);
            SOrder so = new SOrder();
            so.id = st.nextId(); so.pt = p; so.dt = d; so.isbook = 1; so.created = st.now();
            st.sos.put(so.id, so);
            pos(r, p.u);
            st.event(d.u, 6, null, p);
            return o("id", so.id);
        });
        a.put("/api/cancelsharetravel", r -> {
            PTravel p = myP(r.user(), r.t("orderid"));
            if (p.status > 2) throw new Fail("265");
            SOrder so = p.live();
            double fee = 0, refund = 0;
            if (so != null) {
                if (so.status == 7) throw new Fail("行程已结束");
                if (so.status >= 2) {
                    fee = passengerFee(so);
                    refund = r2(p.price - fee);
                    st.money(p.u, true, refund, "取消行程退款 " + p.unm);
                    if (fee > 0) st.money(so.dt.u, false, fee, "乘客取消补偿 " + p.unm);
                }
                st.cancelOrder(so);
                st.event(so.dt.u, so.status >= 2 ? 7 : 6, so, null);
            }
            st.dropRequests(p, null);
            p.status = 4;
            return o("refund", refund, "fee", fee);
        });
        a.put("/api/pasengerrefusedriver", r -> {
            PTravel p = myP(r.user(), r.t("orderunm"));
            SOrder so = p.live();
            if (so == null || so.status != 1) throw new Fail("265");
            st.cancelOrder(so);
            p.status = 1;
            st.event(so.dt.u, 6, so, null);
            return o();
        });
        a.put("/api/cancelsharegetmoney", r -> {
            User u = r.user();
            if (r.i("state") == 2) {
                DTravel d = myD(u, r.t("orderid"));
                double h = (d.t1 - st.now()) / 3600.0;
                boolean paid = st.sos.values().stream().anyMatch(s -> s.dt == d && !s.gone && s.isbook == 2 && s.status >= 2 && s.status < 7);
                return o("info", o("time", r2(h), "money", paid && h < st.shareCfg.getDoubleValue("free_cancel_hours") ? fee() : 0));
            }
            PTravel p = myP(u, r.t("orderid"));
            SOrder so = p.live();
            if (so == null) throw new Fail("279");
            return o("info", o("time", r2((so.dt.t1 - st.now()) / 3600.0), "money", passengerFee(so)));
        });
        a.put("/api/ManualShare", r -> {
            User u = r.user();
            PTravel p = st.ptByUnm.get(r.t("ordernum"));
            SOrder so = p == null || p.u != u ? null : p.live();
            if (so == null) throw new Fail("279");
            if (so.status >= 3 && so.status < 7) arrive(so, null);
            so.endAbn = false;
            return o("status", str(so.status));
        });
        a.put("/api/sharerefresh", r -> {
            User u = r.user();
            pos(r, u);
            JSONObject e = u.events.poll();
            return e == null ? o("code", 0) : e;
        });
        // ---- driver ----
        a.put("/api/publishshare-d", r -> {
            User u = r.user();
            if (u.isdriver < 2) throw new Fail("280");
            if (u.islock == 1) throw new Fail("299");
            if (u.mount <= -50) throw new Fail("司机余额不足，请先充值");
            String s = station(r, "startid"), e = station(r, "endid");
            DTravel d = new DTravel();
            d.pa = via(r, "place_a"); d.pb = via(r, "place_b");
            d.t1 = r.l("time1");
            if (d.t1 < st.now() - 600) throw new Fail("出发时间不正确");
            d.id = st.nextId(); d.u = u; d.start = s; d.end = e; d.seats = d.need = seats(r, "passengers"); d.created = st.now();
            pos(r, u);
            st.dts.put(d.id, d);
            for (PTravel p : st.pts.values()) if (matches(p, d)) st.event(p.u, 4, null, p);
            return o("id", d.id);
        });
        a.put("/api/getsharetravel-d", r -> {
            User u = r.user();
            JSONArray l = new JSONArray();
            st.dts.values().stream().filter(d -> d.u == u && d.status == 1).sorted((x, y) -> y.id - x.id).forEach(d -> l.add(dRow(d)));
            return o("travelist", l);
        });
        a.put("/api/getsharetravelorderlist", r -> {
            DTravel d = myD(r.user(), r.t("travelid"));
            JSONArray l = new JSONArray();
            for (int book = 2; book >= 1; book--)
                for (SOrder so : st.sos.values())
                    if (so.dt == d && !so.gone && so.isbook == book) {
                        PTravel p = so.pt;
                        l.add(o("id", so.id, "isbook", str(so.isbook), "status", str(so.isbook == 1 ? 0 : so.status), "orderunm", p.unm,
                                "startcoordinate", st.stationCoord(p.start), "endcoordinate", st.stationCoord(p.end),
                                "departime", p.t1 + "," + p.t2, "startplace", p.start, "endplace", p.end, "comment", p.comment,
                                "number", p.num, "price", p.price, "end_way", so.endAbn ? "1" : "0", "rated", so.dStar > 0,
                                "user", o("head", p.u.head, "phone", p.u.phone, "name", p.u.nameOr()),
                                "userinfo", o("head", p.u.head, "phone", p.u.phone, "name", p.u.nameOr(), "level", p.u.pLevel())));
                    }
            return o("travelist", l, "orderinfo", o("need", str(d.need), "number", d.seats, "status", d.status));
        });
        a.put("/api/sharepassenger", r -> {
            DTravel d = myD(r.user(), r.t("travelid"));
            JSONArray l1 = new JSONArray(), l2 = new JSONArray();
            for (PTravel p : st.pts.values()) {
                if (!matches(p, d)) continue;
                JSONObject row = o("id", p.id, "user", o("name", p.u.nameOr(), "head", p.u.head), "number", p.num, "comment", p.comment,
                        "startplace", p.start, "endplace", p.end, "departime", p.t1 + "," + p.t2, "price", p.price);
                (Objects.equals(st.areaOf(p.end), st.areaOf(d.end)) ? l1 : l2).add(row);
            }
            return o("travelinfo", o("startplace", d.start, "endplace", d.end, "place_a", d.pa, "place_b", d.pb, "travel_1", l1, "travel_2", l2));
        });
        a.put("/api/getpassenger", r -> {
            User u = r.user();
            DTravel d = myD(u, r.t("travelid"));
            if (d.status != 1) throw new Fail("279");
            SOrder so = null;
            PTravel p;
            if (r.i("type") == 1) {
                so = st.sos.get(r.i("orderid"));
                if (so == null || so.dt != d || so.gone || so.isbook != 1) throw new Fail("279");
                p = so.pt;
            } else {
                p = st.pts.get(r.i("orderid"));
                if (p == null) throw new Fail("279");
                for (SOrder s : st.sos.values()) if (s.pt == p && s.dt == d && !s.gone && s.isbook == 1) so = s;
            }
            if (p.u == u) throw new Fail("285");
            if (p.status != 1) throw new Fail("279");
            if (d.need < p.num) throw new Fail("278");
            if (so == null) {
                so = new SOrder();
                so.id = st.nextId(); so.pt = p; so.dt = d; so.created = st.now();
                st.sos.put(so.id, so);
            }
            so.isbook = 2; so.status = 1; so.accepted = st.now();
            d.need -= p.num; p.status = 2; p.order = so;
            pos(r, u);
            st.dropRequests(p, so);
            st.event(p.u, 3, so, null);
            return o("id", so.id, "orderunm", p.unm, "need", d.need);
        });
        a.put("/api/rsharedriverreject", r -> {
            DTravel d = myD(r.user(), r.t("travel_d"));
            SOrder so = st.sos.get(r.i("travel_p"));
            if (so == null || so.dt != d || so.gone || so.isbook != 1) throw new Fail("279");
            so.gone = true;
            st.event(so.pt.u, 4, null, so.pt);
            return o();
        });
        a.put("/api/driverchangestatus", r -> {
            User u = r.user();
            SOrder so = st.sos.get(r.i("orderid"));
            if (so == null || so.dt.u != u) throw new Fail("279");
            pos(r, u);
            int want = r.i("status") == 4 ? 5 : r.i("status"), cur = so.status;
            if (!so.gone && so.isbook == 2 && (cur == 2 && want == 3 || cur == 3 && want == 5 || (cur == 3 || cur == 5) && want == 7)) {
                if (want == 7) arrive(so, Store.pt(r.t("coordinate")));
                else { so.status = want; st.event(so.pt.u, 1, so, null); }
            }
            return o("travelist", o("id", so.id, "status", str(so.status), "end_way", so.endAbn ? "1" : "0"));
        });
        a.put("/api/rsharedrivecancelorder", r -> {
            SOrder so = st.sos.get(r.i("orderid"));
            if (so == null || so.dt.u != r.user()) throw new Fail("279");
            if (so.gone || so.isbook != 2 || so.status >= 7) throw new Fail("265");
            PTravel p = so.pt;
            double pen = 0;
            if (so.status >= 2) {
                st.money(p.u, true, p.price, "司机取消退款 " + p.unm);
                pen = driverFee(so);
                if (pen > 0) { st.money(p.u, true, pen, "司机取消补偿 " + p.unm); st.money(so.dt.u, false, -pen, "取消订单罚金 " + p.unm); }
            }
            st.cancelOrder(so);
            p.status = 1;
            st.event(p.u, 110, so, null, "penalty", Store.fmt2(pen));
            return o("penalty", pen);
        });
        a.put("/api/rsharedrivecanceltravel", r -> {
            try {
                DTravel d = myD(r.user(), r.t("travelid"));
                if (d.status != 1) throw new Fail("265");
                if (st.sos.values().stream().anyMatch(s -> s.dt == d && !s.gone && s.isbook == 2 && s.status < 7)) throw new Fail("行程已有乘客，不能取消");
                st.endTravel(d);
                d.status = 3;
                return new Server.Raw(o("code", 200, "status", true, "success", o("id", d.id)));
            } catch (Fail f) {
                JSONObject j = f.json();
                j.put("status", false);
                return new Server.Raw(j);
            }
        });
        a.put("/api/appraises-d", r -> {
            User u = r.user();
            PTravel p = st.ptByUnm.get(r.t("orderunm"));
            SOrder so = p == null ? null : p.live();
            if (so == null || so.dt.u != u) throw new Fail("279");
            if (so.status != 7) throw new Fail("265");
            if (so.dStar == 0) {
                so.dStar = Math.max(1, Math.min(5, r.i("star")));
                p.u.pStarSum += so.dStar; p.u.pStarN++;
            }
            return "ok";
        });
        // ---- history ----
        a.put("/api/getmyonetravel", r -> {
            User u = r.user();
            PTravel p = st.ptByUnm.get(r.t("orderunm"));
            if (p == null || p.u != u || p.order == null) throw new Fail("279");
            SOrder so = p.order;
            User d = so.dt.u;
            return o("driverinfo", o("head", d.head, "name", d.nameOr(), "phone", d.phone, "level", Double.parseDouble(d.level())),
                    "order", o("carinfo", o("num", d.carunm, "color", d.color, "brand", d.brand), "created_at", st.date(so.accepted),
                            "number", p.num, "price", p.price, "status", so.status, "orderunm", p.unm));
        });
        a.put("/api/selectoldtravel", r -> {
            User u = r.user();
            JSONArray l = new JSONArray();
            st.dts.values().stream().filter(d -> d.u == u && d.status >= 2).sorted((x, y) -> y.id - x.id).forEach(d ->
                    l.add(o("id", d.id, "departime", d.t1 + "," + (d.ended == 0 ? d.t1 : d.ended), "price", r2(d.earned), "status", d.status,
                            "startplace", d.start, "endplace", d.end, "place_a", d.pa, "place_b", d.pb, "number", d.seats)));
            return o("travelist", l);
        });
        a.put("/api/getoldsharetravelorderlist", r -> {
            DTravel d = myD(r.user(), r.t("travelid"));
            JSONArray l = new JSONArray();
            for (SOrder so : st.sos.values())
                if (so.dt == d && !so.gone && so.isbook == 2)
                    l.add(o("userinfo", o("head", so.pt.u.head, "phone", so.pt.u.phone, "name", so.pt.u.nameOr()), "number", so.pt.num,
                            "departime", so.pt.t1 + "," + so.pt.t2, "startplace", so.pt.start, "endplace", so.pt.end,
                            "price", so.pt.price, "status", str(so.status)));
            return o("travelist", l);
        });
    }

    // ---- rules ----
    /** Same way: same start area, passenger's end area is the driver's end or a via area, departure inside the window, seats enough. */
    boolean matches(PTravel p, DTravel d) {
        if (p.status != 1 || d.status != 1 || p.u == d.u || d.need < p.num || d.t1 < p.t1 || d.t1 > p.t2) return false;
        String pe = st.areaOf(p.end);
        return Objects.equals(st.areaOf(p.start), st.areaOf(d.start))
                && (Objects.equals(pe, st.areaOf(d.end)) || Objects.equals(pe, st.areaOf(d.pa)) || Objects.equals(pe, st.areaOf(d.pb)));
    }
    private double fee() { return st.shareCfg.getDoubleValue("cancel_fee"); }
    private boolean early(SOrder so) { return (so.dt.t1 - st.now()) / 3600.0 >= st.shareCfg.getDoubleValue("free_cancel_hours"); }
    /** Passenger's cancellation fee: none unpaid or well before departure while the driver has not arrived. */
    double passengerFee(SOrder so) {
        if (so.status < 2 || so.status == 2 && early(so)) return 0;
        return Math.min(fee(), so.pt.price);
    }
    /** Driver's penalty for cancelling a paid order close to departure; it goes to the passenger. */
    double driverFee(SOrder so) { return so.status < 2 || so.status == 2 && early(so) ? 0 : fee(); }

    /** Order reaches 7: driver gets the fare less commission; ended away from the destination → end_way 1 and event 140. */
    private void arrive(SOrder so, double[] at) {
        so.status = 7;
        PTravel p = so.pt;
        DTravel d = so.dt;
        double[] end = st.stationPt(p.end);
        so.endAbn = at != null && end != null && Store.km(at, end) > st.shareCfg.getDoubleValue("end_km");
        double pay = r2(p.price * (1 - st.shareCfg.getDoubleValue("commission")));
        st.money(d.u, false, pay, "行程收入 " + p.unm);
        d.earned += pay;
        st.event(p.u, 1, so, null);
        if (so.endAbn) st.event(p.u, 140, so, null, "startplace", p.start, "endplace", p.end, "time", String.valueOf(d.t1));
        if (st.sos.values().stream().noneMatch(s -> s.dt == d && !s.gone && s.isbook == 2 && s.status < 7)) st.endTravel(d);
    }

    // ---- helpers ----
    private static String str(int v) { return String.valueOf(v); }
    private void pos(Req r, User u) { if (!r.t("coordinate").isEmpty()) u.pos = r.t("coordinate"); }
    private PTravel myP(User u, String id) {
        PTravel p = null;
        try { p = st.pts.get((int) Double.parseDouble(id)); } catch (RuntimeException ignored) { }
        if (p == null || p.u != u) throw new Fail("279");
        return p;
    }
    private DTravel myD(User u, String id) {
        DTravel d = null;
        try { d = st.dts.get((int) Double.parseDouble(id)); } catch (RuntimeException ignored) { }
        if (d == null || d.u != u) throw new Fail("279");
        return d;
    }
    private String station(Req r, String k) {
        String s = r.t(k);
        if (!st.stations.containsKey(s)) throw new Fail("站点不存在: " + s);
        if (k.equals("endid") && Objects.equals(st.areaOf(s), st.areaOf(r.t("startid")))) throw new Fail("起点和终点不能在同一地区");
        return s;
    }
    private String via(Req r, String k) {
        String s = r.t(k);
        if (!s.isEmpty() && st.areaOf(s) == null) throw new Fail("途经地不存在: " + s);
        return s;
    }
    private static int seats(Req r, String k) {
        int n = r.i(k);
        if (n < 1 || n > 6) throw new Fail("人数须为1-6");
        return n;
    }
    private static JSONObject driver(User d) {
        return o("head", d.head, "name", d.nameOr(), "phone", d.phone, "carunm", d.carunm, "color", d.color, "brand", d.brand,
                "level", Double.parseDouble(d.level()));
    }
    private JSONObject dRow(DTravel d) {
        return o("id", d.id, "departime", String.valueOf(d.t1), "startplace", d.start, "endplace", d.end, "startcode", d.start,
                "endcode", d.end, "startcoordinate", st.stationCoord(d.start), "endcoordinate", st.stationCoord(d.end),
                "number", d.seats, "need", str(d.need), "place_a", d.pa, "place_b", d.pb);
    }
}
