/*
 * Stand-in server's star routes: the star home (followed, recommended, hot and ranked stars,
 * banners), star search and detail, works, videos and programs, bills, fan ranks by period, and
 * following a star. A star's fan level and ranks are computed from the bills (gifts, experience)
 * in the data set.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class StarEndpoints {

    /** The categories of a star's works the star page knows: series, music videos, variety shows. */
    static final int SERIES = 1;
    static final int MUSIC_VIDEO = 2;
    static final int VARIETY = 3;

    private StarEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/star/recommend: stars the user doesn't follow yet, most fans first.
        server.route("/api/star/recommend", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            JsonObject o = new JsonObject();
            o.add("stars", starViews(store, notFollowed(store, viewer), "fansCount"));
            return o;
        });

        // GET api/star/index: the star home. For the Retrofit reader (SvrStarIndex): idols (the
        // stars the user follows), rcmdStars (the others), banners, starHotBanners, rankStars (by
        // pop) and starRankLoc; for the Volley reader (StarIndexResult): hotStars, idolStars.
        server.route("/api/star/index", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> idols = followed(store, viewer);
            JsonObject o = new JsonObject();
            JsonArray idolViews = starViews(store, idols, "fansCount");
            for (JsonElement e : idolViews) {
                // When the viewer joined the star's fan club (RecommendStarFragment sorts by it).
                JsonObject idol = e.getAsJsonObject();
                for (JsonObject f : store.where("starFollows", f -> num(f, "uid") == viewer
                        && num(f, "sid") == num(idol, "sid"))) {
                    idol.addProperty("followTime", num(f, "time"));
                }
            }
            o.add("idols", idolViews);
            o.add("rcmdStars", starViews(store, notFollowed(store, viewer), "fansCount"));
            o.add("banners", banners(store, "star"));
            o.add("starHotBanners", banners(store, "starHot"));
            JsonArray rank = new JsonArray();
            // The top star of each rank the banner's rank card shows, in its order: popular (type
            // 1), soar (61) and advance (41), taken by pop.
            int[] rankTypes = {1, 61, 41};
            for (JsonElement s : starViews(store, DataStore.list(store.all("stars")), "pop")) {
                if (rank.size() == rankTypes.length) {
                    break;
                }
                JsonObject top = new JsonObject();
                top.addProperty("type", rankTypes[rank.size()]);
                top.add("sid", s.getAsJsonObject().get("sid"));
                top.add("name", s.getAsJsonObject().get("name"));
                top.add("thumb", s.getAsJsonObject().get("thumb"));
                rank.add(top);
            }
            o.add("rankStars", rank);
            o.addProperty("starRankLoc", num(Endpoints.config(store), "starRankLoc"));
            o.add("hotStars", starViews(store, DataStore.list(store.all("stars")), "pop"));
            o.add("idolStars", starViews(store, idols, "fansCount"));
            return o;
        });

        // GET api/star/hotStars?offset&count: the stars by pop, from offset.
        server.route("/api/star/hotStars", (req, store) -> {
            List<JsonObject> stars = DataStore.list(starViews(store, DataStore.list(store.all("stars")), "pop"));
            int offset = req.getInt("offset", 0);
            JsonObject o = new JsonObject();
            o.add("hotStars", DataStore.page(stars, offset, req.getInt("count", Endpoints.pageSize(store))));
            o.addProperty("offset", offset);
            return o;
        });

        // GET api/star/hotVideos?offset&count: videos of stars, most played first, from offset.
        server.route("/api/star/hotVideos", (req, store) -> {
            List<JsonObject> videos = hotVideos(store, Endpoints.viewer(req, store));
            int offset = req.getInt("offset", 0);
            int count = req.getInt("count", Endpoints.pageSize(store));
            JsonObject o = new JsonObject();
            o.add("videos", DataStore.page(videos, offset, count));
            o.addProperty("offset", offset);
            o.addProperty("more", offset + count < videos.size() ? 1 : 0);
            return o;
        });

        // GET api/star/hotVideos/page?page(from 1): a page of the same videos; danmu 1 when one
        // of them has danmaku.
        server.route("/api/star/hotVideos/page", (req, store) -> {
            List<JsonObject> videos = hotVideos(store, Endpoints.viewer(req, store));
            JsonObject o = Endpoints.page(new JsonObject(), "videos", videos, req.getInt("page", 1), 1, Endpoints.pageSize(store));
            int danmu = 0;
            for (JsonElement v : o.getAsJsonArray("videos")) {
                danmu = Math.max(danmu, v.getAsJsonObject().get("danmu").getAsInt() > 0 ? 1 : 0);
            }
            o.addProperty("danmu", danmu);
            return o;
        });

        // GET api/star/search?keyword: the stars whose name holds the keyword.
        server.route("/api/star/search", (req, store) -> {
            String keyword = req.get("keyword", "").trim();
            JsonObject o = new JsonObject();
            o.add("stars", keyword.isEmpty() ? new JsonArray()
                    : starViews(store, store.search("stars", keyword, "name"), "fansCount"));
            return o;
        });

        // GET api/star/detail?sid: the star, the signed-in user's fan card (null without a user
        // or for one not in the star's fan club) and the categories of the star's works.
        server.route("/api/star/detail", (req, store) -> {
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long viewer = Endpoints.viewer(req, store);
            JsonObject o = new JsonObject();
            o.add("star", starView(store, star));
            long sid = num(star, "sid");
            o.add("fan", StarExtraEndpoints.isMember(store, sid, viewer) ? fanCard(store, sid, viewer) : null);
            o.add("workCates", workCates(store, num(star, "sid")));
            o.add("tabs", StarExtraEndpoints.tabs(store, star));
            o.add("fanRankInfo", StarExtraEndpoints.fanRankInfo(store, num(star, "sid")));
            return o;
        });

        // GET api/star/info?sid: the star (Star) with its availability, board and work categories.
        server.route("/api/star/info", (req, store) -> {
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            JsonObject o = new JsonObject();
            o.add("star", starView(store, star));
            o.addProperty("available", num(star, "available"));
            o.addProperty("forum", num(star, "forum"));
            o.addProperty("forumMsg", str(star, "forumMsg"));
            o.add("workCates", workCates(store, num(star, "sid")));
            return o;
        });

        // GET api/star/works?sid&cate&offset&count: the star's works of category cate (0: all):
        // 1 the series, 3 the variety shows, 2 (music videos) the star's videos, with their gvid
        // and vid.
        server.route("/api/star/works", (req, store) -> {
            long sid = req.getLong("sid", 0);
            int cate = req.getInt("cate", 0);
            List<JsonObject> works = new ArrayList<>();
            for (JsonObject s : starSeries(store, sid)) {
                if (cate == 0 || workCate(s) == cate) {
                    JsonObject w = new JsonObject();
                    w.addProperty("id", num(s, "sid"));
                    w.addProperty("sid", str(s, "sid"));
                    w.addProperty("title", str(s, "name"));
                    w.addProperty("thumb", str(s, "poster"));
                    w.addProperty("intro", str(s, "intro"));
                    w.addProperty("cate", workCate(s));
                    works.add(w);
                }
            }
            if (cate == 0 || cate == MUSIC_VIDEO) {
                for (JsonObject v : starVideos(store, sid)) {
                    JsonObject w = new JsonObject();
                    w.addProperty("gvid", str(v, "gvid"));
                    w.addProperty("vid", str(v, "vid"));
                    w.addProperty("title", str(v, "title"));
                    w.addProperty("thumb", str(v, "thumb"));
                    w.addProperty("intro", str(v, "intro"));
                    w.addProperty("cate", MUSIC_VIDEO);
                    works.add(w);
                }
            }
            int offset = req.getInt("offset", 0);
            int count = req.getInt("count", Endpoints.pageSize(store));
            JsonObject o = new JsonObject();
            o.add("works", DataStore.page(works, offset, count));
            o.addProperty("more", offset + count < works.size() ? 1 : 0);
            return o;
        });

        // GET api/star/videos?sid&sort&offset&count: the star's videos, newest first (sort 1 or
        // "h": most played first). Asked by page (from 1; count 4 unless given) instead, page 1
        // also holds stickyVideos (the star's stuck videos, at most 3, not repeated in videos);
        // moderator is 1 when the viewer may manage the star's videos. Videos a moderator
        // deleted from the star's feed are left out.
        server.route("/api/star/videos", (req, store) -> {
            long sid = req.getLong("sid", 0);
            String sort = req.get("sort", "0");
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> videos = store.where("videos", v -> num(v, "starId") == sid
                    && store.where("starVideoDeletes", d -> num(d, "sid") == sid && same(d, "gvid", str(v, "gvid"))).isEmpty());
            videos = Endpoints.sortedDesc(videos, "1".equals(sort) || "h".equals(sort) ? "play" : "publishTime");
            JsonObject o = new JsonObject();
            o.addProperty("moderator", StarExtraEndpoints.isModerator(store, sid, viewer) ? 1 : 0);
            if (req.get("page", null) != null) {
                List<JsonObject> sticky = new ArrayList<>();
                for (JsonObject st : Endpoints.sortedDesc(store.where("starStickyVideos", st -> num(st, "sid") == sid), "time")) {
                    for (JsonObject v : videos) {
                        if (same(v, "gvid", str(st, "gvid")) && sticky.size() < 3) {
                            sticky.add(v);
                        }
                    }
                }
                List<JsonObject> rest = new ArrayList<>(videos);
                rest.removeAll(sticky);
                int page = req.getInt("page", 1);
                List<JsonObject> items = Endpoints.videoItems(store, rest, viewer);
                List<JsonObject> stickyItems = page <= 1 ? Endpoints.videoItems(store, sticky, viewer) : new ArrayList<>();
                for (List<JsonObject> list : List.of(items, stickyItems)) {
                    for (JsonObject item : list) {
                        // refined by a moderator (api/star/video/refine)
                        item.addProperty("prime", StarExtraEndpoints.refined(store, sid, str(item, "gvid")) ? 1 : 0);
                    }
                }
                Endpoints.page(o, "videos", items, page, 1, req.getInt("count", 4));
                o.add("stickyVideos", Endpoints.toArray(stickyItems));
                return o;
            }
            int offset = req.getInt("offset", 0);
            int count = req.getInt("count", Endpoints.pageSize(store));
            o.add("videos", DataStore.page(Endpoints.videoItems(store, videos, viewer), offset, count));
            o.addProperty("offset", offset);
            o.addProperty("more", offset + count < videos.size() ? 1 : 0);
            return o;
        });

        // GET api/star/programs?sid: the series the star is in, latest updated first.
        server.route("/api/star/programs", (req, store) -> {
            long sid = req.getLong("sid", 0);
            JsonObject o = new JsonObject();
            o.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store, Endpoints.sortedDesc(starSeries(store, sid), "updateTime"))));
            // and the star's live programs (the data set's "starPrograms" of the star)
            o.add("programs", Endpoints.toArray(store.where("starPrograms", pr -> num(pr, "stid") == sid)));
            return o;
        });

        // POST api/star/follow (form sid, follow 1|0): the signed-in user follows or leaves the
        // star; the star's fansCount follows.
        server.route("/api/star/follow", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long uid = Endpoints.uid(user);
            long sid = num(star, "sid");
            boolean follow = req.getInt("follow", 1) == 1;
            boolean was = !store.where("starFollows", f -> num(f, "uid") == uid && num(f, "sid") == sid).isEmpty();
            if (follow && !was) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("sid", sid);
                f.addProperty("time", System.currentTimeMillis());
                store.all("starFollows").add(f);
                star.addProperty("fansCount", num(star, "fansCount") + 1);
            } else if (!follow && was) {
                store.removeWhere("starFollows", f -> num(f, "uid") == uid && num(f, "sid") == sid);
                star.addProperty("fansCount", Math.max(0, num(star, "fansCount") - 1));
            }
            JsonObject o = new JsonObject();
            o.addProperty("sid", String.valueOf(sid));
            o.addProperty("isFollow", follow);
            return o;
        });

        // GET api/star/bills?sid&type(1 gifts, 2 fans experience)&page(from 1): the star's bills
        // of that type, newest first, with the star's pop and the user's experience with it.
        server.route("/api/star/bills", (req, store) -> {
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long sid = num(star, "sid");
            int type = req.getInt("type", 1);
            List<JsonObject> bills = new ArrayList<>();
            for (JsonObject b : Endpoints.sortedDesc(store.where("starBills", b -> num(b, "sid") == sid && num(b, "type") == type), "time")) {
                JsonObject u = store.find("users", "uid", str(b, "uid"));
                JsonObject o = new JsonObject();
                o.addProperty("nick", str(u, "nick"));
                o.addProperty("avatar", str(u, "avatar"));
                o.addProperty("desc", str(b, "desc"));
                o.addProperty("value", num(b, "value"));
                o.addProperty("time", num(b, "time"));
                bills.add(o);
            }
            JsonObject o = Endpoints.page(new JsonObject(), "bills", bills, req.getInt("page", 1), 1, Endpoints.pageSize(store));
            o.addProperty("pop", num(star, "pop"));
            long viewer = Endpoints.viewer(req, store);
            o.addProperty("exp", viewer == 0 ? 0 : experience(store, sid, viewer));
            return o;
        });

        // GET api/star/rank/dates?rid: the periods of rank rid, latest first.
        server.route("/api/star/rank/dates", (req, store) -> {
            long rid = req.getLong("rid", 0);
            JsonArray ranks = new JsonArray();
            for (JsonObject d : Endpoints.sortedDesc(store.where("starRankDates", d -> num(d, "rid") == rid), "rrid")) {
                JsonObject o = new JsonObject();
                o.addProperty("rrid", num(d, "rrid"));
                o.addProperty("title", str(d, "title"));
                ranks.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("ranks", ranks);
            return o;
        });

        // GET api/star/fans/contribution?sid&type&phase: the star's fans ranked by the value of
        // the gifts they gave in the period (type, phase; no phase: the latest of the type), the
        // periods of the type, and the signed-in user's own place. rankInfo's title is the period's
        // title, which the period picker looks for among the periods.
        server.route("/api/star/fans/contribution", (req, store) -> {
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return StandInServer.error(NOT_FOUND, "没有这位明星");
            }
            long sid = num(star, "sid");
            int type = req.getInt("type", 1);
            List<JsonObject> periods = store.where("fanRankPeriods", p -> num(p, "type") == type);
            periods.sort(Comparator.comparingLong(p -> num(p, "phase")));
            if (periods.isEmpty()) {
                return StandInServer.error(NOT_FOUND, "没有这个榜单");
            }
            String phase = req.get("phase", null);
            JsonObject period = phase == null ? periods.get(periods.size() - 1) : null;
            for (JsonObject p : periods) {
                if (phase != null && same(p, "phase", phase)) {
                    period = p;
                }
            }
            if (period == null) {
                return StandInServer.error(NOT_FOUND, "没有这一期");
            }
            long start = num(period, "start");
            long end = num(period, "end");
            Map<Long, Long> sums = new LinkedHashMap<>();
            long last = 0;
            for (JsonObject b : store.where("starBills", b -> num(b, "sid") == sid && num(b, "type") == 1
                    && num(b, "time") >= start && num(b, "time") < end)) {
                sums.merge(num(b, "uid"), num(b, "value"), Long::sum);
                last = Math.max(last, num(b, "time"));
            }
            List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
            ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
            long viewer = Endpoints.viewer(req, store);
            JsonArray fans = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                long uid = ranked.get(i).getKey();
                JsonObject u = store.find("users", "uid", String.valueOf(uid));
                JsonObject f = new JsonObject();
                f.addProperty("uid", String.valueOf(uid));
                f.addProperty("nick", str(u, "nick"));
                f.addProperty("avatar", str(u, "avatar"));
                f.addProperty("index", i + 1);
                f.addProperty("rise", 0);
                f.addProperty("value", ranked.get(i).getValue());
                f.addProperty("levelSimpleIcon", "/img/fan-level-" + level(experience(store, sid, uid)) + ".png");
                if (i > 0) {
                    f.addProperty("gap", ranked.get(i - 1).getValue() - ranked.get(i).getValue());
                }
                fans.add(f);
                if (uid == viewer) {
                    mine = f;
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", str(period, "title"));
            info.addProperty("lastUpdateTime", last == 0 ? start : last);
            info.add("fanInfos", fans);
            JsonArray ranks = new JsonArray();
            for (JsonObject p : periods) {
                JsonObject r = new JsonObject();
                r.addProperty("sid", sid);
                r.addProperty("type", type);
                r.addProperty("phase", num(p, "phase"));
                r.addProperty("title", str(p, "title"));
                ranks.add(r);
            }
            JsonObject o = new JsonObject();
            o.add("rankInfo", info);
            o.add("ranks", ranks);
            o.add("fanInfo", mine);
            return o;
        });
    }

    /** A star in the fields of SvrStar and of the app's Star record. */
    static JsonObject starView(DataStore store, JsonObject s) {
        long sid = num(s, "sid");
        JsonObject o = new JsonObject();
        o.addProperty("sid", sid);
        o.addProperty("name", str(s, "name"));
        o.addProperty("thumb", str(s, "thumb"));
        o.addProperty("intro", str(s, "intro"));
        o.addProperty("fansCount", num(s, "fansCount"));
        o.addProperty("pop", num(s, "pop"));
        o.addProperty("baikeUrl", str(s, "baikeUrl"));
        o.addProperty("poster", str(s, "poster"));
        o.addProperty("available", num(s, "available"));
        o.addProperty("forum", num(s, "forum"));
        o.addProperty("forumMsg", str(s, "forumMsg"));
        StringBuilder cates = new StringBuilder();
        for (JsonElement c : workCates(store, sid)) {
            cates.append(cates.length() == 0 ? "" : ",").append(c.getAsInt());
        }
        o.addProperty("workCates", cates.toString());
        return o;
    }

    static JsonArray starViews(DataStore store, List<JsonObject> stars, String orderField) {
        JsonArray out = new JsonArray();
        for (JsonObject s : Endpoints.sortedDesc(stars, orderField)) {
            out.add(starView(store, s));
        }
        return out;
    }

    static List<JsonObject> followed(DataStore store, long viewer) {
        return store.where("stars", s -> viewer != 0 && !store.where("starFollows",
                f -> num(f, "uid") == viewer && num(f, "sid") == num(s, "sid")).isEmpty());
    }

    static List<JsonObject> notFollowed(DataStore store, long viewer) {
        List<JsonObject> idols = followed(store, viewer);
        return store.where("stars", s -> !idols.contains(s));
    }

    /** The series whose stars name sid. */
    static List<JsonObject> starSeries(DataStore store, long sid) {
        return store.where("series", s -> {
            if (s.has("stars")) {
                for (JsonElement e : s.getAsJsonArray("stars")) {
                    if (e.getAsLong() == sid) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The star's videos: the works of category 2 (music videos). */
    static List<JsonObject> starVideos(DataStore store, long sid) {
        return store.where("videos", v -> num(v, "starId") == sid);
    }

    /** A series' category among the star's works: a variety show (its cates hold "variety") or a series. */
    static int workCate(JsonObject series) {
        return series.has("cates") && series.getAsJsonArray("cates").contains(new JsonPrimitive("variety")) ? VARIETY : SERIES;
    }

    static JsonArray workCates(DataStore store, long sid) {
        TreeSet<Long> cates = new TreeSet<>();
        for (JsonObject s : starSeries(store, sid)) {
            cates.add((long) workCate(s));
        }
        if (!starVideos(store, sid).isEmpty()) {
            cates.add((long) MUSIC_VIDEO);
        }
        JsonArray out = new JsonArray();
        for (long c : cates) {
            out.add(c);
        }
        return out;
    }

    private static JsonArray banners(DataStore store, String place) {
        JsonArray out = new JsonArray();
        for (JsonObject b : store.where("banners", b -> same(b, "place", place))) {
            JsonObject o = new JsonObject();
            o.addProperty("title", str(b, "title"));
            o.addProperty("imgUrl", str(b, "imgUrl"));
            o.addProperty("action", num(b, "action"));
            o.addProperty("data", str(b, "data"));
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> hotVideos(DataStore store, long viewer) {
        return Endpoints.videoItems(store, Endpoints.sortedDesc(store.where("videos", v -> num(v, "starId") > 0), "play"), viewer);
    }

    /** The experience uid has with star sid: the value of all their bills. */
    static long experience(DataStore store, long sid, long uid) {
        long exp = 0;
        for (JsonObject b : store.where("starBills", b -> num(b, "sid") == sid && num(b, "uid") == uid)) {
            exp += num(b, "value");
        }
        return exp;
    }

    static int level(long exp) {
        return 1 + (int) Math.min(9, exp / 100);
    }

    /** The fan card (SvrStarFan) of uid for star sid. */
    static JsonObject fanCard(DataStore store, long sid, long uid) {
        int level = level(experience(store, sid, uid));
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        List<JsonObject> checkins = store.where("starBills", b -> num(b, "sid") == sid && num(b, "uid") == uid && num(b, "type") == 2);
        boolean checkedToday = false;
        for (JsonObject c : checkins) {
            checkedToday |= Instant.ofEpochMilli(num(c, "time")).atZone(ZoneId.systemDefault()).toLocalDate().equals(today);
        }
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        o.addProperty("levelIcon", "/img/fan-level-" + level + ".png");
        o.addProperty("levelSimpleIcon", "/img/fan-level-" + level + ".png");
        o.addProperty("titleIcon", "/img/fan-title-" + level + ".png");
        o.addProperty("serial", checkins.size());
        o.addProperty("checkin", checkedToday ? 1 : 0);
        int unfinished = 0;
        for (JsonElement t : StarExtraEndpoints.dailyTasks(store, uid)) {
            unfinished += num(t.getAsJsonObject(), "cpCount") < num(t.getAsJsonObject(), "cpLimit") ? 1 : 0;
        }
        o.addProperty("unfinished", unfinished);
        o.addProperty("gift", store.where("starBills", b -> num(b, "sid") == sid && num(b, "uid") == uid && num(b, "type") == 1).size());
        return o;
    }
}
