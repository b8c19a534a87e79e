package backend;

import com.alibaba.fastjson.JSONObject;
import java.util.*;

/** Entities of the in-memory backend (plain field holders; all access happens under the Store lock), the request and the failure reply. */
final class Model {
private Model() { }

    static final class User {
        int id, isdriver, islock, starN, pStarN, seq;
        String phone, pwd, name = "", nick = "", head = "", device = "", idnum = "", sex = "", pos = "";
        String carunm = "", brand = "", color = "";
        double wallet, mount, starSum, pStarSum;
        final Deque<JSONObject> events = new ArrayDeque<>();
        final List<Card> cards = new ArrayList<>();
        final List<JSONObject> ledger = new ArrayList<>();

        String level() { return Store.fmt1(starN == 0 ? 5.0 : starSum / starN); }
        String pLevel() { return Store.fmt1(pStarN == 0 ? 5.0 : pStarSum / pStarN); }
        String nameOr() { return name.isEmpty() ? (nick.isEmpty() ? phone : nick) : name; }
    }

    /** An express-car driver (the separate driver app's side, moved by /control requests). */
    static final class Car {
        String id, name, phone, head = "", carunm, brand, color, pos, dir = "0";
        FastOrder busy;
        double starSum; int starN;
        String level() { return Store.fmt1(starN == 0 ? 5.0 : starSum / starN); }
    }

    /** Express order; status as the app reads it: 1 waiting, 2 accepted, 3 driver at the start, 4 on board, 5 fare due, 6 paid, 0 rated, 7 cancelled, 9 cancelled by the driver, 10 cancel fee due. */
    static final class FastOrder {
        String unm, sc, ec, sp, ep, complaint;
        User u; Car car;
        int id, status, isPayDispatch = 1, star;
        double price, away, dispFee, dispDist, penalty, cancelFee;
        long created, accepted;
        double fare() { return Store.r2(price + (isPayDispatch == 2 ? dispFee : 0)); }
    }

    /** Passenger free-ride travel: status 1 waiting, 2 matched, 3 over, 4 cancelled. */
    static final class PTravel {
        int id, num, status = 1;
        String unm, start, end, comment, complaint;
        User u;
        long t1, t2, created;
        double price;
        SOrder order; // last accepted order (may be gone)
        SOrder live() { return order != null && !order.gone ? order : null; }
    }

    /** Driver free-ride travel: status 1 active, 2 over, 3 cancelled. */
    static final class DTravel {
        int id, seats, need, status = 1;
        String start, end, pa, pb;
        User u;
        long t1, created, ended;
        double earned;
    }

    /** Link between a passenger travel and a driver travel: isbook 1 request (status 0), 2 order (1 unpaid, 2 paid, 3 at pickup, 5 on trip, 7 arrived). */
    static final class SOrder {
        int id, isbook, status, pStar, dStar;
        PTravel pt; DTravel dt;
        boolean gone, endAbn;
        long created, accepted, paid;
    }

    static final class Card { int id; String num, bank; }

    /** A pending WeChat/Alipay payment or top-up, settled by /control/pay. kind: order | wallet | mount. */
    static final class Payment {
        String id, kind, unm, type, via = "";
        User u;
        double amount, balancePart;
        boolean done;
        long created;
    }

    /** A confirmpay attempt (v_key) holding the amount and the balance part offered. */
    static final class Attempt { String vkey, unm, type; double amount; int cents; }

    static final class Invoice {
        int id, type, status = 1;
        String title, cnpj, name;
        User u;
        double amount;
        long created;
        List<JSONObject> orders = new ArrayList<>();
    }

    /** A failure reply: {"code":code,"error":{"msg":msg}}, or the logout reply. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(String msg) { this(400, msg); }
        Fail(int code, String msg) { super(msg, null, false, false); this.code = code; }
        static Fail logout() { return new Fail(401, null); }
        JSONObject json() {
            return Store.o("code", code, "error", getMessage() == null ? Store.o("data", "logout") : Store.o("msg", getMessage()));
        }
    }

    /** One request: merged query/form parameters (keys trimmed), the Authorization header and the raw body. */
    static final class Req {
        final Server srv; final Store st; final String path, auth, ctype; final Map<String, String> p; final byte[] body;

        Req(Server srv, String path, Map<String, String> p, String auth, byte[] body, String ctype) {
            this.srv = srv; this.st = srv.st; this.path = path; this.p = p; this.auth = auth; this.body = body; this.ctype = ctype;
        }
        boolean has(String k) { return p.containsKey(k); }
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        String t(String k) { return s(k).trim(); }
        double d(String k) {
            String v = t(k);
            if (v.isEmpty()) return 0;
            try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail("参数错误: " + k); }
        }
        int i(String k) { return (int) d(k); }
        long l(String k) { return (long) d(k); }
        /** The logged-in user; an unknown or missing token is the logout reply. */
        User user() {
            User u = st.user(auth);
            if (u == null) throw Fail.logout();
            return u;
        }
        String need(String k) {
            String v = t(k);
            if (v.isEmpty()) throw new Fail("缺少参数: " + k);
            return v;
        }
    }
}
