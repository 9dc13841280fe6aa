/*
 * Stand-in server's endpoints: one route per path that the app calls, each computing its answer
 * from the data set and the request. Each area adds the paths its service interfaces declare.
 */
package com.brirenix.hanju.standin;

import com.google.gson.JsonObject;

final class Endpoints {

    /** rescode of an answer to a request that needs a signed-in user and has none. */
    static final int NOT_SIGNED_IN = 10001;
    /** rescode of an answer about a record that isn't in the data set. */
    static final int NOT_FOUND = 10404;

    private Endpoints() {
    }

    static void register(StandInServer server) {
        // The series index: every series, newest update first is the data set's order.
        server.route("/api/series/index", (req, store) -> {
            JsonObject o = new JsonObject();
            o.add("seriesList", store.all("series"));
            return o;
        });

        // POST user/location (form lat, lng): stores the reported place, with the user when one
        // is signed in, and the time it came; a later report of the same user replaces it.
        server.route("/user/location", (req, store) -> {
            String lat = req.get("lat", null);
            String lng = req.get("lng", null);
            if (lat == null || lng == null) {
                return StandInServer.error(400, "lat and lng are required");
            }
            JsonObject user = req.user(store);
            String uid = user == null ? "" : user.get("uid").getAsString();
            JsonObject place = uid.isEmpty() ? null : store.find("locations", "uid", uid);
            if (place == null) {
                place = new JsonObject();
                place.addProperty("uid", uid);
                store.all("locations").add(place);
            }
            place.addProperty("lat", Double.parseDouble(lat));
            place.addProperty("lng", Double.parseDouble(lng));
            place.addProperty("time", System.currentTimeMillis());
            return new JsonObject();
        });

        // GET user/bind/check?video=1|0: whether the signed-in user must bind a phone before
        // posting a video (video=1) or a post (video=0): the scene's rule says a phone is needed
        // and the user has none.
        server.route("/user/bind/check", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return StandInServer.error(NOT_SIGNED_IN, "请先登录");
            }
            String scene = req.getInt("video", 0) == 1 ? "video" : "post";
            JsonObject rule = store.find("bindRules", "scene", scene);
            boolean ruleNeedsPhone = rule != null && rule.get("needBindMobile").getAsInt() == 1;
            return bindAnswer(ruleNeedsPhone && !hasMobile(user));
        });

        // GET board/check?bid=: whether the signed-in user must bind a phone before creating a
        // topic on the board: the board asks for one and the user has none.
        server.route("/board/check", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return StandInServer.error(NOT_SIGNED_IN, "请先登录");
            }
            JsonObject board = store.find("boards", "bid", req.get("bid", ""));
            if (board == null) {
                return StandInServer.error(NOT_FOUND, "没有这个版块");
            }
            boolean boardNeedsPhone = board.get("needBindMobile").getAsInt() == 1;
            return bindAnswer(boardNeedsPhone && !hasMobile(user));
        });
    }

    private static boolean hasMobile(JsonObject user) {
        return user.has("mobile") && !user.get("mobile").isJsonNull() && !user.get("mobile").getAsString().isEmpty();
    }

    private static JsonObject bindAnswer(boolean needBind) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", 0);
        o.addProperty("isNeedBindMobile", needBind);
        return o;
    }
}
