/*
 * Stand-in server's routes of users following users: follow and unfollow, the feed of followed
 * authors, follow and fan lists (paged by the time and id of the last row seen), and authors to
 * follow. Relations (see Endpoints.relation): 1 not following, 2 following, 3 both ways.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FollowEndpoints {

    static final int FOLLOWED_ALREADY = 35001;
    static final int FOLLOW_SELF = 35002;
    /** How many authors follow/recommend and the feed's recommendations hold. */
    private static final int RECOMMEND_COUNT = 5;

    private FollowEndpoints() {
    }

    static void register(StandInServer server) {
        // POST user/follow (JSON {uid}): the signed-in user follows uid; 35001 when already.
        server.route("/user/follow", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long me = Endpoints.uid(user);
            long other = req.getLong("uid", 0);
            if (store.find("users", "uid", String.valueOf(other)) == null) {
                return StandInServer.error(NOT_FOUND, "用户不存在");
            }
            if (other == me) {
                return StandInServer.error(FOLLOW_SELF, "不能关注自己");
            }
            if (Endpoints.follows(store, me, other)) {
                JsonObject o = StandInServer.error(FOLLOWED_ALREADY, "已经关注了");
                o.addProperty("relation", Endpoints.relation(store, me, other));
                return o;
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", me);
            f.addProperty("fuid", other);
            f.addProperty("time", System.currentTimeMillis());
            store.insert("follows", "id", f);
            JsonObject o = Endpoints.ok();
            o.addProperty("relation", Endpoints.relation(store, me, other));
            return o;
        });

        // POST user/unfollow (JSON {uid}).
        server.route("/user/unfollow", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long me = Endpoints.uid(user);
            long other = req.getLong("uid", 0);
            store.removeWhere("follows", f -> num(f, "uid") == me && num(f, "fuid") == other);
            JsonObject o = Endpoints.ok();
            o.addProperty("relation", Endpoints.relation(store, me, other));
            return o;
        });

        // GET follow/videos?mode&offsetPub&offsetId&offset: the followed authors who published
        // videos, latest publisher first, a page from offset; the next page's offsets; on the
        // first page, authors to follow (recUsers).
        server.route("/follow/videos", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long me = Endpoints.uid(user);
            List<JsonObject> authors = new ArrayList<>();
            for (JsonObject f : store.where("follows", f -> num(f, "uid") == me)) {
                long fuid = num(f, "fuid");
                long latest = 0;
                for (JsonObject v : store.where("videos", v -> num(v, "uid") == fuid)) {
                    latest = Math.max(latest, num(v, "publishTime"));
                }
                JsonObject u = store.find("users", "uid", String.valueOf(fuid));
                if (latest > 0 && u != null) {
                    JsonObject view = Endpoints.userView(store, u, me);
                    view.addProperty("latestPublish", latest);
                    authors.add(view);
                }
            }
            authors = Endpoints.sortedDesc(authors, "latestPublish");
            int offset = req.getInt("offset", 0);
            int size = Endpoints.pageSize(store);
            JsonArray page = DataStore.page(authors, offset, size);
            JsonObject o = new JsonObject();
            o.add("users", page);
            o.add("recUsers", offset == 0 ? recommend(store, me, new HashSet<>(), true) : new JsonArray());
            o.addProperty("offset", offset + page.size());
            if (page.size() > 0) {
                JsonObject last = page.get(page.size() - 1).getAsJsonObject();
                o.addProperty("offsetPub", num(last, "latestPublish"));
                o.addProperty("offsetId", num(last, "uid"));
            } else {
                o.addProperty("offsetPub", req.getLong("offsetPub", 0));
                o.addProperty("offsetId", req.getLong("offsetId", 0));
            }
            return o;
        });

        // GET user/fans/mine, user/follows/mine (page, prevTime, prevId), user/fans, user/follows
        // (uid, page, prevTime, prevId): latest first, after the row (prevTime, prevId).
        server.route("/user/fans/mine", (req, store) -> mine(req, store, true));
        server.route("/user/follows/mine", (req, store) -> mine(req, store, false));
        server.route("/user/fans", (req, store) -> list(req, store, req.getLong("uid", 0), true));
        server.route("/user/follows", (req, store) -> list(req, store, req.getLong("uid", 0), false));

        // GET follow/recommend?mode&exUids: authors the user doesn't follow, most fans first,
        // without the uids in exUids (comma separated).
        server.route("/follow/recommend", (req, store) -> {
            long me = Endpoints.viewer(req, store);
            Set<Long> except = new HashSet<>();
            for (String s : req.get("exUids", "").split(",")) {
                try {
                    except.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                    // not a uid
                }
            }
            JsonObject o = new JsonObject();
            o.add("users", recommend(store, me, except, false));
            return o;
        });
    }

    private static JsonObject mine(StandInServer.Request req, DataStore store, boolean fans) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        return list(req, store, Endpoints.uid(user), fans);
    }

    /** The fans (or follows) of uid, a page after the row (prevTime, prevId). */
    private static JsonObject list(StandInServer.Request req, DataStore store, long uid, boolean fans) {
        if (store.find("users", "uid", String.valueOf(uid)) == null) {
            return StandInServer.error(NOT_FOUND, "用户不存在");
        }
        long viewer = Endpoints.viewer(req, store);
        List<JsonObject> rows = store.where("follows", f -> num(f, fans ? "fuid" : "uid") == uid);
        rows.sort(Comparator.comparingLong((JsonObject f) -> num(f, "time")).thenComparingLong(f -> num(f, "id")).reversed());
        long prevTime = req.getLong("prevTime", 0);
        long prevId = req.getLong("prevId", 0);
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject f : rows) {
            if (prevTime == 0 || num(f, "time") < prevTime || (num(f, "time") == prevTime && num(f, "id") < prevId)) {
                after.add(f);
            }
        }
        int size = Endpoints.pageSize(store);
        JsonArray users = new JsonArray();
        JsonObject last = null;
        for (int i = 0; i < after.size() && i < size; i++) {
            last = after.get(i);
            JsonObject u = store.find("users", "uid", String.valueOf(num(last, fans ? "uid" : "fuid")));
            if (u != null) {
                users.add(Endpoints.userView(store, u, viewer));
            }
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("prevTime", last == null ? prevTime : num(last, "time"));
        o.addProperty("prevId", last == null ? prevId : num(last, "id"));
        o.addProperty("more", after.size() > size);
        return o;
    }

    /** Users me doesn't follow, not me nor in except, most fans first (publishers only if asked). */
    private static JsonArray recommend(DataStore store, long me, Set<Long> except, boolean publishersOnly) {
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject u : DataStore.list(store.all("users"))) {
            long uid = Endpoints.uid(u);
            if (uid == me || except.contains(uid) || Endpoints.follows(store, me, uid)
                    || num(Endpoints.attr(u), "canceled") == 1) {
                continue;
            }
            JsonObject view = Endpoints.userView(store, u, me);
            if (publishersOnly && !view.has("publish")) {
                continue;
            }
            view.addProperty("fans", store.where("follows", f -> num(f, "fuid") == uid).size());
            candidates.add(view);
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : Endpoints.sortedDesc(candidates, "fans")) {
            if (out.size() < RECOMMEND_COUNT) {
                out.add(v);
            }
        }
        return out;
    }
}
