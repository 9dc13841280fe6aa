/*
 * Stand-in server's point task routes: the signed-in user's points and tasks, the daily check-in
 * and "open the app" task, picking up task points, exchanging points for products, and the point
 * bills. Points are the sum of the user's point bills (collection pointBills); a check-in is also
 * kept in pointCheckins, which point/checkin/info reads.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class PointEndpoints {

    /** rescode of an exchange the user's points don't cover. */
    static final int NOT_ENOUGH_POINTS = 30501;
    /** rescode of an exchange order whose result isn't known yet (ask again). */
    static final int RESULT_PENDING = 50005;

    /** The tasks: type, title, points each time, times a day (daily) or once (newbie, carp). */
    private static final Object[][] DAILY = {
            {"checkin", "每日签到", 10, 1},
            {"dailylaunch", "每日启动", 5, 1},
            {"shortvideo", "观看短视频", 5, 3},
            {"videoad", "观看激励视频", 10, 5},
    };
    private static final Object[][] NEWBIE = {
            {"bindmobile", "绑定手机号", 50, 1},
            {"consummate", "完善个人资料", 30, 1},
    };
    private static final Object[][] CARP = {
            {"alibrowse", "浏览权益", 10, 1},
    };

    private PointEndpoints() {
    }

    static void register(StandInServer server) {
        // GET point/info: {point, dailyTasks, newbieTasks, carpTasks: [{type, title, point,
        // cpCount, cpLimit, data}], showPtMall 1}, counted from the user's point bills; a newbie
        // task also says whether its points were picked up (pickedUp).
        server.route("/point/info", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonArray daily = new JsonArray();
            for (Object[] t : DAILY) {
                daily.add(task(t, countToday(store, uid, (String) t[0])));
            }
            JsonArray newbie = new JsonArray();
            newbie.add(newbieTask(store, uid, NEWBIE[0], Endpoints.hasMobile(user)));
            newbie.add(newbieTask(store, uid, NEWBIE[1], consummated(user)));
            JsonArray carp = new JsonArray();
            JsonObject browse = task(CARP[0], countToday(store, uid, "alibrowse"));
            JsonObject data = new JsonObject();
            data.addProperty("acode", "browse");
            data.addProperty("pid", "alibrowse");
            browse.add("data", data);
            carp.add(browse);
            JsonObject o = new JsonObject();
            o.addProperty("point", points(store, uid));
            o.add("dailyTasks", daily);
            o.add("newbieTasks", newbie);
            o.add("carpTasks", carp);
            o.addProperty("showPtMall", 1);
            return o;
        });

        // POST point/checkin: {success, pointCount}; success false when already checked in today.
        server.route("/point/checkin", (req, store) -> once(req, store, DAILY[0], true));

        // POST point/daily/launch: {success, pointCount}; success false when already counted today.
        server.route("/point/daily/launch", (req, store) -> once(req, store, DAILY[1], false));

        // POST point/task/alibrowse: counts today's partner browse task once.
        server.route("/point/task/alibrowse", (req, store) -> once(req, store, CARP[0], false));

        // POST point/pickup (form pid: a newbie task type): {success, pointCount}: the task's
        // points, once, when the task is done.
        server.route("/point/pickup", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            String pid = req.get("pid", "");
            Object[] t = pid.equals(NEWBIE[0][0]) ? NEWBIE[0] : pid.equals(NEWBIE[1][0]) ? NEWBIE[1] : null;
            if (t == null) {
                return StandInServer.error(NOT_FOUND, "没有这个任务");
            }
            boolean done = t == NEWBIE[0] ? Endpoints.hasMobile(user) : consummated(user);
            JsonObject o = new JsonObject();
            if (!done || pickedUp(store, uid, pid)) {
                o.addProperty("success", false);
                o.addProperty("pointCount", 0);
                return o;
            }
            bill(store, uid, "pickup:" + pid, (String) t[1], (Integer) t[2]);
            o.addProperty("success", true);
            o.addProperty("pointCount", (Integer) t[2]);
            return o;
        });

        // POST point/exchange (form pid: a product of kind "point"): spends its price in points;
        // {ptype 1, orderNo, channelCode 1} (the benefit is asked for by order).
        server.route("/point/exchange", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonObject product = store.find("products", "id", req.get("pid", ""));
            if (product == null || !"point".equals(str(product, "kind"))) {
                return StandInServer.error(NOT_FOUND, "没有这个商品");
            }
            long price = num(product, "price");
            if (points(store, uid) < price) {
                return StandInServer.error(NOT_ENOUGH_POINTS, "积分不足");
            }
            JsonObject b = bill(store, uid, "exchange", "兑换" + str(product, "name"), -price);
            b.addProperty("productId", num(product, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("ptype", 1);
            o.addProperty("orderNo", "P" + num(b, "id"));
            o.addProperty("channelCode", 1);
            return o;
        });

        // GET point/exchange/result?orderNo&channelCode: {redeem: {expectExpire}}, the product's
        // days from the exchange.
        server.route("/point/exchange/result", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            String orderNo = req.get("orderNo", "");
            JsonObject b = orderNo.startsWith("P") ? store.find("pointBills", "id", orderNo.substring(1)) : null;
            if (b == null || num(b, "uid") != uid || !"exchange".equals(str(b, "type"))) {
                return StandInServer.error(NOT_FOUND, "没有这个订单");
            }
            JsonObject product = store.find("products", "id", String.valueOf(num(b, "productId")));
            long days = product == null ? 0 : num(product, "days");
            JsonObject redeem = new JsonObject();
            redeem.addProperty("expectExpire", num(b, "time") + days * 24L * 3600 * 1000);
            JsonObject o = new JsonObject();
            o.add("redeem", redeem);
            return o;
        });

        // GET point/bills?page(from 1): {bills: [{desc, createTime, pointCount}], more}, newest first.
        server.route("/point/bills", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> bills = new ArrayList<>();
            for (JsonObject b : Endpoints.sortedDesc(store.where("pointBills", b -> num(b, "uid") == uid), "time")) {
                JsonObject o = new JsonObject();
                o.addProperty("desc", str(b, "desc"));
                o.addProperty("createTime", num(b, "time"));
                o.addProperty("pointCount", num(b, "value"));
                bills.add(o);
            }
            return Endpoints.page(new JsonObject(), "bills", bills, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });
    }

    /** A once-a-day task: counted (with its points) when not yet done today. */
    private static JsonObject once(StandInServer.Request req, DataStore store, Object[] t, boolean checkin) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        long uid = Endpoints.uid(user);
        String type = (String) t[0];
        JsonObject o = new JsonObject();
        if (countToday(store, uid, type) >= (Integer) t[3]) {
            o.addProperty("success", false);
            o.addProperty("pointCount", 0);
            return o;
        }
        bill(store, uid, type, (String) t[1], (Integer) t[2]);
        if (checkin) {
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("time", System.currentTimeMillis());
            store.all("pointCheckins").add(c);
        }
        o.addProperty("success", true);
        o.addProperty("pointCount", (Integer) t[2]);
        return o;
    }

    private static JsonObject task(Object[] t, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("type", (String) t[0]);
        o.addProperty("title", (String) t[1]);
        o.addProperty("point", (Integer) t[2]);
        o.addProperty("cpCount", Math.min(count, (Integer) t[3]));
        o.addProperty("cpLimit", (Integer) t[3]);
        return o;
    }

    /** A newbie task (done or not) with whether its points were picked up. */
    private static JsonObject newbieTask(DataStore store, long uid, Object[] t, boolean done) {
        JsonObject o = task(t, done ? 1 : 0);
        o.addProperty("pickedUp", pickedUp(store, uid, (String) t[0]));
        return o;
    }

    /** Whether the user picked up the points of the newbie task of this type (point/pickup). */
    private static boolean pickedUp(DataStore store, long uid, String type) {
        return !store.where("pointBills", b -> num(b, "uid") == uid && ("pickup:" + type).equals(str(b, "type"))).isEmpty();
    }

    private static JsonObject bill(DataStore store, long uid, String type, String desc, long value) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("type", type);
        b.addProperty("desc", desc);
        b.addProperty("value", value);
        b.addProperty("time", System.currentTimeMillis());
        return store.insert("pointBills", "id", b);
    }

    static long points(DataStore store, long uid) {
        long sum = 0;
        for (JsonObject b : store.where("pointBills", b -> num(b, "uid") == uid)) {
            sum += num(b, "value");
        }
        return sum;
    }

    private static int countToday(DataStore store, long uid, String type) {
        long dayStart = LocalDate.now(ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return store.where("pointBills", b -> num(b, "uid") == uid && type.equals(str(b, "type"))
                && num(b, "time") >= dayStart).size();
    }

    /** The profile is complete with an intro, a birthday and a gender. */
    private static boolean consummated(JsonObject user) {
        return !str(user, "intro").isEmpty() && !str(user, "birth").isEmpty() && num(user, "gender") != 0;
    }
}
