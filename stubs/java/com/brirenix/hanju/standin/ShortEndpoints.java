/*
 * Stand-in server's routes for one short video and the comments on it: the video's detail (with
 * its play address, paragraphs and related videos), liking it, the comments (posts) on it and
 * sending one, and a post's replies (secondary comments) with like, unlike and delete of a reply.
 * Everything is read from and written to the data set.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.BAD_REQUEST;
import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShortEndpoints {

    private static final int RELATED_MAX = 6;

    private ShortEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/video/detail?gvid&from: the video (HotVideoItem) with tags, paragraphs (vid,
        // index, title, pd), playUrl, related videos (same series, star, category or author) and
        // the viewer's liked / collected marks. Each detail asked for counts one play.
        server.route("/api/video/detail", (req, store) -> {
            JsonObject v = store.find("videos", "gvid", req.get("gvid", ""));
            if (v == null) {
                return StandInServer.error(NOT_FOUND, "视频不存在");
            }
            long viewer = Endpoints.viewer(req, store);
            v.addProperty("play", num(v, "play") + 1);
            JsonObject item = Endpoints.videoItem(store, v, viewer);
            JsonObject o = Endpoints.ok();
            o.add("video", item);
            o.add("tags", item.get("tags").deepCopy());
            o.add("paragraphs", paragraphs(v));
            o.addProperty("playUrl", "/media/" + str(v, "vid") + ".mp4");
            String gvid = str(v, "gvid");
            List<JsonObject> related = Endpoints.sortedDesc(store.where("videos", x -> !same(x, "gvid", gvid)
                    && ((!str(v, "sid").isEmpty() && same(x, "sid", str(v, "sid")))
                    || (num(v, "starId") != 0 && num(x, "starId") == num(v, "starId"))
                    || num(x, "cid") == num(v, "cid")
                    || num(x, "uid") == num(v, "uid"))), "play");
            o.add("related", Endpoints.toArray(Endpoints.videoItems(store,
                    related.subList(0, Math.min(RELATED_MAX, related.size())), viewer)));
            o.addProperty("liked", liked(store, viewer, gvid) ? 1 : 0);
            o.addProperty("collected", num(item, "collected"));
            return o;
        });

        // GET api/video/flow?gvid&from&exclude: the flow after the video gvid: first is gvid's
        // detail (no video when gvid is unknown) with the viewer's collected mark, items the next videos, newest first, leaving out
        // gvid and the gvids in exclude (joined by ","), a page at a time, with hasMore.
        server.route("/api/video/flow", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            String gvid = req.get("gvid", "");
            JsonObject v = store.find("videos", "gvid", gvid);
            JsonObject first = Endpoints.ok();
            if (v != null) {
                JsonObject item = Endpoints.videoItem(store, v, viewer);
                first.add("video", item);
                first.addProperty("collected", num(item, "collected"));
            }
            java.util.Set<String> exclude = new java.util.HashSet<>(java.util.Arrays.asList(req.get("exclude", "").split(",")));
            exclude.add(gvid);
            List<JsonObject> rest = Endpoints.sortedDesc(store.where("videos", x -> !exclude.contains(str(x, "gvid"))), "publishTime");
            int size = Endpoints.pageSize(store);
            JsonObject o = Endpoints.ok();
            o.add("first", first);
            o.add("items", Endpoints.toArray(Endpoints.videoItems(store,
                    v == null ? new ArrayList<>() : rest.subList(0, Math.min(size, rest.size())), viewer)));
            o.addProperty("hasMore", v != null && rest.size() > size ? 1 : 0);
            return o;
        });

        // POST video/like (form gvid, like 1 or 0): the signed-in user likes the video or takes
        // the like back; the video's like count follows.
        server.route("/video/like", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonObject v = store.find("videos", "gvid", req.get("gvid", ""));
            if (v == null) {
                return StandInServer.error(NOT_FOUND, "视频不存在");
            }
            String gvid = str(v, "gvid");
            if (req.getInt("like", 1) == 1) {
                if (!liked(store, uid, gvid)) {
                    JsonObject like = new JsonObject();
                    like.addProperty("uid", uid);
                    like.addProperty("gvid", gvid);
                    like.addProperty("time", System.currentTimeMillis());
                    store.all("videoLikes").add(like);
                    v.addProperty("like", num(v, "like") + 1);
                }
            } else if (store.removeWhere("videoLikes", l -> num(l, "uid") == uid && same(l, "gvid", gvid)) > 0) {
                v.addProperty("like", Math.max(0, num(v, "like") - 1));
            }
            return Endpoints.ok();
        });

        // GET api/video/posts?gvid&page(from 1): the comments (posts) on the video, newest first,
        // with total and hasMore.
        server.route("/api/video/posts", (req, store) -> {
            JsonObject v = store.find("videos", "gvid", req.get("gvid", ""));
            if (v == null) {
                return StandInServer.error(NOT_FOUND, "视频不存在");
            }
            String gvid = str(v, "gvid");
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> posts = Endpoints.sortedDesc(store.where("posts", p -> same(p, "gvid", gvid)), "time");
            int size = Endpoints.pageSize(store);
            int page = Math.max(1, req.getInt("page", 1));
            int offset = (page - 1) * size;
            JsonArray views = new JsonArray();
            for (int i = offset; i < posts.size() && i < offset + size; i++) {
                views.add(postView(store, posts.get(i), viewer));
            }
            JsonObject o = Endpoints.ok();
            o.add("posts", views);
            o.addProperty("total", posts.size());
            o.addProperty("hasMore", offset + size < posts.size() ? 1 : 0);
            return o;
        });

        // POST video/post/submit (form gvid, content): the signed-in user comments on the video.
        // Empty content is refused.
        server.route("/video/post/submit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                return StandInServer.error(BAD_REQUEST, "评论内容不能为空");
            }
            JsonObject v = store.find("videos", "gvid", req.get("gvid", ""));
            if (v == null) {
                return StandInServer.error(NOT_FOUND, "视频不存在");
            }
            String gvid = str(v, "gvid");
            JsonObject p = new JsonObject();
            p.addProperty("gvid", gvid);
            p.addProperty("uid", Endpoints.uid(user));
            p.addProperty("floor", store.where("posts", x -> same(x, "gvid", gvid)).size() + 1);
            p.addProperty("content", content);
            p.addProperty("time", System.currentTimeMillis());
            p.addProperty("like", 0);
            store.insert("posts", "pid", p);
            v.addProperty("post", num(v, "post") + 1);
            JsonObject o = Endpoints.ok();
            o.addProperty("pid", num(p, "pid"));
            return o;
        });

        // GET api/post/secondary?type&typeId&tid&pid&start&count: the post pid with count of its
        // replies from start (oldest first), their total, and the uid of the author of the video
        // (type 1, typeId its gvid) or topic the post belongs to.
        server.route("/api/post/secondary", (req, store) -> {
            JsonObject p = store.find("posts", "pid", req.get("pid", ""));
            if (p == null) {
                return StandInServer.error(NOT_FOUND, "评论不存在");
            }
            long viewer = Endpoints.viewer(req, store);
            long pid = num(p, "pid");
            List<JsonObject> comments = store.where("comments", c -> num(c, "pid") == pid);
            comments.sort(Comparator.comparingLong(c -> num(c, "time")));
            int start = Math.max(0, req.getInt("start", 0));
            int count = Math.max(0, req.getInt("count", Endpoints.pageSize(store)));
            JsonArray views = new JsonArray();
            for (int i = start; i < comments.size() && views.size() < count; i++) {
                views.add(commentView(store, comments.get(i)));
            }
            long authorUid;
            if (p.has("gvid")) {
                authorUid = num(store.find("videos", "gvid", str(p, "gvid")), "uid");
            } else {
                authorUid = num(store.find("topics", "tid", String.valueOf(num(p, "tid"))), "uid");
            }
            JsonObject o = Endpoints.ok();
            o.add("post", postView(store, p, viewer));
            o.addProperty("authorUid", authorUid);
            o.addProperty("total", comments.size());
            o.add("comments", views);
            return o;
        });

        // POST video/report (JSON gvid, type, content?, imageData {images}?): the signed-in user
        // reports the video for the reason type; a report without a reason is refused.
        server.route("/video/report", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject v = store.find("videos", "gvid", req.get("gvid", ""));
            if (v == null) {
                return StandInServer.error(NOT_FOUND, "视频不存在");
            }
            int type = req.getInt("type", 0);
            if (type <= 0) {
                return StandInServer.error(BAD_REQUEST, "请选择举报原因");
            }
            JsonObject r = new JsonObject();
            r.addProperty("target", "video");
            r.addProperty("gvid", str(v, "gvid"));
            r.addProperty("uid", Endpoints.uid(user));
            r.addProperty("type", type);
            r.addProperty("content", req.get("content", ""));
            if (req.body.has("imageData")) {
                r.add("imageData", req.body.get("imageData").deepCopy());
            }
            r.addProperty("time", System.currentTimeMillis());
            store.all("reports").add(r);
            return Endpoints.ok();
        });

        // POST comment/like and comment/unlike (form pid, cid): the signed-in user likes a reply
        // or takes the like back; the reply's like count follows.
        server.route("/comment/like", (req, store) -> commentLike(req, store, true));
        server.route("/comment/unlike", (req, store) -> commentLike(req, store, false));

        // POST comment/delete (form pid, cid): the author of the reply (or of the post) deletes it.
        server.route("/comment/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonObject c = store.find("comments", "cid", req.get("cid", ""));
            if (c == null || num(c, "pid") != req.getLong("pid", num(c, "pid"))) {
                return StandInServer.error(NOT_FOUND, "回复不存在");
            }
            JsonObject p = store.find("posts", "pid", String.valueOf(num(c, "pid")));
            if (num(c, "uid") != uid && num(p, "uid") != uid) {
                return StandInServer.error(BAD_REQUEST, "只能删除自己的回复");
            }
            long cid = num(c, "cid");
            store.removeWhere("comments", x -> num(x, "cid") == cid);
            store.removeWhere("commentLikes", x -> num(x, "cid") == cid);
            return Endpoints.ok();
        });
    }

    private static JsonObject commentLike(StandInServer.Request req, DataStore store, boolean like) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        long uid = Endpoints.uid(user);
        JsonObject c = store.find("comments", "cid", req.get("cid", ""));
        if (c == null) {
            return StandInServer.error(NOT_FOUND, "回复不存在");
        }
        Endpoints.setLiked(store, "commentLikes", "cid", uid, c, "like", like);
        return Endpoints.ok();
    }

    private static boolean liked(DataStore store, long uid, String gvid) {
        return uid != 0 && !store.where("videoLikes", l -> num(l, "uid") == uid && same(l, "gvid", gvid)).isEmpty();
    }

    /** The video's paragraphs: its "parts" (vids) in order, or the video itself as one. */
    static JsonArray paragraphs(JsonObject v) {
        JsonArray out = new JsonArray();
        List<String> vids = new ArrayList<>();
        if (v.has("parts") && v.get("parts").isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray("parts")) {
                vids.add(e.getAsString());
            }
        } else {
            vids.add(str(v, "vid"));
        }
        for (int i = 0; i < vids.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("vid", vids.get(i));
            p.addProperty("index", i);
            p.addProperty("title", vids.size() > 1 ? "P" + (i + 1) : str(v, "title"));
            p.addProperty("pd", vids.size() > 1 ? num(v, "length") / vids.size() : num(v, "length"));
            out.add(p);
        }
        return out;
    }

    /** The author fields a post or reply carries (SvrUser under "user"). */
    private static void writer(DataStore store, JsonObject into, long uid) {
        JsonObject u = store.find("users", "uid", String.valueOf(uid));
        into.addProperty("uid", uid);
        into.addProperty("userNick", str(u, "nick"));
        into.addProperty("userAvatar", str(u, "avatar"));
        into.addProperty("userGender", num(u, "gender"));
        into.add("user", Endpoints.attr(u).deepCopy());
    }

    /** A post (SvrPost) as viewer sees it. */
    static JsonObject postView(DataStore store, JsonObject p, long viewer) {
        long pid = num(p, "pid");
        JsonObject o = new JsonObject();
        o.addProperty("pid", pid);
        o.addProperty("floor", num(p, "floor"));
        o.addProperty("content", str(p, "content"));
        o.addProperty("postTime", num(p, "time"));
        o.addProperty("likeCount", num(p, "like"));
        writer(store, o, num(p, "uid"));
        List<JsonObject> comments = store.where("comments", c -> num(c, "pid") == pid);
        comments.sort(Comparator.comparingLong(c -> num(c, "time")));
        JsonObject brief = new JsonObject();
        brief.addProperty("total", comments.size());
        JsonArray list = new JsonArray();
        for (int i = 0; i < comments.size() && i < 3; i++) {
            list.add(commentView(store, comments.get(i)));
        }
        brief.add("brief", list);
        o.add("comments", brief);
        return o;
    }

    /** A reply (SvrSecondaryCommentBrief), with whom it answers when it answers someone. */
    static JsonObject commentView(DataStore store, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", num(c, "cid"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("commentTime", num(c, "time"));
        o.addProperty("likeCount", num(c, "like"));
        writer(store, o, num(c, "uid"));
        if (num(c, "replyUid") != 0) {
            JsonObject to = store.find("users", "uid", String.valueOf(num(c, "replyUid")));
            JsonObject reply = new JsonObject();
            reply.addProperty("uid", num(c, "replyUid"));
            reply.addProperty("userNick", str(to, "nick"));
            o.add("reply", reply);
        }
        return o;
    }
}
