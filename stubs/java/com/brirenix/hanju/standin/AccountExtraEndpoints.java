/*
 * Stand-in server's money and point routes: the VIP products, the user's gold recharge history,
 * the point check-in state and the game square's address, plus the user's VIP membership (vnjoy)
 * that the profile answer carries. Payment never completes here (the payment stand-in answers
 * unpaid), so only recharges recorded as completed in the data would be listed.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountExtraEndpoints {

    /** Status of a completed recharge order. */
    static final int RECHARGE_COMPLETED = 1;

    private AccountExtraEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/vip/products: the data set's VIP products as {pid, title, description (days),
        // price and discountPrice in yuan}.
        server.route("/api/vip/products", (req, store) -> {
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject p : store.where("products", p -> "vip".equals(str(p, "kind")))) {
                JsonObject o = new JsonObject();
                o.addProperty("pid", str(p, "id"));
                o.addProperty("title", str(p, "name"));
                o.addProperty("description", num(p, "days") + "天");
                o.addProperty("price", yuan(num(p, "price")));
                long discount = p.has("discountPrice") ? num(p, "discountPrice") : num(p, "price");
                o.addProperty("discountPrice", yuan(discount));
                products.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("products", Endpoints.toArray(products));
            return o;
        });

        // GET api/gold/recharge/history?page(from 1): the signed-in user's completed recharges,
        // newest first: {rechargeHistory[{orderId, goldCount, price (fen), time, status}], more}.
        server.route("/api/gold/recharge/history", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> history = new ArrayList<>();
            for (JsonObject r : Endpoints.sortedDesc(store.where("rechargeOrders",
                    r -> num(r, "uid") == uid && num(r, "status") == RECHARGE_COMPLETED), "time")) {
                JsonObject o = new JsonObject();
                o.addProperty("orderId", str(r, "orderId"));
                o.addProperty("goldCount", num(r, "goldCount"));
                o.addProperty("price", num(r, "price"));
                o.addProperty("time", num(r, "time"));
                o.addProperty("status", num(r, "status"));
                history.add(o);
            }
            return Endpoints.page(new JsonObject(), "rechargeHistory", history, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // GET point/checkin/info: {hasCheckin: the signed-in user checked in today}.
        server.route("/point/checkin/info", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            boolean has = !store.where("pointCheckins", c -> num(c, "uid") == uid
                    && Instant.ofEpochMilli(num(c, "time")).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)).isEmpty();
            JsonObject o = new JsonObject();
            o.addProperty("hasCheckin", has);
            return o;
        });

        // GET zww/url?<the entrance's extra>: {url: the game square page for the signed-in user,
        // with the request's parameters passed on}; 10001 when not signed in.
        server.route("/zww/url", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            StringBuilder url = new StringBuilder("/h5/zww?uid=").append(Endpoints.uid(user));
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                url.append('&').append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "");
            o.addProperty("url", url.toString());
            return o;
        });
    }

    /**
     * The user's VIP membership (SvrVUser) from the user's own VIP record ("vip": its level, 0
     * for none); at and as 1 while the user has a level.
     */
    static JsonObject vnjoy(JsonObject user) {
        long level = num(user, "vip");
        JsonObject grade = new JsonObject();
        grade.addProperty("level", level);
        grade.addProperty("icon", level == 0 ? "" : "/img/vnjoy-grade-" + level + ".png");
        JsonObject o = new JsonObject();
        o.addProperty("at", level > 0 ? 1 : 0);
        o.addProperty("as", level > 0 ? 1 : 0);
        o.add("grade", grade);
        return o;
    }

    private static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%d.%02d", fen / 100, fen % 100);
    }
}
