/*
 * Stand-in server's reward ad and gold routes: the ad config of a reward slot (the data set's
 * "rewardSlots", by scope), the reward for an ad watched under a config answer's trace id, and
 * the user's gold transactions, the VIP privileges and the state of payment orders.
 * Payloads travel as Base64 of their JSON text, as the app's PayloadCodec writes and reads them.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.BAD_REQUEST;
import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class MoneyEndpoints {

    /** rescode of a reward asked for a second time under the same trace id. */
    static final int ALREADY_REWARDED = 10409;
    /** How long a reward token is good for. */
    private static final long TOKEN_TTL_MS = 30 * 60 * 1000L;

    private MoneyEndpoints() {
    }

    static void register(StandInServer server) {
        registerTransactions(server);
        registerPayOrders(server);

        // GET api/vip/privileges: the data set's VIP privilege groups, in order:
        // {groups[{title, privileges[{bid, title, subTitle, intro, icon, imageLarge}]}]}.
        server.route("/api/vip/privileges", (req, store) -> {
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.add("groups", store.all("vipPrivilegeGroups").deepCopy());
            return o;
        });

        // GET api/carp/reward/config?scope: {data (Base64 of {placement}), traceId}; the trace is
        // kept (scope, user, time) for the reward request that follows. A slot without a config
        // answers NOT_FOUND.
        server.route("/api/carp/reward/config", (req, store) -> {
            String scope = req.get("scope", null);
            if (scope == null) {
                return StandInServer.error(BAD_REQUEST, "scope is required");
            }
            JsonObject slot = store.find("rewardSlots", "scope", scope);
            if (slot == null || !slot.has("placement")) {
                return StandInServer.error(NOT_FOUND, "该位置没有激励配置");
            }
            JsonObject config = new JsonObject();
            config.add("placement", slot.get("placement").deepCopy());
            JsonObject trace = new JsonObject();
            trace.addProperty("traceId", UUID.randomUUID().toString());
            trace.addProperty("scope", Integer.parseInt(scope));
            JsonObject user = req.user(store);
            trace.addProperty("uid", user == null ? "" : user.get("uid").getAsString());
            trace.addProperty("time", System.currentTimeMillis());
            trace.addProperty("rewarded", false);
            store.all("rewardTraces").add(trace);
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.addProperty("data", encode(config.toString()));
            o.addProperty("traceId", trace.get("traceId").getAsString());
            return o;
        });

        // POST api/carp/reward/rp (JSON {data: Base64 of {traceId, scope}}): gives the reward of
        // the trace once: {rescode 0, rewardTokenInfo {token, expireTime}}; an unknown trace is
        // NOT_FOUND, another scope than the trace's BAD_REQUEST, a second ask ALREADY_REWARDED.
        server.route("/api/carp/reward/rp", (req, store) -> {
            JsonObject ask;
            try {
                ask = JsonParser.parseString(decode(req.get("data", ""))).getAsJsonObject();
            } catch (RuntimeException e) {
                return StandInServer.error(BAD_REQUEST, "data is not a payload");
            }
            String traceId = ask.has("traceId") ? ask.get("traceId").getAsString() : "";
            JsonObject trace = store.find("rewardTraces", "traceId", traceId);
            if (trace == null) {
                return StandInServer.error(NOT_FOUND, "没有这次广告");
            }
            if (!ask.has("scope") || ask.get("scope").getAsInt() != trace.get("scope").getAsInt()) {
                return StandInServer.error(BAD_REQUEST, "scope does not match");
            }
            if (trace.get("rewarded").getAsBoolean()) {
                return StandInServer.error(ALREADY_REWARDED, "奖励已经发放");
            }
            trace.addProperty("rewarded", true);
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("expireTime", System.currentTimeMillis() + TOKEN_TTL_MS);
            trace.add("rewardToken", token);
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.add("rewardTokenInfo", token.deepCopy());
            return o;
        });
    }

    /** Status of a completed recharge order (as AccountExtraEndpoints lists them). */
    private static final int RECHARGE_COMPLETED = 1;

    private static void registerTransactions(StandInServer server) {
        // GET api/gold/transactions?page(from 1): the signed-in user's gold transactions, newest
        // first: completed recharges (+goldCount) and gifts sent (-unitGoldPrice x n), as
        // {records[{id, type (1 recharge, 2 gift), title, amount, time (0 when not known)}], more}.
        server.route("/api/gold/transactions", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject r : store.where("rechargeOrders",
                    r -> num(r, "uid") == uid && num(r, "status") == RECHARGE_COMPLETED)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", "r" + str(r, "orderId"));
                o.addProperty("type", 1);
                o.addProperty("title", "充值" + num(r, "goldCount") + "金币");
                o.addProperty("amount", num(r, "goldCount"));
                o.addProperty("time", num(r, "time"));
                o.addProperty("order", num(r, "time"));
                records.add(o);
            }
            for (JsonObject g : store.where("giftSends", g -> num(g, "uid") == uid)) {
                JsonObject gift = store.find("gifts", "id", str(g, "gid"));
                String name = gift == null ? "礼物" : str(gift, "name");
                long price = gift == null ? 0 : num(gift, "unitGoldPrice") * num(g, "n");
                JsonObject o = new JsonObject();
                o.addProperty("id", "g" + str(g, "did"));
                o.addProperty("type", 2);
                o.addProperty("title", "赠送" + name + " x" + num(g, "n"));
                o.addProperty("amount", -price);
                o.addProperty("time", g.has("time") ? num(g, "time") : 0);
                // gift sends keep no time: their ids give their order
                o.addProperty("order", g.has("time") ? num(g, "time") : num(g, "did"));
                records.add(o);
            }
            records.sort(Comparator.comparingLong((JsonObject o) -> o.get("order").getAsLong()).reversed());
            for (JsonObject o : records) {
                o.remove("order");
            }
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            return Endpoints.page(o, "records", records, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });
    }

    /** A day in ms. */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private static void registerPayOrders(StandInServer server) {
        // GET api/pay/order/query?tradeNo&channel: the state of the data set's payment order
        // ("payOrders": 0 unpaid, 1 paid and being delivered, 2 done) and, once done, what it
        // bought {payAmount (yuan), title, expectExpire (order time + the product's days),
        // autoRenewalInfo}. Payment never completes here, so orders stay as the data has them.
        server.route("/api/pay/order/query", (req, store) -> {
            String tradeNo = req.get("tradeNo", null);
            if (tradeNo == null) {
                return StandInServer.error(BAD_REQUEST, "tradeNo is required");
            }
            JsonObject order = store.find("payOrders", "tradeNo", tradeNo);
            if (order == null || (req.get("channel", null) != null
                    && num(order, "channel") != req.getInt("channel", -1))) {
                return StandInServer.error(NOT_FOUND, "没有这个订单");
            }
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.addProperty("state", num(order, "state"));
            if (num(order, "state") == 2) {
                JsonObject product = store.find("products", "id", str(order, "pid"));
                JsonObject bought = new JsonObject();
                long price = product == null ? 0 : num(product, "price");
                bought.addProperty("payAmount", String.format(java.util.Locale.ROOT, "%d.%02d", price / 100, price % 100));
                bought.addProperty("title", product == null ? "" : str(product, "name"));
                bought.addProperty("expectExpire", num(order, "time") + (product == null ? 0 : num(product, "days") * DAY_MS));
                bought.addProperty("autoRenewalInfo", "");
                o.add("bought", bought);
            }
            return o;
        });
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String payload) {
        return new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8);
    }
}
