/*
 * Stand-in server's ranking, library and recommend routes: the series rankings (the data set's
 * "seriesRanks", each ordering the series by heat, score or newness), the filtered series library,
 * and the recommend pages (blocks, media feed, ranking tabs, the drama channel), all computed from
 * the series, categories, drama lists, short videos and the viewer's favourites.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class RecommendEndpoints {

    /** Blocks on one page of a recommend page. */
    private static final int BLOCKS_A_PAGE = 3;
    /** Series on one page of the drama channel's series list. */
    private static final int HANJU_SERIES_A_PAGE = 12;
    /** Series shown in one recommend block. */
    private static final int SERIES_A_BLOCK = 6;
    /** mid of the ranking block (category blocks use their category's id). */
    private static final int RANKING_BLOCK_MID = 100;

    private RecommendEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/series/rank?rid&pos(page from 1; none = first): {series[RankSeriesView], more}.
        server.route("/api/series/rank", (req, store) -> {
            JsonObject ranking = store.find("seriesRanks", "rid", req.get("rid", ""));
            if (ranking == null) {
                return StandInServer.error(NOT_FOUND, "没有这个榜单");
            }
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject s : ranked(store, str(ranking, "sort"))) {
                views.add(rankSeriesView(store, s, str(ranking, "sort")));
            }
            return Endpoints.page(new JsonObject(), "series", views, req.getInt("pos", 1), 1, Endpoints.pageSize(store));
        });

        // GET api/series/library?stype (video type: 1 drama, 2 variety, 3 film)&sort(hot/new/
        // score)&year&cid&page(from 1); each filter optional: {categories (those some series holds), series[SeriesView2] (that page), more}.
        server.route("/api/series/library", (req, store) -> {
            int stype = req.getInt("stype", 0);
            String year = req.get("year", "");
            JsonObject cate = req.get("cid", null) == null ? null : store.find("cates", "id", req.get("cid", ""));
            if (req.get("cid", null) != null && cate == null) {
                return StandInServer.error(NOT_FOUND, "没有这个分类");
            }
            String cateType = cate == null ? null : str(cate, "type");
            List<JsonObject> series = new ArrayList<>();
            for (JsonObject s : ranked(store, req.get("sort", "hot"))) {
                if (stype != 0 && num(s, "videoType") != stype) {
                    continue;
                }
                if (!year.isEmpty() && !year.equals(String.valueOf(year(s)))) {
                    continue;
                }
                if (cateType != null && !hasCate(s, cateType)) {
                    continue;
                }
                series.add(s);
            }
            JsonObject o = Endpoints.page(new JsonObject(), "series", Endpoints.seriesViews(store, series),
                    req.getInt("page", 1), 1, Endpoints.pageSize(store));
            JsonArray categories = new JsonArray();
            for (JsonObject c : DataStore.list(store.all("cates"))) {
                if (!store.where("series", s -> hasCate(s, str(c, "type"))).isEmpty()) {
                    categories.add(c);
                }
            }
            o.add("categories", categories);
            return o;
        });

        // GET api/recommend/blocks?page(from 1): data SvrRecommend2 {banners (drama lists, page
        // 1), blocks (3 a page), favorRelated (for a viewer with favourites), more, ...}.
        server.route("/api/recommend/blocks", (req, store) -> {
            int page = req.getInt("page", 1);
            List<JsonObject> blocks = blocks(store, DataStore.list(store.all("series")), true);
            JsonObject data = Endpoints.page(payload(), "blocks", blocks, page, 1, BLOCKS_A_PAGE);
            JsonArray banners = new JsonArray();
            if (page <= 1) {
                long viewer = Endpoints.viewer(req, store);
                for (JsonObject a : store.where("albums", a -> "drama".equals(str(a, "kind")))) {
                    banners.add(SeriesEndpoints.dramaAlbum(store, a, viewer));
                }
            }
            data.add("banners", banners);
            data.add("favorRelated", favorRelated(req, store));
            data.addProperty("xspRemindUpdate", newVideosSinceDayAgo(store) ? 1 : 0);
            data.addProperty("bdata", "");
            data.addProperty("ab400", "");
            return SeriesEndpoints.wrapped(data);
        });

        // GET api/recommend/medias?page(from 1): data {medias (series and short videos in turn,
        // newest first), more, danmu}.
        server.route("/api/recommend/medias", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> series = Endpoints.sortedDesc(DataStore.list(store.all("series")), "updateTime");
            List<JsonObject> videos = Endpoints.sortedDesc(DataStore.list(store.all("videos")), "publishTime");
            List<JsonObject> medias = new ArrayList<>();
            for (int i = 0; i < Math.max(series.size(), videos.size()); i++) {
                if (i < series.size()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("type", 1);
                    m.add("series", Endpoints.seriesView(store, series.get(i)));
                    m.add("video", JsonNull.INSTANCE);
                    medias.add(m);
                }
                if (i < videos.size()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("type", 2);
                    m.add("series", JsonNull.INSTANCE);
                    m.add("video", Endpoints.videoItem(store, videos.get(i), viewer));
                    medias.add(m);
                }
            }
            JsonObject data = Endpoints.page(payload(), "medias", medias, req.getInt("page", 1), 1, Endpoints.pageSize(store));
            data.addProperty("danmu", 1);
            return SeriesEndpoints.wrapped(data);
        });

        // GET api/recommend/ranking?gid&rid&pos(page from 1; none = first): data {seriesList}:
        // the series of ranking (gid, rid), best first.
        server.route("/api/recommend/ranking", (req, store) -> {
            String gid = req.get("gid", "");
            String rid = req.get("rid", "");
            List<JsonObject> rankings = store.where("seriesRanks", r -> same(r, "rid", rid) && (gid.isEmpty() || same(r, "gid", gid)));
            if (rankings.isEmpty()) {
                return StandInServer.error(NOT_FOUND, "没有这个榜单");
            }
            List<JsonObject> series = Endpoints.seriesViews(store, ranked(store, str(rankings.get(0), "sort")));
            return SeriesEndpoints.wrapped(Endpoints.page(payload(), "seriesList", series,
                    req.getInt("pos", 1), 1, Endpoints.pageSize(store)));
        });

        // GET api/recommend/hanju/blocks?page(from 1): data {showHeader, cates, blocks (of the
        // drama channel's series: video type 1), more}.
        server.route("/api/recommend/hanju/blocks", (req, store) -> {
            List<JsonObject> series = store.where("series", s -> num(s, "videoType") == 1);
            JsonObject data = Endpoints.page(payload(), "blocks", blocks(store, series, false),
                    req.getInt("page", 1), 1, BLOCKS_A_PAGE);
            data.addProperty("showHeader", 1);
            data.add("cates", store.all("cates"));
            return SeriesEndpoints.wrapped(data);
        });

        // GET api/recommend/hanju/series?page(from 1): data {seriesList (12 a page, latest
        // updated first), more}.
        server.route("/api/recommend/hanju/series", (req, store) -> {
            List<JsonObject> series = Endpoints.sortedDesc(DataStore.list(store.all("series")), "updateTime");
            return SeriesEndpoints.wrapped(Endpoints.page(payload(), "seriesList", Endpoints.seriesViews(store, series),
                    req.getInt("page", 1), 1, HANJU_SERIES_A_PAGE));
        });

        // GET api/video/hot?cid(0: the short-video tab's recommend page)&page(from 1): {rescode,
        // banners (page 1: the data set's "hot" banners), subs (page 1: the sub-categories of cid,
        // the top video categories for 0: cid, title, icon.sub.url), videos (of cid and its
        // sub-categories, newest first), more}.
        server.route("/api/video/hot", (req, store) -> {
            int cid = req.getInt("cid", 0);
            int page = req.getInt("page", 1);
            JsonArray subCates = new JsonArray();
            Set<Long> cids = new HashSet<>();
            if (cid == 0) {
                subCates = store.all("videoCates");
            } else {
                JsonObject cate = null;
                for (JsonObject top : DataStore.list(store.all("videoCates"))) {
                    if (num(top, "id") == cid) {
                        cate = top;
                        subCates = top.has("childList") ? top.getAsJsonArray("childList") : new JsonArray();
                    }
                    for (JsonElement child : top.has("childList") ? top.getAsJsonArray("childList") : new JsonArray()) {
                        if (num(child.getAsJsonObject(), "id") == cid) {
                            cate = child.getAsJsonObject();
                        }
                    }
                }
                if (cate == null) {
                    return StandInServer.error(NOT_FOUND, "没有这个分类");
                }
                cids.add((long) cid);
                for (JsonElement child : subCates) {
                    cids.add(num(child.getAsJsonObject(), "id"));
                }
            }
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : Endpoints.sortedDesc(DataStore.list(store.all("videos")), "publishTime")) {
                if (cid == 0 || cids.contains(num(v, "cid"))) {
                    videos.add(Endpoints.videoItem(store, v, viewer));
                }
            }
            JsonObject o = Endpoints.page(payload(), "videos", videos, page, 1, Endpoints.pageSize(store));
            JsonArray subs = new JsonArray();
            JsonArray banners = new JsonArray();
            if (page <= 1) {
                for (JsonElement c : subCates) {
                    JsonObject tab = new JsonObject();
                    tab.addProperty("cid", num(c.getAsJsonObject(), "id"));
                    tab.addProperty("title", str(c.getAsJsonObject(), "name"));
                    JsonObject picture = new JsonObject();
                    picture.addProperty("url", str(c.getAsJsonObject(), "icon"));
                    JsonObject icon = new JsonObject();
                    icon.add("sub", picture);
                    tab.add("icon", icon);
                    subs.add(tab);
                }
                for (JsonObject b : store.where("banners", b -> "hot".equals(str(b, "place")))) {
                    banners.add(b);
                }
            }
            o.add("subs", subs);
            o.add("banners", banners);
            return o;
        });

        // GET topic/square?page(from 1): {rescode, board (the square's board, config squareBid:
        // bid, cateId, sid, title), abstyle (config squareStyle: 1 picture rows, 2 compact rows),
        // topics (of every board, newest first, each with refBoard: its board's series (cate 1,
        // refId sid), star (2, starId) or the board itself (3, bid)), more}.
        server.route("/topic/square", (req, store) -> {
            JsonObject config = Endpoints.config(store);
            JsonObject board = store.find("boards", "bid", String.valueOf(num(config, "squareBid")));
            if (board == null) {
                return StandInServer.error(NOT_FOUND, "讨论区不存在");
            }
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : Endpoints.sortedDesc(DataStore.list(store.all("topics")), "time")) {
                JsonObject topic = CommunityEndpoints.topicDetailView(store, t, viewer);
                JsonObject of = store.find("boards", "bid", str(t, "bid"));
                JsonObject ref = new JsonObject();
                if (of != null && !str(of, "sid").isEmpty()) {
                    ref.addProperty("cate", 1);
                    ref.addProperty("refId", str(of, "sid"));
                } else if (num(t, "starId") > 0) {
                    ref.addProperty("cate", 2);
                    ref.addProperty("refId", String.valueOf(num(t, "starId")));
                } else {
                    ref.addProperty("cate", 3);
                    ref.addProperty("refId", str(t, "bid"));
                }
                ref.addProperty("title", of == null ? "" : str(of, "name"));
                topic.add("refBoard", ref);
                topics.add(topic);
            }
            JsonObject o = Endpoints.page(payload(), "topics", topics, req.getInt("page", 1), 1, Endpoints.pageSize(store));
            JsonObject b = new JsonObject();
            b.addProperty("bid", num(board, "bid"));
            b.addProperty("cateId", num(board, "cateId"));
            b.addProperty("sid", str(board, "sid"));
            b.addProperty("title", str(board, "name"));
            o.add("board", b);
            o.addProperty("abstyle", num(config, "squareStyle") > 0 ? num(config, "squareStyle") : 1);
            return o;
        });

        // GET api/recommend/index and api/recommend/index/cached (the same, as the stand-in keeps
        // no older copy): SvrRecommend {rescode, banners (the data set's "index" banners), blocks
        // (every block of the recommend page)}.
        for (String path : new String[]{"/api/recommend/index", "/api/recommend/index/cached"}) {
            server.route(path, (req, store) -> {
                JsonObject o = payload();
                JsonArray banners = new JsonArray();
                for (JsonObject b : store.where("banners", b -> "index".equals(str(b, "place")))) {
                    banners.add(b);
                }
                o.add("banners", banners);
                o.add("blocks", Endpoints.toArray(blocks(store, DataStore.list(store.all("series")), true)));
                return o;
            });
        }

        // GET api/series/guess: {rescode, seriesList}: for a viewer with favourites the other
        // series, best ranked first; otherwise every series by rank; at most a block's worth.
        server.route("/api/series/guess", (req, store) -> {
            long uid = Endpoints.viewer(req, store);
            Set<String> favs = new HashSet<>();
            for (JsonObject f : store.where("seriesFavs", f -> uid != 0 && num(f, "uid") == uid)) {
                favs.add(str(f, "sid"));
            }
            List<JsonObject> series = store.where("series", s -> !favs.contains(str(s, "sid")));
            series.sort(Comparator.comparingLong(s -> num(s, "rank")));
            JsonObject o = payload();
            o.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store,
                    series.subList(0, Math.min(SERIES_A_BLOCK, series.size())))));
            return o;
        });

        // GET api/recommend/feed?offset&fetched (gvids already shown, comma separated): SvrFeed
        // {rescode, feedReqId (from offset and how many were fetched), videos (the newest short
        // videos not fetched yet, a page's worth)}.
        server.route("/api/recommend/feed", (req, store) -> {
            Set<String> fetched = new HashSet<>();
            for (String gvid : req.get("fetched", "").split(",")) {
                if (!gvid.isEmpty()) {
                    fetched.add(gvid);
                }
            }
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : Endpoints.sortedDesc(DataStore.list(store.all("videos")), "publishTime")) {
                if (!fetched.contains(str(v, "gvid")) && videos.size() < Endpoints.pageSize(store)) {
                    videos.add(Endpoints.videoItem(store, v, viewer));
                }
            }
            JsonObject o = payload();
            o.addProperty("feedReqId", "feed-" + req.getInt("offset", 0) + "-" + fetched.size());
            o.add("videos", Endpoints.toArray(videos));
            return o;
        });

        // GET api/series/list?category(1 drama)&offset&count: {rescode, seriesList (count series
        // of that category from offset, best ranked first), more}.
        server.route("/api/series/list", (req, store) -> {
            int category = req.getInt("category", 1);
            int offset = Math.max(0, req.getInt("offset", 0));
            int count = Math.max(1, req.getInt("count", Endpoints.pageSize(store)));
            List<JsonObject> series = store.where("series", s -> num(s, "category") == category);
            series.sort(Comparator.comparingLong(s -> num(s, "rank")));
            JsonObject o = payload();
            o.add("seriesList", DataStore.page(Endpoints.seriesViews(store, series), offset, count));
            o.addProperty("more", offset + count < series.size() ? 1 : 0);
            return o;
        });
    }

    private static JsonObject payload() {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", 0);
        return o;
    }

    /** Every series ordered by sort: "hot" most watched, "score" best rated, "new" newest. */
    static List<JsonObject> ranked(DataStore store, String sort) {
        List<JsonObject> series = DataStore.list(store.all("series"));
        if ("new".equals(sort)) {
            return Endpoints.sortedDesc(series, "publishTime");
        }
        if ("score".equals(sort)) {
            return Endpoints.sortedDesc(series, "score");
        }
        return Endpoints.sortedDesc(series, "hot");
    }

    /** A series as a ranking lists it (RankSeriesView). */
    private static JsonObject rankSeriesView(DataStore store, JsonObject s, String sort) {
        JsonObject o = new JsonObject();
        o.addProperty("sid", num(s, "sid"));
        o.addProperty("name", str(s, "name"));
        o.addProperty("image", str(s, "poster"));
        o.addProperty("rank", num(s, "score"));
        o.addProperty("rankpt", "score".equals(sort) ? "" : ("new".equals(sort)
                ? year(s) + "年首播"
                : (num(s, "hot") < 10000 ? num(s, "hot") + "热度" : String.format("%.1f万热度", num(s, "hot") / 10000.0))));
        int episodes = Endpoints.episodes(store, str(s, "sid")).size();
        o.addProperty("conerMemo", num(s, "finished") == 1 ? episodes + "集全" : "更新至" + episodes + "集");
        o.addProperty("shorthand", str(s, "intro"));
        o.addProperty("crew", str(s, "crew"));
        return o;
    }

    private static int year(JsonObject s) {
        return Instant.ofEpochMilli(num(s, "publishTime")).atZone(ZoneId.of("Asia/Shanghai")).getYear();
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

    /**
     * The recommend blocks over the given series: one grid (style 1) per category holding any of
     * them, by rank, and (withRanking) a ranking block (style 4) with the rankings as tabs after
     * the first one.
     */
    private static List<JsonObject> blocks(DataStore store, List<JsonObject> series, boolean withRanking) {
        List<JsonObject> blocks = new ArrayList<>();
        List<JsonObject> byRank = new ArrayList<>(series);
        byRank.sort(Comparator.comparingLong(s -> num(s, "rank")));
        for (JsonObject cate : DataStore.list(store.all("cates"))) {
            List<JsonObject> in = new ArrayList<>();
            for (JsonObject s : byRank) {
                if (hasCate(s, str(cate, "type")) && in.size() < SERIES_A_BLOCK) {
                    in.add(s);
                }
            }
            if (in.isEmpty()) {
                continue;
            }
            blocks.add(block((int) num(cate, "id"), 1, str(cate, "name"), Endpoints.seriesViews(store, in)));
            if (withRanking && blocks.size() == 1 && store.all("seriesRanks").size() > 0) {
                JsonObject first = store.all("seriesRanks").get(0).getAsJsonObject();
                List<JsonObject> top = ranked(store, str(first, "sort"));
                JsonObject ranking = block(RANKING_BLOCK_MID, 4, "排行榜",
                        Endpoints.seriesViews(store, top.subList(0, Math.min(SERIES_A_BLOCK, top.size()))));
                JsonArray tabs = new JsonArray();
                for (JsonObject r : DataStore.list(store.all("seriesRanks"))) {
                    JsonObject tab = new JsonObject();
                    tab.addProperty("gid", num(r, "gid"));
                    tab.addProperty("rid", num(r, "rid"));
                    tab.addProperty("title", str(r, "title"));
                    tabs.add(tab);
                }
                ranking.add("rankTabs", tabs);
                blocks.add(ranking);
            }
        }
        return blocks;
    }

    private static JsonObject block(int mid, int style, String title, List<JsonObject> series) {
        JsonObject b = new JsonObject();
        b.addProperty("mid", mid);
        b.addProperty("style", style);
        b.addProperty("scene", 2);
        b.addProperty("title", title);
        b.add("action", JsonNull.INSTANCE);
        b.add("seriesList", Endpoints.toArray(series));
        b.add("rankTabs", new JsonArray());
        return b;
    }

    /**
     * For a viewer with favourite series: the other series sharing a category with the latest
     * favourite; null otherwise.
     */
    private static JsonElement favorRelated(StandInServer.Request req, DataStore store) {
        long uid = Endpoints.viewer(req, store);
        if (uid == 0) {
            return JsonNull.INSTANCE;
        }
        List<JsonObject> favs = Endpoints.sortedDesc(store.where("seriesFavs", f -> num(f, "uid") == uid), "time");
        if (favs.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonObject liked = store.find("series", "sid", str(favs.get(0), "sid"));
        if (liked == null) {
            return JsonNull.INSTANCE;
        }
        Set<String> favSids = new HashSet<>();
        for (JsonObject f : favs) {
            favSids.add(str(f, "sid"));
        }
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject s : DataStore.list(store.all("series"))) {
            if (favSids.contains(str(s, "sid"))) {
                continue;
            }
            for (JsonElement c : liked.has("cates") ? liked.getAsJsonArray("cates") : new JsonArray()) {
                if (hasCate(s, c.getAsString())) {
                    related.add(s);
                    break;
                }
            }
        }
        if (related.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", "喜欢《" + str(liked, "name") + "》的人也在看");
        o.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store, related)));
        return o;
    }

    /** Whether a short video came out within the last day (red dot on the short-video tab). */
    private static boolean newVideosSinceDayAgo(DataStore store) {
        long since = System.currentTimeMillis() - 86_400_000L;
        return !store.where("videos", v -> num(v, "publishTime") >= since).isEmpty();
    }
}
