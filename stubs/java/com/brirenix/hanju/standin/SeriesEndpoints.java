/*
 * Stand-in server's series routes: the index, categories, the series library, a series' detail
 * and play items, the update schedule, favourites, the watch history, drama lists (albums) and
 * their collection, and the danmaku settings. Wrapped answers (SvrEncryptedBaseBean) carry their payload in "data" as plain JSON.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class SeriesEndpoints {

    private SeriesEndpoints() {
    }

    /** A wrapped answer: payload in "data". */
    static JsonObject wrapped(JsonObject payload) {
        JsonObject o = new JsonObject();
        o.add("data", payload);
        return o;
    }

    static void register(StandInServer server) {
        // GET api/series/index: every series, by rank.
        server.route("/api/series/index", (req, store) -> {
            List<JsonObject> series = DataStore.list(store.all("series"));
            series.sort((a, b) -> Long.compare(num(a, "rank"), num(b, "rank")));
            JsonObject o = new JsonObject();
            o.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store, series)));
            return o;
        });

        // GET api/series/cates: the series categories (items: id, name, type) and the ads shown
        // with them (the data set's "ads").
        server.route("/api/series/cates", (req, store) -> {
            JsonObject o = new JsonObject();
            o.add("items", store.all("cates"));
            o.add("ads", store.all("ads"));
            return o;
        });

        // GET api/series/category?type&page(from 0)&count: a page of the series whose cates hold
        // the type key, latest updated first; data {seriesList, discovery (the category), more}.
        server.route("/api/series/category", (req, store) -> {
            String type = req.get("type", "");
            JsonObject cate = store.find("cates", "type", type);
            if (cate == null) {
                return StandInServer.error(NOT_FOUND, "没有这个分类");
            }
            List<JsonObject> series = Endpoints.sortedDesc(store.where("series", s -> hasCate(s, type)), "updateTime");
            int count = Math.max(1, req.getInt("count", Endpoints.pageSize(store)));
            JsonObject data = Endpoints.page(new JsonObject(), "seriesList",
                    Endpoints.seriesViews(store, series), req.getInt("page", 0), 0, count);
            data.add("discovery", cate);
            return wrapped(data);
        });

        // GET api/series/library?stype&sort(hot|new|score)&year&cid&page(from 1): the series
        // library: the series of the video type (videoType), published in the year and holding
        // the category's type key, each filter only when given; most played first, or newest
        // first (publishTime), or best rated first (score); {series, categories (the cates), more}.
        server.route("/api/series/library", (req, store) -> {
            int stype = req.getInt("stype", 0);
            String year = req.get("year", "");
            int cid = req.getInt("cid", 0);
            JsonObject cate = null;
            if (cid != 0) {
                for (JsonObject c : DataStore.list(store.all("cates"))) {
                    if (num(c, "id") == cid) {
                        cate = c;
                    }
                }
                if (cate == null) {
                    return StandInServer.error(NOT_FOUND, "没有这个分类");
                }
            }
            final String cateType = cate == null ? null : str(cate, "type");
            List<JsonObject> series = store.where("series", s ->
                    (stype == 0 || num(s, "videoType") == stype)
                            && (cateType == null || hasCate(s, cateType))
                            && (year.isEmpty() || year.equals(String.valueOf(
                                    java.time.Instant.ofEpochMilli(num(s, "publishTime"))
                                            .atZone(ZoneId.systemDefault()).getYear()))));
            String sort = req.get("sort", "hot");
            String field = "new".equals(sort) ? "publishTime" : "score".equals(sort) ? "score" : "hot";
            series = Endpoints.sortedDesc(series, field);
            JsonObject o = Endpoints.page(new JsonObject(), "series", Endpoints.seriesViews(store, series),
                    Math.max(1, req.getInt("page", 1)), 1, Endpoints.pageSize(store));
            o.add("categories", store.all("cates"));
            return o;
        });

        // GET api/series/detailV3?sid: the series, its play items, and its board (forum bid and
        // name, 0 when none; forumType and topicState 1 when it has one); type 1 is a full detail.
        // Its short videos: tidbits are those of the 花絮 cate (12), forecasts the others (listed
        // with the episodes while the series is airing); flashCount counts them all; actors are
        // the series' stars.
        server.route("/api/series/detailV3", (req, store) -> {
            JsonObject series = store.find("series", "sid", req.get("sid", ""));
            if (series == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            String sid = str(series, "sid");
            JsonObject o = new JsonObject();
            o.addProperty("type", 1);
            o.add("series", Endpoints.seriesView(store, series));
            o.add("playItems", playItems(store, sid));
            JsonObject board = store.find("boards", "sid", sid);
            o.addProperty("forum", board == null ? 0 : num(board, "bid"));
            o.addProperty("forumMsg", board == null ? "" : str(board, "name"));
            o.addProperty("showMsg", num(series, "finished") == 1 ? "" : "更新至第" + Endpoints.episodes(store, sid).size() + "集");
            o.addProperty("forumType", board == null ? 0 : 1);
            o.addProperty("topicState", board == null ? 0 : 1);
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> videos = Endpoints.sortedDesc(store.where("videos", v -> same(v, "sid", sid)), "publishTime");
            JsonArray forecasts = new JsonArray();
            JsonArray tidbits = new JsonArray();
            for (JsonObject v : videos) {
                if (num(v, "cid") == TIDBIT_CATE) {
                    tidbits.add(Endpoints.videoItem(store, v, viewer));
                } else {
                    JsonObject forecast = new JsonObject();
                    forecast.addProperty("serialNo", forecasts.size() + 1);
                    forecast.addProperty("title", str(v, "title"));
                    forecast.addProperty("showInSeries", num(series, "finished") == 1 ? 0 : 1);
                    forecast.add("video", Endpoints.videoItem(store, v, viewer));
                    forecasts.add(forecast);
                }
            }
            o.add("forecasts", forecasts);
            o.add("tidbits", tidbits);
            o.addProperty("flashCount", videos.size());
            // Its actors: the stars the series names, in that order.
            JsonArray actors = new JsonArray();
            for (JsonElement star : series.has("stars") ? series.getAsJsonArray("stars") : new JsonArray()) {
                JsonObject s = store.find("stars", "sid", star.getAsString());
                if (s != null) {
                    actors.add(StarEndpoints.starView(store, s));
                }
            }
            o.add("actors", actors);
            o.addProperty("upgradeInfo", "");
            return o;
        });

        // GET api/series/playItems?sid: the series' episodes as play items.
        server.route("/api/series/playItems", (req, store) -> {
            String sid = req.get("sid", "");
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            JsonObject o = new JsonObject();
            o.add("playItems", playItems(store, sid));
            return o;
        });

        // GET api/series/programs?sid: the programs around a series: its live programs and its
        // transcoded (qxk) programs, from the data set's "programs" and "qxkPrograms" of the sid
        // (none in the shipped data), and its short videos (clips, interviews), most played first.
        server.route("/api/series/programs", (req, store) -> {
            String sid = req.get("sid", "");
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            List<JsonObject> videos = Endpoints.sortedDesc(store.where("videos", v -> same(v, "sid", sid)), "play");
            JsonObject o = new JsonObject();
            o.addProperty("sid", sid);
            o.add("programs", Endpoints.toArray(store.where("programs", p -> same(p, "sid", sid))));
            o.add("qxkPrograms", Endpoints.toArray(store.where("qxkPrograms", p -> same(p, "sid", sid))));
            o.add("videos", Endpoints.toArray(Endpoints.videoItems(store, videos, Endpoints.viewer(req, store))));
            return o;
        });

        // GET api/series/comments?sid&offset&count: what people say about the series: the posts
        // on its topics, newest first, from offset; {comments: [{id, uid, nickName, portrait,
        // content, time}]}.
        server.route("/api/series/comments", (req, store) -> {
            String sid = req.get("sid", "");
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            List<Long> tids = new ArrayList<>();
            for (JsonObject t : store.where("topics", t -> same(t, "sid", sid))) {
                tids.add(num(t, "tid"));
            }
            List<JsonObject> posts = Endpoints.sortedDesc(store.where("posts", p -> tids.contains(num(p, "tid"))), "time");
            int offset = Math.max(0, req.getInt("offset", 0));
            int count = Math.max(1, req.getInt("count", Endpoints.pageSize(store)));
            JsonArray comments = new JsonArray();
            for (int i = offset; i < posts.size() && i < offset + count; i++) {
                JsonObject post = posts.get(i);
                JsonObject user = store.find("users", "uid", String.valueOf(num(post, "uid")));
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(num(post, "pid")));
                c.addProperty("uid", String.valueOf(num(post, "uid")));
                c.addProperty("nickName", user == null ? "" : str(user, "nick"));
                c.addProperty("portrait", user == null ? "" : str(user, "avatar"));
                c.addProperty("content", str(post, "content"));
                c.addProperty("time", num(post, "time"));
                comments.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("comments", comments);
            return o;
        });

        // GET api/series/qxkPrograms?sid: the transcoded programs of the series (as programs).
        server.route("/api/series/qxkPrograms", (req, store) -> {
            String sid = req.get("sid", "");
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            JsonObject o = new JsonObject();
            o.addProperty("sid", sid);
            o.add("qxkPrograms", Endpoints.toArray(store.where("qxkPrograms", p -> same(p, "sid", sid))));
            return o;
        });

        // GET api/series/flashVideos?sid&page(from 1): a page of the series' short videos, newest
        // first; {videos, more}.
        server.route("/api/series/flashVideos", (req, store) -> {
            String sid = req.get("sid", "");
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            List<JsonObject> videos = Endpoints.sortedDesc(store.where("videos", v -> same(v, "sid", sid)), "publishTime");
            int size = Endpoints.pageSize(store);
            int page = Math.max(1, req.getInt("page", 1));
            int from = Math.min(videos.size(), (page - 1) * size);
            int to = Math.min(videos.size(), from + size);
            JsonObject o = new JsonObject();
            o.add("videos", Endpoints.toArray(Endpoints.videoItems(store, videos.subList(from, to), Endpoints.viewer(req, store))));
            o.addProperty("more", to < videos.size());
            return o;
        });

        // GET api/series/rating?sid: the signed-in user's rating of the series: rated 1 with
        // rating {score, ratingTime} once rated, else rated 0. POST api/series/rating/submit (form
        // sid, score 1..10): rates it (again).
        server.route("/api/series/rating", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            String sid = req.get("sid", "");
            List<JsonObject> mine = store.where("seriesRatings", r -> num(r, "uid") == uid && same(r, "sid", sid));
            JsonObject o = new JsonObject();
            o.addProperty("rated", mine.isEmpty() ? 0 : 1);
            if (!mine.isEmpty()) {
                JsonObject rating = new JsonObject();
                rating.addProperty("score", num(mine.get(0), "score"));
                rating.addProperty("ratingTime", num(mine.get(0), "time"));
                o.add("rating", rating);
            }
            return o;
        });
        server.route("/api/series/rating/submit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String sid = req.get("sid", "");
            int score = req.getInt("score", 0);
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            if (score < 1 || score > 10) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "评分要在1到10之间");
            }
            long uid = Endpoints.uid(user);
            store.removeWhere("seriesRatings", r -> num(r, "uid") == uid && same(r, "sid", sid));
            JsonObject rating = new JsonObject();
            rating.addProperty("uid", uid);
            rating.addProperty("sid", sid);
            rating.addProperty("score", score);
            rating.addProperty("time", System.currentTimeMillis() / 1000);
            store.all("seriesRatings").add(rating);
            return Endpoints.ok();
        });

        // GET api/series/schedule: data {schedules: the days from three before today to three
        // after, each with the unfinished series that update on its weekday}.
        server.route("/api/series/schedule", (req, store) -> {
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            JsonArray days = new JsonArray();
            for (int d = -3; d <= 3; d++) {
                LocalDate date = today.plusDays(d);
                int weekday = date.getDayOfWeek().getValue();
                JsonArray plans = new JsonArray();
                for (JsonObject s : DataStore.list(store.all("series"))) {
                    if (num(s, "finished") == 1 || !updatesOn(s, weekday)) {
                        continue;
                    }
                    int count = Endpoints.episodes(store, str(s, "sid")).size();
                    JsonObject plan = new JsonObject();
                    plan.addProperty("status", d <= 0 ? 1 : 0); // 2 (finished) never: these series still run
                    plan.addProperty("updDoc", d < 0 ? "已更新" : (d == 0 ? "今日更新第" + (count + 1) + "集" : "第" + (count + 1) + "集"));
                    plan.add("series", Endpoints.seriesView(store, s));
                    plans.add(plan);
                }
                JsonObject day = new JsonObject();
                day.addProperty("date", date.format(DateTimeFormatter.ISO_LOCAL_DATE));
                day.addProperty("today", d == 0 ? 1 : 0);
                day.add("plans", plans);
                days.add(day);
            }
            JsonObject data = new JsonObject();
            data.add("schedules", days);
            return wrapped(data);
        });

        // POST api/series/fav/add (form sid) and api/series/fav/delete (form sid): the signed-in
        // user's favourite series.
        server.route("/api/series/fav/add", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String sid = req.get("sid", "");
            if (store.find("series", "sid", sid) == null) {
                return StandInServer.error(NOT_FOUND, "没有这部剧");
            }
            long uid = Endpoints.uid(user);
            if (store.where("seriesFavs", f -> num(f, "uid") == uid && same(f, "sid", sid)).isEmpty()) {
                JsonObject fav = new JsonObject();
                fav.addProperty("uid", uid);
                fav.addProperty("sid", sid);
                fav.addProperty("time", System.currentTimeMillis());
                store.all("seriesFavs").add(fav);
            }
            return Endpoints.ok();
        });
        server.route("/api/series/fav/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            String sid = req.get("sid", "");
            store.removeWhere("seriesFavs", f -> num(f, "uid") == uid && same(f, "sid", sid));
            return Endpoints.ok();
        });

        // GET api/series/fav/list: {rescode, seriesList}: the signed-in user's favourite series,
        // latest first, each with updateTime the time it was favourited.
        server.route("/api/series/fav/list", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonArray list = new JsonArray();
            for (JsonObject f : Endpoints.sortedDesc(store.where("seriesFavs", f -> num(f, "uid") == uid), "time")) {
                JsonObject s = store.find("series", "sid", str(f, "sid"));
                if (s != null) {
                    JsonObject o = Endpoints.seriesView(store, s);
                    o.addProperty("updateTime", num(f, "time"));
                    list.add(o);
                }
            }
            JsonObject o = Endpoints.ok();
            o.add("seriesList", list);
            return o;
        });

        // POST api/history/sync (form records: a JSON array of {sid, name, thumb, count,
        // seriesItemId, lastPlayTime, lastPlayEndTime}): the signed-in user's watch history takes
        // each record whose series it lacks or watched earlier (lastPlayEndTime); answers the
        // merged history, last watched first: {histories}.
        server.route("/api/history/sync", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonArray records;
            try {
                records = com.google.gson.JsonParser.parseString(req.get("records", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "记录格式不对");
            }
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                String sid = str(r, "sid");
                if (sid.isEmpty()) {
                    continue;
                }
                List<JsonObject> kept = store.where("playHistories", h -> num(h, "uid") == uid && same(h, "sid", sid));
                if (!kept.isEmpty() && num(kept.get(0), "lastPlayEndTime") >= num(r, "lastPlayEndTime")) {
                    continue;
                }
                store.removeWhere("playHistories", h -> num(h, "uid") == uid && same(h, "sid", sid));
                JsonObject h = r.deepCopy();
                h.addProperty("uid", uid);
                store.all("playHistories").add(h);
            }
            JsonObject o = new JsonObject();
            o.add("histories", Endpoints.toArray(Endpoints.sortedDesc(
                    store.where("playHistories", h -> num(h, "uid") == uid), "lastPlayEndTime")));
            return o;
        });

        // POST api/history/delete (form sids: series ids joined by ","): takes those series out
        // of the signed-in user's watch history.
        server.route("/api/history/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            java.util.Set<String> sids = new java.util.HashSet<>();
            for (String sid : req.get("sids", "").split(",")) {
                sids.add(sid.trim());
            }
            store.removeWhere("playHistories", h -> num(h, "uid") == uid && sids.contains(str(h, "sid")));
            return Endpoints.ok();
        });

        // GET api/drama/list?aid&page(from 1): data {album, seriesList (that page), more}.
        server.route("/api/drama/list", (req, store) -> {
            JsonObject album = store.find("albums", "aid", req.get("aid", ""));
            if (album == null || !"drama".equals(str(album, "kind"))) {
                return StandInServer.error(NOT_FOUND, "没有这个片单");
            }
            JsonObject data = Endpoints.page(new JsonObject(), "seriesList",
                    Endpoints.seriesViews(store, albumSeries(store, album)), req.getInt("page", 1), 1, Endpoints.pageSize(store));
            data.add("album", dramaAlbum(store, album, Endpoints.viewer(req, store)));
            return wrapped(data);
        });

        // GET api/drama/famine?page(from 1): data {albums (SvrSeriesAlbum), more}.
        server.route("/api/drama/famine", (req, store) -> {
            List<JsonObject> albums = new ArrayList<>();
            for (JsonObject a : store.where("albums", a -> "famine".equals(str(a, "kind")))) {
                JsonObject o = new JsonObject();
                o.addProperty("aid", str(a, "aid"));
                o.addProperty("title", str(a, "title"));
                o.addProperty("intro", str(a, "intro"));
                o.addProperty("thumb", str(a, "thumb"));
                o.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store, albumSeries(store, a))));
                albums.add(o);
            }
            return wrapped(Endpoints.page(new JsonObject(), "albums", albums, req.getInt("page", 1), 1, Endpoints.pageSize(store)));
        });

        // POST api/drama/collect (JSON {aid}) and api/drama/uncollect (JSON {aids} or {aid}):
        // the signed-in user's collected drama lists.
        server.route("/api/drama/collect", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            List<Long> aids = ids(req.body, "aid", "aids");
            long uid = Endpoints.uid(user);
            for (long aid : aids) {
                if (store.find("albums", "aid", String.valueOf(aid)) == null) {
                    return StandInServer.error(NOT_FOUND, "没有这个片单");
                }
                if (store.where("dramaCollects", c -> num(c, "uid") == uid && num(c, "aid") == aid).isEmpty()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("uid", uid);
                    c.addProperty("aid", aid);
                    c.addProperty("time", System.currentTimeMillis());
                    store.all("dramaCollects").add(c);
                }
            }
            return Endpoints.ok();
        });
        server.route("/api/drama/uncollect", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            List<Long> aids = ids(req.body, "aid", "aids");
            long uid = Endpoints.uid(user);
            store.removeWhere("dramaCollects", c -> num(c, "uid") == uid && aids.contains(num(c, "aid")));
            return Endpoints.ok();
        });

        // GET api/collect/dramas?page(from 1): data {albums (the user's collected drama lists,
        // latest first), more}.
        server.route("/api/collect/dramas", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> albums = new ArrayList<>();
            for (JsonObject c : Endpoints.sortedDesc(store.where("dramaCollects", c -> num(c, "uid") == uid), "time")) {
                JsonObject album = store.find("albums", "aid", str(c, "aid"));
                if (album != null) {
                    albums.add(dramaAlbum(store, album, uid));
                }
            }
            return wrapped(Endpoints.page(new JsonObject(), "albums", albums, req.getInt("page", 1), 1, Endpoints.pageSize(store)));
        });

        // GET api/danmaku/config: {data: the danmaku settings (colour styles by grade, ...)}.
        server.route("/api/danmaku/config", (req, store) -> {
            JsonArray all = store.all("danmakuConfig");
            JsonObject o = new JsonObject();
            o.add("data", all.size() > 0 ? all.get(0) : new JsonObject());
            return o;
        });
    }

    /** The video cate of tidbits (花絮). */
    static final long TIDBIT_CATE = 12;

    static JsonArray playItems(DataStore store, String sid) {
        JsonArray items = new JsonArray();
        for (JsonObject e : Endpoints.episodes(store, sid)) {
            items.add(Endpoints.playItem(e));
        }
        return items;
    }

    private static boolean hasCate(JsonObject series, String type) {
        if (series.has("cates")) {
            for (JsonElement c : series.getAsJsonArray("cates")) {
                if (c.getAsString().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean updatesOn(JsonObject series, int weekday) {
        if (series.has("updateWeekdays")) {
            for (JsonElement d : series.getAsJsonArray("updateWeekdays")) {
                if (d.getAsInt() == weekday) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<JsonObject> albumSeries(DataStore store, JsonObject album) {
        List<JsonObject> out = new ArrayList<>();
        if (album.has("sids")) {
            for (JsonElement sid : album.getAsJsonArray("sids")) {
                JsonObject s = store.find("series", "sid", sid.getAsString());
                if (s != null) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /** A drama list (DramaAlbum) as viewer sees it: fav 1 when the viewer collected it. */
    static JsonObject dramaAlbum(DataStore store, JsonObject a, long viewer) {
        long aid = num(a, "aid");
        JsonObject o = new JsonObject();
        o.addProperty("aid", aid);
        o.addProperty("title", str(a, "title"));
        o.addProperty("intro", str(a, "intro"));
        JsonObject image = new JsonObject();
        image.addProperty("card", str(a, "card"));
        image.addProperty("thumb", str(a, "thumb"));
        o.add("image", image);
        o.addProperty("color", num(a, "color"));
        o.addProperty("grade", num(a, "grade"));
        List<JsonObject> series = albumSeries(store, a);
        // how many series the list holds
        o.addProperty("inner", String.valueOf(series.size()));
        boolean fav = viewer != 0 && !store.where("dramaCollects", c -> num(c, "uid") == viewer && num(c, "aid") == aid).isEmpty();
        o.addProperty("fav", fav ? 1 : 0);
        o.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store, series)));
        return o;
    }

    /** The numbers of a JSON body's field one (a number) and field many (an array). */
    static List<Long> ids(JsonObject body, String one, String many) {
        List<Long> out = new ArrayList<>();
        if (body.has(one) && body.get(one).isJsonPrimitive()) {
            out.add(body.get(one).getAsLong());
        }
        if (body.has(many) && body.get(many).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(many)) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }
}
