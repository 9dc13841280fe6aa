/*
 * Stand-in server's endpoints: one route per path that the app calls, each computing its answer
 * from the data set and the request. The routes of each area are in the classes named below; this
 * class registers them and holds what they share: the signed-in user, pages, and the views of
 * users, series, episodes, videos and stars in the fields the app's beans read.
 */
package com.brirenix.hanju.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Endpoints {

    /** rescode of an answer to a request that needs a signed-in user and has none. */
    static final int NOT_SIGNED_IN = 10001;
    /** rescode of an answer about a record that isn't in the data set. */
    static final int NOT_FOUND = 10404;
    /** rescode of a request that lacks a parameter or names one the data can't take. */
    static final int BAD_REQUEST = 10400;

    private Endpoints() {
    }

    static void register(StandInServer server) {
        SeriesEndpoints.register(server);
        StarEndpoints.register(server);
        VideoEndpoints.register(server);
        CommunityEndpoints.register(server);
        ShortEndpoints.register(server);
        AccountEndpoints.register(server);
        FollowEndpoints.register(server);
        ContributeEndpoints.register(server);
        SearchEndpoints.register(server);
        RecommendEndpoints.register(server);
        AccountExtraEndpoints.register(server);
        StarExtraEndpoints.register(server);
        MoneyEndpoints.register(server);
        MessageEndpoints.register(server);
        PlayerEndpoints.register(server);
        LiveEndpoints.register(server);
        WebEndpoints.register(server);
        Files.register(server);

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

    static boolean hasMobile(JsonObject user) {
        return user.has("mobile") && !user.get("mobile").isJsonNull() && !user.get("mobile").getAsString().isEmpty();
    }

    private static JsonObject bindAnswer(boolean needBind) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", 0);
        o.addProperty("isNeedBindMobile", needBind);
        return o;
    }

    // ---- shared: fields, users, pages ----

    static JsonObject notSignedIn() {
        return StandInServer.error(NOT_SIGNED_IN, "请先登录");
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", 0);
        return o;
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /**
     * Records (or drops) the user's like of a record in the likes collection, keyed by its idField,
     * and moves the record's countField by one; liking twice or unliking an unliked one does nothing
     * (false).
     */
    static boolean setLiked(DataStore store, String likes, String idField, long uid, JsonObject record,
                            String countField, boolean like) {
        long id = num(record, idField);
        boolean has = !store.where(likes, l -> num(l, "uid") == uid && num(l, idField) == id).isEmpty();
        if (like && !has) {
            JsonObject l = new JsonObject();
            l.addProperty("uid", uid);
            l.addProperty(idField, id);
            store.all(likes).add(l);
            record.addProperty(countField, num(record, countField) + 1);
        } else if (!like && has) {
            store.removeWhere(likes, l -> num(l, "uid") == uid && num(l, idField) == id);
            record.addProperty(countField, Math.max(0, num(record, countField) - 1));
        }
        return like != has;
    }

    static long num(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return 0;
        }
        try {
            return o.get(field).getAsLong();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean same(JsonObject o, String field, Object value) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value));
    }

    /** The data set's settings record. */
    static JsonObject config(DataStore store) {
        JsonArray all = store.all("config");
        return all.size() > 0 ? all.get(0).getAsJsonObject() : new JsonObject();
    }

    static int pageSize(DataStore store) {
        long size = num(config(store), "pageSize");
        return size > 0 ? (int) size : 10;
    }

    static long uid(JsonObject user) {
        return user == null ? 0 : num(user, "uid");
    }

    /** The uid of the signed-in user, 0 without one. */
    static long viewer(StandInServer.Request req, DataStore store) {
        return uid(req.user(store));
    }

    /**
     * Page number page of list (pages counted from firstPage), size records a page, put into
     * answer under field, with "more" 1 when records follow.
     */
    static JsonObject page(JsonObject answer, String field, List<JsonObject> list, int page, int firstPage, int size) {
        int offset = Math.max(0, page - firstPage) * size;
        answer.add(field, DataStore.page(list, offset, size));
        answer.addProperty("more", offset + size < list.size() ? 1 : 0);
        return answer;
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static List<JsonObject> sortedDesc(List<JsonObject> list, String field) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingLong((JsonObject o) -> num(o, field)).reversed());
        return out;
    }

    static JsonObject attr(JsonObject user) {
        return user != null && user.has("attr") ? user.getAsJsonObject("attr") : new JsonObject();
    }

    /** Whether a follows b. */
    static boolean follows(DataStore store, long a, long b) {
        return a != 0 && b != 0 && !store.where("follows", f -> num(f, "uid") == a && num(f, "fuid") == b).isEmpty();
    }

    /**
     * other as seen by viewer, as the app reads it: 1 viewer doesn't follow other, 2 viewer
     * follows other, 3 both follow each other.
     */
    static int relation(DataStore store, long viewer, long other) {
        if (!follows(store, viewer, other)) {
            return 1;
        }
        return follows(store, other, viewer) ? 3 : 2;
    }

    /** A user in a list (SvrFollowUser): uid, nick, avatar, intro, publish (the row's text, none without videos), relation, attr. */
    static JsonObject userView(DataStore store, JsonObject user, long viewer) {
        long uid = uid(user);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("nick", str(user, "nick"));
        o.addProperty("avatar", str(user, "avatar"));
        o.addProperty("intro", str(user, "intro"));
        int videos = store.where("videos", v -> num(v, "uid") == uid).size();
        if (videos > 0) {
            o.addProperty("publish", "发布了" + videos + "个视频");
        }
        o.addProperty("relation", relation(store, viewer, uid));
        o.add("attr", attr(user));
        return o;
    }

    /** A user's profile (UserInfo): the list fields and the profile's own. */
    static JsonObject userInfo(DataStore store, JsonObject user) {
        long uid = uid(user);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        for (String f : new String[]{"nick", "avatar", "background", "intro", "birth", "jobName", "hobbyNames"}) {
            o.addProperty(f, str(user, f));
        }
        o.addProperty("gender", num(user, "gender"));
        o.addProperty("badgeIntro", attr(user).has("official") && num(attr(user), "official") == 1 ? "官方账号" : "");
        o.add("attr", attr(user));
        o.addProperty("fansCount", store.where("follows", f -> num(f, "fuid") == uid).size());
        o.addProperty("followCount", store.where("follows", f -> num(f, "uid") == uid).size());
        return o;
    }

    /** A video's author (AuthorInfo): uid, name, avatar, followed, authorAttr. */
    static JsonObject author(DataStore store, long uid, long viewer) {
        JsonObject user = store.find("users", "uid", String.valueOf(uid));
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("name", str(user, "nick"));
        o.addProperty("avatar", str(user, "avatar"));
        o.addProperty("followed", follows(store, viewer, uid) ? 1 : 0);
        o.add("authorAttr", attr(user));
        return o;
    }

    // ---- shared: series, episodes, videos, stars ----

    /** A series in the fields of the app's SeriesView and SeriesView2. */
    static JsonObject seriesView(DataStore store, JsonObject s) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"sid", "name", "intro", "crew", "poster", "thumb", "tags"}) {
            o.addProperty(f, str(s, f));
        }
        for (String f : new String[]{"category", "totalCount", "finished", "updateTime", "publishTime"}) {
            o.addProperty(f, num(s, f));
        }
        // the app reads rank as the score times ten (92: 9.2)
        o.addProperty("rank", num(s, "score"));
        String sid = str(s, "sid");
        int count = store.where("episodes", e -> same(e, "sid", sid)).size();
        o.addProperty("count", count);
        o.addProperty("image", str(s, "poster"));
        o.addProperty("posterThumb", str(s, "thumb"));
        o.addProperty("living", 0);
        boolean finished = num(s, "finished") == 1;
        o.addProperty("updateState", finished ? 0 : 1);
        o.addProperty("status", finished ? 2 : 1);
        o.addProperty("updateSchedule", finished ? "已完结" : "更新至第" + count + "集，" + weekdays(s));
        o.addProperty("detailMemo", finished ? count + "集全" : "更新至" + count + "集");
        // the list rows' update line (drama lists, rankings, 我的追剧) reads the same
        o.addProperty("conerMemo", o.get("detailMemo").getAsString());
        // the search results' info line: first-run year, tags, episodes
        int year = java.time.Instant.ofEpochMilli(num(s, "publishTime")).atZone(java.time.ZoneId.of("Asia/Shanghai")).getYear();
        String tags = str(s, "tags").isEmpty() ? "" : " / " + str(s, "tags").replace(",", " / ");
        o.addProperty("searchMemo", year + tags + " / " + o.get("detailMemo").getAsString());
        o.addProperty("source", "standin");
        return o;
    }

    private static String weekdays(JsonObject s) {
        String[] names = {"", "一", "二", "三", "四", "五", "六", "日"};
        StringBuilder b = new StringBuilder();
        if (s.has("updateWeekdays")) {
            for (JsonElement d : s.getAsJsonArray("updateWeekdays")) {
                b.append(b.length() == 0 ? "每周" : "、").append(names[d.getAsInt()]);
            }
        }
        return b.length() == 0 ? "敬请期待" : b + "更新";
    }

    static List<JsonObject> seriesViews(DataStore store, List<JsonObject> series) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : series) {
            out.add(seriesView(store, s));
        }
        return out;
    }

    /** An episode as a play item (PlayItemView); its play addresses are files this server serves. */
    static JsonObject playItem(JsonObject e) {
        String pid = str(e, "pid");
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("sid", str(e, "sid"));
        o.addProperty("serialNo", num(e, "serialNo"));
        o.addProperty("title", str(e, "title"));
        o.addProperty("publishTime", num(e, "publishTime"));
        o.addProperty("srcUrl", "/media/" + pid + ".mp4");
        JsonArray sources = new JsonArray();
        JsonObject mp4 = new JsonObject();
        mp4.addProperty("quality", "hd");
        mp4.addProperty("url", "/media/" + pid + ".mp4");
        sources.add(mp4);
        JsonObject hls = new JsonObject();
        hls.addProperty("quality", "hls");
        hls.addProperty("url", "/media/" + pid + ".m3u8");
        sources.add(hls);
        o.add("sources", sources);
        o.add("itemPatches", new JsonArray());
        o.addProperty("cache", 1);
        o.addProperty("needLogin", e.has("needLogin") && e.get("needLogin").getAsBoolean());
        return o;
    }

    static List<JsonObject> episodes(DataStore store, String sid) {
        List<JsonObject> list = store.where("episodes", e -> same(e, "sid", sid));
        list.sort(Comparator.comparingLong(e -> num(e, "serialNo")));
        return list;
    }

    /** A short video (HotVideoItem) as viewer sees it. */
    static JsonObject videoItem(DataStore store, JsonObject v, long viewer) {
        String gvid = str(v, "gvid");
        String vid = str(v, "vid");
        JsonObject o = new JsonObject();
        for (String f : new String[]{"gvid", "vid", "title", "thumb", "intro"}) {
            o.addProperty(f, str(v, f));
        }
        for (String f : new String[]{"copyright", "publishTime", "videoType", "length", "width", "height"}) {
            o.addProperty(f, num(v, f));
        }
        o.addProperty("fid", 0);
        o.addProperty("playUrl", "/media/" + vid + ".mp4");
        // the rows' length and part count (pc), and the part a multi-part row opens at (ph)
        JsonArray parts = ShortEndpoints.paragraphs(v);
        JsonObject paragraph = new JsonObject();
        paragraph.addProperty("pc", parts.size());
        paragraph.addProperty("pd", num(v, "length"));
        paragraph.add("ph", parts.get(0));
        o.add("paragraph", paragraph);
        int danmu = store.where("danmaku", d -> same(d, "pid", vid)).size();
        JsonObject count = new JsonObject();
        count.addProperty("play", num(v, "play"));
        count.addProperty("post", num(v, "post"));
        count.addProperty("like", num(v, "like"));
        count.addProperty("danmu", danmu);
        count.addProperty("fav", num(v, "fav"));
        o.add("count", count);
        o.addProperty("danmu", danmu);
        o.add("author", author(store, num(v, "uid"), viewer));
        JsonArray tags = new JsonArray();
        JsonObject series = store.find("series", "sid", str(v, "sid"));
        if (series != null) {
            JsonObject t = new JsonObject();
            t.addProperty("type", 1);
            t.addProperty("name", str(series, "name"));
            t.addProperty("sid", str(series, "sid"));
            tags.add(t);
        }
        JsonObject star = store.find("stars", "sid", String.valueOf(num(v, "starId")));
        if (star != null) {
            JsonObject t = new JsonObject();
            t.addProperty("type", 2);
            t.addProperty("name", str(star, "name"));
            t.addProperty("starId", num(star, "sid"));
            tags.add(t);
        }
        JsonObject cate = videoCate(store, num(v, "cid"));
        if (cate != null) {
            JsonObject t = new JsonObject();
            t.addProperty("type", 3);
            t.addProperty("name", str(cate, "name"));
            t.addProperty("cid", num(cate, "id"));
            tags.add(t);
        }
        o.add("tags", tags);
        JsonObject picture = new JsonObject();
        picture.addProperty("url", str(v, "thumb"));
        picture.addProperty("width", num(v, "width"));
        picture.addProperty("height", num(v, "height"));
        JsonObject thumbInfo = new JsonObject();
        thumbInfo.add("thumb", picture);
        thumbInfo.add("firstFrame", picture.deepCopy());
        o.add("thumbInfo", thumbInfo);
        boolean collected = viewer != 0 && !store.where("videoCollects",
                c -> num(c, "uid") == viewer && same(c, "gvid", gvid)).isEmpty();
        o.addProperty("collected", collected ? 1 : 0);
        return o;
    }

    static List<JsonObject> videoItems(DataStore store, List<JsonObject> videos, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            out.add(videoItem(store, v, viewer));
        }
        return out;
    }

    /** The short-video category with id, top level or child (with "parent" set), or null. */
    static JsonObject videoCate(DataStore store, long id) {
        for (JsonObject c : DataStore.list(store.all("videoCates"))) {
            if (num(c, "id") == id) {
                return c;
            }
            if (c.has("childList")) {
                for (JsonElement e : c.getAsJsonArray("childList")) {
                    if (num(e.getAsJsonObject(), "id") == id) {
                        JsonObject child = e.getAsJsonObject().deepCopy();
                        child.addProperty("parent", num(c, "id"));
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
