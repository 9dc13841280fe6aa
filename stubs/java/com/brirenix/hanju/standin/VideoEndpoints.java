/*
 * Stand-in server's short-video and gold routes: videos by category, the user's collected videos,
 * the gifts, the gold balance and the gold products. Buying stays with the payment stand-in, which
 * never answers paid: nothing here adds gold.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/video/category?cid&page(from 1): the videos of the category (a top category
        // holds its children's), newest first, with the top category (topCate) and its children.
        server.route("/api/video/category", (req, store) -> {
            long cid = req.getLong("cid", 0);
            JsonObject cate = Endpoints.videoCate(store, cid);
            if (cate == null) {
                return StandInServer.error(NOT_FOUND, "没有这个分类");
            }
            long top = cate.has("parent") ? num(cate, "parent") : cid;
            List<JsonObject> videos = Endpoints.sortedDesc(store.where("videos", v -> {
                JsonObject c = Endpoints.videoCate(store, num(v, "cid"));
                return num(v, "cid") == cid || (c != null && c.has("parent") && num(c, "parent") == cid);
            }), "publishTime");
            JsonObject o = Endpoints.page(new JsonObject(), "videos",
                    Endpoints.videoItems(store, videos, Endpoints.viewer(req, store)), req.getInt("page", 1), 1, Endpoints.pageSize(store));
            o.add("topCate", Endpoints.videoCate(store, top));
            o.addProperty("abgroup", "");
            return o;
        });

        // POST video/collect (form gvids joined by ",", from): the signed-in user collects the
        // videos; each one's fav count follows.
        server.route("/video/collect", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> videos = new ArrayList<>();
            for (String gvid : req.get("gvids", "").split(",")) {
                JsonObject v = store.find("videos", "gvid", gvid.trim());
                if (v == null) {
                    return StandInServer.error(NOT_FOUND, "视频不存在");
                }
                videos.add(v);
            }
            for (JsonObject v : videos) {
                String gvid = str(v, "gvid");
                if (store.where("videoCollects", c -> num(c, "uid") == uid && same(c, "gvid", gvid)).isEmpty()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("uid", uid);
                    c.addProperty("gvid", gvid);
                    c.addProperty("from", req.get("from", ""));
                    c.addProperty("time", System.currentTimeMillis());
                    store.all("videoCollects").add(c);
                    v.addProperty("fav", num(v, "fav") + 1);
                }
            }
            return Endpoints.ok();
        });

        // POST video/uncollect (form gvids joined by ","): takes them out of the collection.
        server.route("/video/uncollect", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            for (String gvid : req.get("gvids", "").split(",")) {
                String g = gvid.trim();
                if (store.removeWhere("videoCollects", c -> num(c, "uid") == uid && same(c, "gvid", g)) > 0) {
                    JsonObject v = store.find("videos", "gvid", g);
                    if (v != null) {
                        v.addProperty("fav", Math.max(0, num(v, "fav") - 1));
                    }
                }
            }
            return Endpoints.ok();
        });

        // GET api/collect/videos?page(from 1): the user's collected videos, latest collected first.
        server.route("/api/collect/videos", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject c : Endpoints.sortedDesc(store.where("videoCollects", c -> num(c, "uid") == uid), "time")) {
                JsonObject v = store.find("videos", "gvid", str(c, "gvid"));
                if (v != null) {
                    videos.add(Endpoints.videoItem(store, v, uid));
                }
            }
            return Endpoints.page(new JsonObject(), "videos", videos, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // GET api/gift/list: the gifts (id, name, icon, unitGoldPrice, effects).
        server.route("/api/gift/list", (req, store) -> {
            JsonObject o = new JsonObject();
            o.add("gifts", store.all("gifts"));
            return o;
        });

        // GET api/gold/balance: the signed-in user's gold.
        server.route("/api/gold/balance", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject o = new JsonObject();
            o.addProperty("balance", num(user, "gold"));
            return o;
        });

        // GET api/gold/products: the gold products (id, price in fen, goldCount).
        server.route("/api/gold/products", (req, store) -> {
            JsonArray products = new JsonArray();
            for (JsonObject p : store.where("products", p -> "gold".equals(str(p, "kind")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(p, "id"));
                o.addProperty("name", str(p, "name"));
                o.addProperty("price", num(p, "price"));
                o.addProperty("goldCount", num(p, "goldCount"));
                products.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("goldProducts", products);
            return o;
        });
    }
}
