/*
 * Registers the express-car endpoints, with passenger calls going into srv.api and calls that play
 * the driver going into srv.control; every handler reads and changes the shared Store (orders in
 * st.fast by unm, cars in st.cars by id, settings in st.cfg and st.fastCfg). /api/publishfast
 * creates an order with status 1, and only the control calls move it forward, because ctl refuses
 * an order that is not in the expected status: accept takes it from 1 to 2, arrive from 2 to 3
 * (only once isPayDispatch is not 0), pickup from 3 to 4 and end from 4 to 5. A passenger cancel
 * in statuses 1 to 3 ends in 7 when no fee is due, or in 10 with cancelFee set, while a control
 * cancel in statuses 2 to 4 ends in 9, and a rating turns 6 into 0. Car.busy links a car to its
 * order from accept until end or any cancel, and accept with no car named takes the free car
 * nearest the start point.
 */
package backend;

import backend.Model.*;
import static backend.Store.o;
import static backend.Store.pt;
import static backend.Store.r2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.*;

/** Express car: prices, service areas, pickup points, orders through their statuses, ratings, and the driver-app controls. */
final class Express {
    /** Statuses of an order still in progress (C5 refuses a second one). */
    static final Set<Integer> ACTIVE = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 10));
    private final Store st;

    Express(Server srv) {
        st = srv.st;
        Map<String, Server.Api> a = srv.api, c = srv.control;
        a.put("/api/countprice", r -> {
            double[] s = pt(r.t("startcoordinate")), e = pt(r.t("endcoordinate"));
            if (s == null || e == null) throw new Fail("坐标错误");
            return o("price", r.i("type") == 1 ? st.fastPrice(s, e) : st.sharePrice(s, e, r.i("num")));
        });
        a.put("/api/get-car", r -> {
            r.user();
            double[] p = pt(r.t("coordinate"));
            JSONArray cars = new JSONArray();
            for (Car car : st.cars.values())
                if (car.busy == null && p != null && Store.km(p, pt(car.pos)) <= st.fastCfg.getDoubleValue("car_range_km"))
                    cars.add(o("id", car.id, "coordinate", car.pos, "direction", car.dir));
            return o("car", cars);
        });
        a.put("/api/selecctfence", r -> {
            JSONObject area = fastArea(r.t("code"));
            return o("code", area == null ? "" : area.getString("fence"), "codes", area == null ? "" : area.getString("elec"));
        });
        a.put("/api/v1/getfaststation", r -> {
            JSONArray first = new JSONArray(), second = new JSONArray(), third = new JSONArray();
            for (Object x : st.cfg.getJSONArray("fast")) {
                JSONObject ar = (JSONObject) x;
                first.add(o("code", ar.get("code"), "name", ar.get("name"), "tibetan", ar.get("tibetan"), "coordinates", ar.get("coordinates"), "subs", new JSONArray()));
                for (Object y : ar.getJSONArray("subs")) {
                    JSONObject sub = (JSONObject) y;
                    second.add(o("code", sub.get("code"), "name", sub.get("name"), "tibetan", sub.get("tibetan"), "parentid", ar.get("code"), "points", new JSONArray()));
                    for (Object z : sub.getJSONArray("points")) {
                        JSONObject p = (JSONObject) z;
                        third.add(o("code", p.get("code"), "name", p.get("name"), "tibetan", p.get("tibetan"), "coordinates", p.get("coordinates"), "parentid", sub.get("code")));
                    }
                }
            }
            if (r.i("status") != 2) return o("positionlist", o("first", first, "second", second, "third", third));
            JSONArray pts = new JSONArray();
            third.stream().filter(p -> ((JSONObject) p).getString("parentid").equals(r.t("parentid"))).forEach(pts::add);
            return o("positionlist", pts);
        });
        a.put("/api/publishfast", r -> {
            User u = r.user();
            if (st.fast.values().stream().anyMatch(f -> f.u == u && ACTIVE.contains(f.status))) throw new Fail("251");
            double[] s = pt(r.t("startcoordinate")), e = pt(r.t("endcoordinate"));
            if (s == null || e == null) throw new Fail("坐标错误");
            if (st.fenceOf(s) == null) throw new Fail("262");
            JSONObject pr = st.fastPrice(s, e);
            if (pr.getDoubleValue("away") < st.fastCfg.getDoubleValue("min_km")) throw new Fail("261");
            FastOrder f = new FastOrder();
            f.id = st.nextId(); f.unm = st.newUnm('E'); f.u = u; f.sc = Store.str(s); f.ec = Store.str(e);
            f.sp = r.t("startplace"); f.ep = r.t("endplace"); f.price = pr.getDoubleValue("total_price");
            f.away = pr.getDoubleValue("away"); f.status = 1; f.created = st.now();
            st.fast.put(f.unm, f);
            return o("orderinfo", o("orderunm", f.unm, "startplace", f.sp, "endplace", f.ep, "startcoordinate", f.sc, "endcoordinate", f.ec, "price", f.price));
        });
        a.put("/api/cheakfastorder", r -> {
            User u = r.user();
            FastOrder cur = null;
            for (FastOrder f : st.fast.values()) if (f.u == u && (ACTIVE.contains(f.status) || f.status == 6)) cur = f;
            return cur == null ? o() : o("order", order(cur));
        });
        a.put("/api/getfastcarinfo", r -> {
            User u = r.user();
            FastOrder f = mine(u, r.t("orderunm"));
            if (!r.t("coordinate").isEmpty()) u.pos = r.t("coordinate");
            JSONObject rule = st.fastCfg.getJSONObject("rule");
            String pos = f.car == null ? null : f.car.pos;
            long left = f.accepted == 0 ? 0 : Math.max(0, st.fastCfg.getLongValue("assign_driver_time") - (st.now() - f.accepted));
            JSONObject elec = fastArea(pos == null ? null : codeOf(pt(pos)));
            return o("carinfo", pos == null ? o() : o("coordinate", pos),
                    "orderinfo", o("unm", f.unm, "status", f.status, "penalty", f.penalty, "coordinate", pos, "speed", 0,
                            "direction", f.car == null ? 0 : f.car.dir, "mileage", f.away, "change", 0, "debug", "",
                            "in_elec_area", elec != null && Store.inPoly(pt(pos), elec.getString("elec")) ? 1 : 0,
                            "dispatch_fee", f.dispFee, "dispatch_distance", f.dispDist, "is_pay_dispatch", f.isPayDispatch,
                            "assign_driver_time", left, "rule", rule, "price", f.fare()));
        });
        a.put("/api/getfastdriverinfo", r -> {
            FastOrder f = mine(r.user(), r.t("orderunm"));
            if (f.car == null) throw new Fail("276");
            return o("driverinfo", driver(f.car), "fastorder", o("orderunm", f.unm, "carinfo", car(f.car), "created_at", st.date(f.created), "price", f.fare()));
        });
        a.put("/api/agreedispatch", r -> {
            FastOrder f = mine(r.user(), r.t("order_num"));
            if (f.isPayDispatch == 2) return o();
            if ((f.status != 2 && f.status != 3) || f.dispFee <= 0) throw new Fail("265");
            f.isPayDispatch = 2;
            return o("dispatch_fee", f.dispFee, "price", f.fare());
        });
        a.put("/api/cancelfastorder", r -> {
            FastOrder f = mine(r.user(), r.t("orderunm"));
            if (f.status == 10) return o("msg", o("price", f.cancelFee));
            if (f.status < 1 || f.status > 3) throw new Fail("265");
            double fee = 0;
            if (f.status > 1 && (f.isPayDispatch != 0 || f.dispFee <= 0)) {
                if (f.status == 3 || st.now() - f.accepted >= st.fastCfg.getLongValue("cancel_free_seconds")) fee = st.fastCfg.getDoubleValue("cancel_fee");
                if (f.isPayDispatch == 2) fee += f.dispFee;
            }
            if (f.car != null) f.car.busy = null;
            if (fee <= 0) { f.status = 7; return o("msg", 274); }
            f.status = 10; f.cancelFee = r2(fee);
            return o("msg", o("price", f.cancelFee));
        });
        a.put("/api/appraises", r -> {
            User u = r.user();
            int star = Math.max(1, Math.min(5, r.i("star")));
            FastOrder f = st.fast.get(r.t("orderunm"));
            if (f != null) {
                if (f.u != u) throw new Fail("279");
                if (f.status == 0) return o();
                if (f.status != 6) throw new Fail("265");
                f.status = 0; f.star = star;
                f.car.starSum += star; f.car.starN++;
                return o();
            }
            PTravel p = st.ptByUnm.get(r.t("orderunm"));
            SOrder so = p == null || p.u != u ? null : p.live();
            if (so == null) throw new Fail("279");
            if (so.pStar > 0) return o();
            if (so.status != 7) throw new Fail("265");
            so.pStar = star; so.dt.u.starSum += star; so.dt.u.starN++;
            p.status = 3;
            return o();
        });
        Server.Api list = r -> {
            User u = r.user();
            JSONArray l = new JSONArray();
            st.fast.values().stream().filter(f -> f.u == u && (r.i("today") != 1 || st.today(f.created))).forEach(f -> l.add(order(f)));
            return o("list", l);
        };
        a.put("/api/fastorderlist", list);
        a.put("/api/getfastorderlist", list);
        a.put("/api/fastdriverlog", r -> { r.user(); return o("size", r.body.length); });

        // ---- controls standing in for the express driver's app ----
        c.put("/control/fast/car", r -> {
            Car car = st.cars.get(r.t("id"));
            if (car == null) {
                car = new Car();
                car.id = r.t("id").isEmpty() ? "C" + st.nextId() : r.t("id");
                car.name = "司机" + car.id; car.phone = "13900000000"; car.carunm = "藏A·" + car.id; car.brand = "大众"; car.color = "白色";
                st.cars.put(car.id, car);
            }
            if (pt(r.t("coordinate")) != null) car.pos = Store.str(pt(r.t("coordinate")));
            if (car.pos == null) throw new Fail("coordinate required");
            if (r.has("name")) car.name = r.t("name");
            if (r.has("phone")) car.phone = r.t("phone");
            if (r.has("carunm")) car.carunm = r.t("carunm");
            if (r.has("brand")) car.brand = r.t("brand");
            if (r.has("color")) car.color = r.t("color");
            if (r.has("direction")) car.dir = r.t("direction");
            return o("ok", true, "car", carJson(car));
        });
        c.put("/control/fast/move", r -> {
            FastOrder f = st.fast.get(r.t("orderunm"));
            Car car = f != null ? f.car : st.cars.get(r.t("car"));
            if (car == null || pt(r.t("coordinate")) == null) throw new Fail("car/orderunm and coordinate required");
            car.pos = Store.str(pt(r.t("coordinate")));
            if (r.has("direction")) car.dir = r.t("direction");
            return o("ok", true, "car", carJson(car));
        });
        c.put("/control/fast/accept", r -> {
            FastOrder f = ctl(r, 1);
            double[] start = pt(f.sc);
            Car car = null;
            if (!r.t("car").isEmpty()) {
                car = st.cars.get(r.t("car"));
                if (car == null || car.busy != null) throw new Fail("car unknown or busy");
            } else for (Car x : st.cars.values())
                if (x.busy == null && (car == null || Store.km(pt(x.pos), start) < Store.km(pt(car.pos), start))) car = x;
            if (car == null) throw new Fail("no free car");
            if (pt(r.t("coordinate")) != null) car.pos = Store.str(pt(r.t("coordinate")));
            JSONObject rule = st.fastCfg.getJSONObject("rule");
            double dist = r2(Store.km(pt(car.pos), start));
            double max = rule.getJSONObject("fast_dispatch_distance").getJSONObject("mile_range").getDoubleValue("max");
            JSONObject elec = rule.getJSONObject("fast_elec_dispatch_mileage");
            if (dist > max) throw new Fail("car is " + dist + " km away, beyond the dispatch range of " + max + " km");
            f.dispDist = dist;
            f.dispFee = dist > elec.getDoubleValue("mile_max") ? r2((dist - elec.getDoubleValue("mile_max")) * elec.getDoubleValue("mile_rate")) : 0;
            f.isPayDispatch = f.dispFee > 0 ? 0 : 1;
            f.car = car; car.busy = f; f.status = 2; f.accepted = st.now();
            return o("ok", true, "order", order(f), "dispatch_fee", f.dispFee, "dispatch_distance", f.dispDist);
        });
        c.put("/control/fast/arrive", r -> {
            FastOrder f = ctl(r, 2);
            if (f.isPayDispatch == 0) throw new Fail("the passenger has not agreed to the dispatch fee yet");
            f.car.pos = f.sc; f.status = 3;
            return o("ok", true, "order", order(f));
        });
        c.put("/control/fast/pickup", r -> { FastOrder f = ctl(r, 3); f.status = 4; return o("ok", true, "order", order(f)); });
        c.put("/control/fast/end", r -> {
            FastOrder f = ctl(r, 4);
            f.car.pos = pt(r.t("coordinate")) != null ? Store.str(pt(r.t("coordinate"))) : f.ec;
            f.car.busy = null; f.status = 5;
            return o("ok", true, "order", order(f), "fare", f.fare());
        });
        c.put("/control/fast/cancel", r -> {
            FastOrder f = st.fast.get(r.t("orderunm"));
            if (f == null || f.status < 2 || f.status > 4) throw new Fail("order not in status 2-4");
            boolean late = f.status >= 3 || st.now() - f.accepted >= st.fastCfg.getLongValue("cancel_free_seconds");
            f.penalty = r.has("penalty") ? r2(r.d("penalty")) : late ? st.fastCfg.getDoubleValue("cancel_fee") : 0;
            if (f.penalty > 0) st.money(f.u, true, f.penalty, "司机取消补偿 " + f.unm);
            f.car.busy = null; f.status = 9;
            return o("ok", true, "order", order(f), "penalty", f.penalty);
        });
    }

    private FastOrder mine(User u, String unm) {
        FastOrder f = st.fast.get(unm);
        if (f == null || f.u != u) throw new Fail("279");
        return f;
    }
    private FastOrder ctl(Req r, int status) {
        FastOrder f = st.fast.get(r.t("orderunm"));
        if (f == null) throw new Fail(404, "unknown orderunm");
        if (f.status != status) throw new Fail("order is in status " + f.status + ", expected " + status);
        return f;
    }
    /** The express area whose code is the given district code, or that holds a sub-area/point with that code. */
    private JSONObject fastArea(String code) {
        if (code == null || code.isEmpty()) return null;
        for (Object x : st.cfg.getJSONArray("fast")) {
            JSONObject ar = (JSONObject) x;
            if (code.equals(ar.getString("code"))) return ar;
            for (Object y : ar.getJSONArray("subs")) {
                JSONObject sub = (JSONObject) y;
                if (code.equals(sub.getString("code"))) return ar;
                for (Object z : sub.getJSONArray("points")) if (code.equals(((JSONObject) z).getString("code"))) return ar;
            }
        }
        return null;
    }
    private String codeOf(double[] p) { JSONObject f = st.fenceOf(p); return f == null ? null : f.getString("code"); }
    static JSONObject driver(Car c) {
        return o("phone", c.phone, "head", c.head, "name", c.name, "carunm", c.carunm, "brand", c.brand, "color", c.color, "level", c.level());
    }
    static JSONObject car(Car c) { return o("num", c.carunm, "brand", c.brand, "color", c.color); }
    private static JSONObject carJson(Car c) {
        return o("id", c.id, "coordinate", c.pos, "direction", c.dir, "name", c.name, "busy", c.busy == null ? null : c.busy.unm);
    }
    private JSONObject order(FastOrder f) {
        JSONObject j = o("orderunm", f.unm, "status", f.status, "startcoordinate", f.sc, "endcoordinate", f.ec,
                "startplace", f.sp, "endplace", f.ep, "price", f.status == 10 ? f.cancelFee : f.fare(), "penalty", f.penalty,
                "dispatch_fee", f.dispFee, "is_pay_dispatch", f.isPayDispatch, "created_at", st.date(f.created));
        if (f.car != null) { j.put("driverinfo", driver(f.car)); j.put("carinfo", car(f.car)); }
        return j;
    }
}
