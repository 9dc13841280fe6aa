/*
 * Stand-in server's star fan-club routes: a member's fan card, the daily check-in and visit
 * tasks, and the moderators' actions on a star's video feed (refine, sticky, delete), stored and
 * read back by api/star/fan, api/star/detail and api/star/videos.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

final class StarExtraEndpoints {

    /** rescode of a fan-club request by a user who doesn't follow the star. */
    static final int NOT_A_MEMBER = 30401;
    /** rescode of a second check-in on one day. */
    static final int ALREADY_CHECKED_IN = 30402;
    /** rescode of a feed action by a user who isn't the star's moderator. */
    static final int NOT_MODERATOR = 30403;
    /** Experience a check-in gives. */
    private static final int CHECKIN_EXP = 10;
    /** Videos at most stuck on top of a star's feed. */
    private static final int MAX_STICKY = 3;

    private StarExtraEndpoints() {
    }

    static void register(StandInServer server) {
        PointEndpoints.register(server);

        // GET api/star/fan?sid: {fan: the signed-in member's fan card, null when not a member}.
        server.route("/api/star/fan", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long sid = num(star, "sid");
            long uid = Endpoints.uid(user);
            JsonObject o = new JsonObject();
            o.add("fan", isMember(store, sid, uid) ? StarEndpoints.fanCard(store, sid, uid) : JsonNull.INSTANCE);
            return o;
        });

        // POST api/star/sign (form sid): a member's check-in of today, kept as a fan-experience
        // bill: {stres: {exp gained, upgrade (the new level) when the level rose, else null}}.
        server.route("/api/star/sign", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long sid = num(star, "sid");
            long uid = Endpoints.uid(user);
            if (!isMember(store, sid, uid)) {
                return StandInServer.error(NOT_A_MEMBER, "关注后才能签到");
            }
            if (num(StarEndpoints.fanCard(store, sid, uid), "checkin") == 1) {
                return StandInServer.error(ALREADY_CHECKED_IN, "今天已经签到过了");
            }
            int before = StarEndpoints.level(StarEndpoints.experience(store, sid, uid));
            JsonObject bill = new JsonObject();
            bill.addProperty("sid", sid);
            bill.addProperty("type", 2);
            bill.addProperty("uid", uid);
            bill.addProperty("desc", "签到");
            bill.addProperty("value", CHECKIN_EXP);
            bill.addProperty("time", System.currentTimeMillis());
            store.insert("starBills", "bid", bill);
            int after = StarEndpoints.level(StarEndpoints.experience(store, sid, uid));
            JsonObject stres = new JsonObject();
            stres.addProperty("exp", CHECKIN_EXP);
            if (after > before) {
                JsonObject upgrade = new JsonObject();
                upgrade.addProperty("level", after);
                upgrade.addProperty("starName", str(star, "name"));
                upgrade.addProperty("title", "恭喜升到" + after + "级");
                upgrade.addProperty("upgradeIcon", "/img/fan-level-" + after + ".png");
                stres.add("upgrade", upgrade);
            } else {
                stres.add("upgrade", JsonNull.INSTANCE);
            }
            JsonObject o = new JsonObject();
            o.add("stres", stres);
            return o;
        });

        // GET api/star/tasks?sid: the signed-in user's tasks at the star's fan club with today's
        // progress: daily tasks (1 comment on posts, as the task list labels type 1; check-in is
        // the header's 签到) and post tasks (24 comment on the latest topics), each {type, title,
        // rule, cpExp, cpCount, cpLimit}.
        server.route("/api/star/tasks", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            int comments = commentsToday(store, Endpoints.uid(user));
            JsonArray posts = new JsonArray();
            posts.add(task(24, "评论最新帖子", "评论应援会里最新的帖子", 5, Math.min(comments, 5), 5));
            JsonObject o = new JsonObject();
            o.add("dailyTasks", dailyTasks(store, Endpoints.uid(user)));
            o.add("postTasks", posts);
            return o;
        });

        // GET bbs/api/forum/seriesTopics?sid&page(from 1): topics about the series, newest first.
        server.route("/bbs/api/forum/seriesTopics", (req, store) -> {
            String sid = req.get("sid", "");
            long viewer = Endpoints.viewer(req, store);
            java.util.List<JsonObject> topics = new java.util.ArrayList<>();
            for (JsonObject t : Endpoints.sortedDesc(store.where("topics", t -> same(t, "sid", sid)), "time")) {
                topics.add(CommunityEndpoints.topicView(store, t, viewer));
            }
            return Endpoints.page(new JsonObject(), "topics", topics, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // POST api/star/visit (form sid): counts a member's visit task of today.
        server.route("/api/star/visit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long sid = num(star, "sid");
            long uid = Endpoints.uid(user);
            if (!isMember(store, sid, uid)) {
                return StandInServer.error(NOT_A_MEMBER, "关注后才能完成任务");
            }
            String day = LocalDate.now(ZoneId.systemDefault()).toString();
            if (store.where("starVisits", v -> num(v, "sid") == sid && num(v, "uid") == uid && same(v, "day", day)).isEmpty()) {
                JsonObject visit = new JsonObject();
                visit.addProperty("sid", sid);
                visit.addProperty("uid", uid);
                visit.addProperty("day", day);
                store.all("starVisits").add(visit);
            }
            return Endpoints.ok();
        });

        // POST api/star/video/{refine|unrefine|sticky|unsticky|delete} (form sid, gvid, sort): a
        // moderator's action on a video of the star's feed.
        for (String action : new String[]{"refine", "unrefine", "sticky", "unsticky", "delete"}) {
            server.route("/api/star/video/" + action, (req, store) -> {
                JsonObject user = req.user(store);
                if (user == null) {
                    return Endpoints.notSignedIn();
                }
                long sid = req.getLong("sid", 0);
                String gvid = req.get("gvid", "");
                if (!isModerator(store, sid, Endpoints.uid(user))) {
                    return StandInServer.error(NOT_MODERATOR, "只有管理员可以操作");
                }
                if (store.where("videos", v -> same(v, "gvid", gvid) && num(v, "starId") == sid).isEmpty()) {
                    return StandInServer.error(NOT_FOUND, "没有这个视频");
                }
                String collection;
                switch (action) {
                    case "refine":
                    case "unrefine":
                        collection = "starVideoRefines";
                        break;
                    case "sticky":
                    case "unsticky":
                        collection = "starStickyVideos";
                        break;
                    default:
                        collection = "starVideoDeletes";
                        break;
                }
                boolean add = !action.startsWith("un");
                boolean there = !store.where(collection, r -> num(r, "sid") == sid && same(r, "gvid", gvid)).isEmpty();
                if (add && !there) {
                    if ("sticky".equals(action) && store.where(collection, r -> num(r, "sid") == sid).size() >= MAX_STICKY) {
                        return StandInServer.error(Endpoints.BAD_REQUEST, "最多置顶" + MAX_STICKY + "个视频");
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("sid", sid);
                    r.addProperty("gvid", gvid);
                    r.addProperty("time", System.currentTimeMillis());
                    store.all(collection).add(r);
                } else if (!add) {
                    store.removeWhere(collection, r -> num(r, "sid") == sid && same(r, "gvid", gvid));
                }
                JsonObject o = Endpoints.ok();
                o.addProperty("message", "操作成功");
                return o;
            });
        }
    }

    /** Replies uid wrote on topics today (a short video's comments, with a gvid, are another task's). */
    private static int commentsToday(DataStore store, long uid) {
        long dayStart = LocalDate.now(ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return store.where("posts", p -> !p.has("gvid") && num(p, "uid") == uid && num(p, "time") >= dayStart).size();
    }

    /** The daily tasks of uid, also counted by the fan card's unfinished. */
    static JsonArray dailyTasks(DataStore store, long uid) {
        JsonArray daily = new JsonArray();
        daily.add(task(1, "评论帖子", "在应援会评论帖子", 5, Math.min(commentsToday(store, uid), 3), 3));
        return daily;
    }

    private static JsonObject task(int type, String title, String rule, int exp, int count, int limit) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("title", title);
        t.addProperty("rule", rule);
        t.addProperty("cpExp", exp);
        t.addProperty("cpCount", count);
        t.addProperty("cpLimit", limit);
        return t;
    }

    /** The star page's fans contribution entry: open 1 when ranks have periods, and the three
     *  fans with the most contribution (bills of type 1) so far. */
    static JsonObject fanRankInfo(DataStore store, long sid) {
        java.util.Map<Long, Long> sums = new java.util.LinkedHashMap<>();
        for (JsonObject b : store.where("starBills", b -> num(b, "sid") == sid && num(b, "type") == 1)) {
            sums.merge(num(b, "uid"), num(b, "value"), Long::sum);
        }
        java.util.List<java.util.Map.Entry<Long, Long>> ranked = new java.util.ArrayList<>(sums.entrySet());
        ranked.sort(java.util.Map.Entry.<Long, Long>comparingByValue().reversed());
        JsonArray top = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 3; i++) {
            long uid = ranked.get(i).getKey();
            JsonObject u = store.find("users", "uid", String.valueOf(uid));
            JsonObject f = new JsonObject();
            f.addProperty("uid", String.valueOf(uid));
            f.addProperty("nick", str(u, "nick"));
            f.addProperty("avatar", str(u, "avatar"));
            f.addProperty("index", i + 1);
            top.add(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("open", store.all("fanRankPeriods").size() == 0 ? 0 : 1);
        o.add("topFanInfos", top);
        return o;
    }

    static boolean isMember(DataStore store, long sid, long uid) {
        return uid != 0 && !store.where("starFollows", f -> num(f, "uid") == uid && num(f, "sid") == sid).isEmpty();
    }

    /** A star's moderators: the moderator of its board, and every admin. */
    static boolean isModerator(DataStore store, long sid, long uid) {
        if (uid == 0) {
            return false;
        }
        JsonObject user = store.find("users", "uid", String.valueOf(uid));
        if (user != null && "admin".equals(str(user, "role"))) {
            return true;
        }
        JsonObject star = store.find("stars", "sid", String.valueOf(sid));
        JsonObject board = star == null || num(star, "forum") == 0 ? null : store.find("boards", "bid", str(star, "forum"));
        return board != null && num(board, "moderator") == uid;
    }

    /** Whether a video of the star's feed was refined by a moderator. */
    static boolean refined(DataStore store, long sid, String gvid) {
        return !store.where("starVideoRefines", r -> num(r, "sid") == sid && same(r, "gvid", gvid)).isEmpty();
    }

    /** The star page's tabs: topics when it has a board, videos and works when it has any. */
    static JsonArray tabs(DataStore store, JsonObject star) {
        long sid = num(star, "sid");
        JsonArray tabs = new JsonArray();
        if (num(star, "forum") != 0) {
            tabs.add(tab(1, "帖子"));
        }
        if (!store.where("videos", v -> num(v, "starId") == sid).isEmpty()) {
            tabs.add(tab(2, "视频"));
        }
        if (!StarEndpoints.starSeries(store, sid).isEmpty()) {
            tabs.add(tab(3, "作品"));
        }
        return tabs;
    }

    private static JsonObject tab(int type, String title) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("title", title);
        return t;
    }
}
