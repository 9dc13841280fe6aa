/*
 * Stand-in server's reward ad routes: the ad config of a reward slot (the data set's
 * "rewardSlots", by scope) and the reward for an ad watched under a config answer's trace id.
 * Payloads travel as Base64 of their JSON text, as the app's PayloadCodec writes and reads them.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.BAD_REQUEST;
import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

final class MoneyEndpoints {

    /** rescode of a reward asked for a second time under the same trace id. */
    static final int ALREADY_REWARDED = 10409;
    /** How long a reward token is good for. */
    private static final long TOKEN_TTL_MS = 30 * 60 * 1000L;

    private MoneyEndpoints() {
    }

    static void register(StandInServer server) {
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

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String payload) {
        return new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8);
    }
}
