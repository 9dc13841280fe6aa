/*
 * Stand-in server's search routes: the search start (hot words, whose heat counts the searches
 * made here, black words and banners), keyword search of series, short videos and stars, and what
 * is recommended when a search finds nothing. Every search is kept (collection "searchLog").
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SearchEndpoints {

    static final int TYPE_ALL = 0;
    static final int TYPE_VIDEOS = 1;
    static final int TYPE_SERIES = 2;

    private SearchEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/search/hot: hot words (word, mark, heat: its base heat plus the searches for
        // it), the black words and the search banners.
        server.route("/api/search/hot", (req, store) -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonObject w : DataStore.list(store.all("hotWords"))) {
                String word = str(w, "word");
                JsonObject o = new JsonObject();
                o.addProperty("word", word);
                o.addProperty("mark", str(w, "mark"));
                o.addProperty("heat", num(w, "heat") + store.where("searchLog", l -> word.equals(str(l, "keyword"))).size());
                words.add(o);
            }
            JsonObject config = Endpoints.config(store);
            JsonObject o = new JsonObject();
            o.add("hotWords", Endpoints.toArray(Endpoints.sortedDesc(words, "heat")));
            o.add("blackWords", config.has("searchBlackWords") ? config.getAsJsonArray("searchBlackWords") : new JsonArray());
            JsonArray banners = new JsonArray();
            for (JsonObject b : store.where("banners", b -> same(b, "place", "search"))) {
                JsonObject v = new JsonObject();
                v.addProperty("title", str(b, "title"));
                v.addProperty("imgUrl", str(b, "imgUrl"));
                v.addProperty("action", num(b, "action"));
                v.addProperty("data", str(b, "data"));
                banners.add(v);
            }
            o.add("banners", banners);
            return o;
        });

        // GET api/search?keyword&refer&type&page(from 1): data (SvrSearchResult): type 0 the
        // stars, a star's works, the series and the videos found; 1 a page of videos; 2 a page of
        // series; referralTip when nothing is found.
        server.route("/api/search", (req, store) -> {
            String keyword = req.get("keyword", "").trim();
            int type = req.getInt("type", TYPE_ALL);
            int page = req.getInt("page", 1);
            long viewer = Endpoints.viewer(req, store);
            JsonObject log = new JsonObject();
            log.addProperty("keyword", keyword);
            log.addProperty("refer", req.get("refer", ""));
            log.addProperty("type", type);
            log.addProperty("uid", viewer);
            log.addProperty("time", System.currentTimeMillis());
            store.all("searchLog").add(log);

            boolean blocked = keyword.isEmpty() || AccountEndpoints.sensitive(store, keyword);
            List<JsonObject> series = blocked ? new ArrayList<>()
                    : Endpoints.sortedDesc(store.search("series", keyword, "name", "crew", "tags"), "updateTime");
            List<JsonObject> videos = blocked ? new ArrayList<>()
                    : Endpoints.sortedDesc(store.search("videos", keyword, "title", "intro"), "play");
            List<JsonObject> stars = blocked ? new ArrayList<>() : store.search("stars", keyword, "name");
            int size = Endpoints.pageSize(store);
            JsonObject data = new JsonObject();
            if (type == TYPE_VIDEOS) {
                Endpoints.page(data, "videoList", Endpoints.videoItems(store, videos, viewer), page, 1, size);
            } else if (type == TYPE_SERIES) {
                Endpoints.page(data, "seriesList", Endpoints.seriesViews(store, series), page, 1, size);
            } else {
                Endpoints.page(data, "seriesList", Endpoints.seriesViews(store, series), page, 1, size);
                data.add("videoList", DataStore.page(Endpoints.videoItems(store, videos, viewer), 0, size));
                data.add("starList", StarEndpoints.starViews(store, stars, "fansCount"));
                JsonObject star = store.find("stars", "name", keyword);
                if (star != null) {
                    JsonObject works = new JsonObject();
                    works.addProperty("title", str(star, "name") + "的作品");
                    works.add("seriesList", Endpoints.toArray(Endpoints.seriesViews(store,
                            StarEndpoints.starSeries(store, num(star, "sid")))));
                    data.add("works", works);
                }
            }
            boolean found = !series.isEmpty() || (type != TYPE_SERIES && !videos.isEmpty())
                    || (type == TYPE_ALL && !stars.isEmpty());
            int danmu = 0;
            for (JsonObject v : videos) {
                danmu |= store.where("danmaku", d -> same(d, "pid", str(v, "vid"))).isEmpty() ? 0 : 1;
            }
            data.addProperty("danmu", danmu);
            data.addProperty("gift", store.all("gifts").size() > 0 ? 1 : 0);
            JsonArray referral = store.all("searchReferral");
            if (!found && referral.size() > 0) {
                data.add("referralTip", referral.get(0));
            }
            return SeriesEndpoints.wrapped(data);
        });

        // GET api/search/recommend/series: data {recommends: the series by rank}.
        server.route("/api/search/recommend/series", (req, store) -> {
            List<JsonObject> series = DataStore.list(store.all("series"));
            series.sort((a, b) -> Long.compare(num(a, "rank"), num(b, "rank")));
            JsonObject data = new JsonObject();
            data.add("recommends", Endpoints.toArray(Endpoints.seriesViews(store, series)));
            return SeriesEndpoints.wrapped(data);
        });

        // GET api/search/recommend/videos?page(from 1): the most played videos; danmu 1 when
        // one of the page's videos has danmaku.
        server.route("/api/search/recommend/videos", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> videos = Endpoints.videoItems(store, Endpoints.sortedDesc(DataStore.list(store.all("videos")), "play"), viewer);
            JsonObject o = Endpoints.page(new JsonObject(), "videos", videos, req.getInt("page", 1), 1, Endpoints.pageSize(store));
            int danmu = 0;
            for (JsonElement v : o.getAsJsonArray("videos")) {
                danmu |= v.getAsJsonObject().get("danmu").getAsInt() > 0 ? 1 : 0;
            }
            o.addProperty("danmu", danmu);
            return o;
        });
    }
}
