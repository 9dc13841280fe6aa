/*
 * Stand-in server's community routes: boards, topics of a star, collecting topics, and votes in
 * topics (the counts come from the stored voters). Replies and likes in topics leave their authors a
 * message (the "messages" collection MessageEndpoints reads).
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CommunityEndpoints {

    static final int VOTED_ALREADY = 30401;
    static final int VOTE_EXPIRED = 30402;
    static final int VOTE_BAD_OPTIONS = 30403;
    static final int NO_PERMISSION = 20403;

    private CommunityEndpoints() {
    }

    static void register(StandInServer server) {
        registerOperations(server);
        registerTopicDetail(server);
        registerTopicPosts(server);
        // GET api/board/list: the boards the user follows (mines) and all boards by today's
        // activity (hots).
        server.route("/api/board/list", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            JsonArray mines = new JsonArray();
            for (JsonObject f : store.where("boardFollows", f -> viewer != 0 && num(f, "uid") == viewer)) {
                JsonObject b = store.find("boards", "bid", str(f, "bid"));
                if (b != null) {
                    mines.add(boardView(store, b, viewer));
                }
            }
            List<JsonObject> hots = new ArrayList<>();
            for (JsonObject b : DataStore.list(store.all("boards"))) {
                hots.add(boardView(store, b, viewer));
            }
            JsonObject o = new JsonObject();
            o.add("mines", mines);
            o.add("hots", Endpoints.toArray(Endpoints.sortedDesc(hots, "dailyCount")));
            return o;
        });

        // GET api/board/category?cateId(1 series, 2 stars, 3 general)&page(from 1): the boards of
        // the category, most active first.
        server.route("/api/board/category", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            long cateId = req.getLong("cateId", 0);
            List<JsonObject> boards = new ArrayList<>();
            for (JsonObject b : store.where("boards", b -> num(b, "cateId") == cateId)) {
                boards.add(boardView(store, b, viewer));
            }
            return Endpoints.page(Endpoints.ok(), "boards", Endpoints.sortedDesc(boards, "dailyCount"),
                    req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // GET bbs/api/forum/starTopics?sid&page(from 1): topics about the star, newest first.
        server.route("/bbs/api/forum/starTopics", (req, store) -> {
            long sid = req.getLong("sid", 0);
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : Endpoints.sortedDesc(store.where("topics", t -> num(t, "starId") == sid), "time")) {
                topics.add(topicView(store, t, viewer));
            }
            return Endpoints.page(new JsonObject(), "topics", topics, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // POST topic/collect (form tid): the signed-in user collects the topic.
        server.route("/topic/collect", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject topic = store.find("topics", "tid", req.get("tid", ""));
            if (topic == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            long uid = Endpoints.uid(user);
            long tid = num(topic, "tid");
            if (store.where("topicCollects", c -> num(c, "uid") == uid && num(c, "tid") == tid).isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("tid", tid);
                c.addProperty("time", System.currentTimeMillis());
                store.all("topicCollects").add(c);
            }
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "收藏成功");
            return o;
        });

        // GET api/collect/topics?page(from 1): the user's collected topics, latest collected first.
        server.route("/api/collect/topics", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject c : Endpoints.sortedDesc(store.where("topicCollects", c -> num(c, "uid") == uid), "time")) {
                JsonObject t = store.find("topics", "tid", str(c, "tid"));
                if (t != null) {
                    topics.add(topicView(store, t, uid));
                }
            }
            return Endpoints.page(new JsonObject(), "topics", topics, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // POST api/collect/topics/delete (JSON {tids}): takes them out of the user's collection.
        server.route("/api/collect/topics/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<Long> tids = SeriesEndpoints.ids(req.body, "tid", "tids");
            store.removeWhere("topicCollects", c -> num(c, "uid") == uid && tids.contains(num(c, "tid")));
            return Endpoints.ok();
        });

        // POST topic/vote (JSON {vid, oids}): the signed-in user's vote in the topic's poll; the
        // answer carries the poll with the counts that include it.
        server.route("/topic/vote", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long vid = req.getLong("vid", 0);
            JsonObject vote = null;
            for (JsonObject t : DataStore.list(store.all("topics"))) {
                if (t.has("vote") && num(t.getAsJsonObject("vote"), "vid") == vid) {
                    vote = t.getAsJsonObject("vote");
                }
            }
            if (vote == null) {
                return StandInServer.error(NOT_FOUND, "投票不存在");
            }
            long uid = Endpoints.uid(user);
            if (voterOids(vote, uid) != null) {
                return StandInServer.error(VOTED_ALREADY, "你已经投过票了");
            }
            if (num(vote, "expireTime") > 0 && num(vote, "expireTime") < System.currentTimeMillis()) {
                return StandInServer.error(VOTE_EXPIRED, "投票已结束");
            }
            Set<Long> valid = new HashSet<>();
            for (JsonElement opt : vote.getAsJsonArray("options")) {
                valid.add(num(opt.getAsJsonObject(), "oid"));
            }
            List<Long> oids = SeriesEndpoints.ids(req.body, "oid", "oids");
            if (oids.isEmpty() || oids.size() > Math.max(1, num(vote, "maxVotes"))
                    || !valid.containsAll(oids) || new HashSet<>(oids).size() != oids.size()) {
                return StandInServer.error(VOTE_BAD_OPTIONS, "选项不对");
            }
            for (JsonElement opt : vote.getAsJsonArray("options")) {
                JsonObject o = opt.getAsJsonObject();
                if (oids.contains(num(o, "oid"))) {
                    o.addProperty("voteCount", num(o, "voteCount") + 1);
                }
            }
            JsonObject voter = new JsonObject();
            voter.addProperty("uid", uid);
            JsonArray picked = new JsonArray();
            for (long oid : oids) {
                picked.add(oid);
            }
            voter.add("oids", picked);
            if (!vote.has("voters")) {
                vote.add("voters", new JsonArray());
            }
            vote.getAsJsonArray("voters").add(voter);
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "投票成功");
            o.add("vote", voteView(vote, uid));
            return o;
        });
    }

    /** Reports of topics, posts and comments, and what board managers may do about them. */
    private static void registerOperations(StandInServer server) {
        // POST topic/report (form tid, type, content): the signed-in user reports the topic.
        server.route("/topic/report", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            if (store.find("topics", "tid", req.get("tid", "")) == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            report(store, user, "topic", req);
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "举报成功");
            return o;
        });

        // POST post/report (form tid, pid, cid, type, content): reports the post pid, or the
        // comment cid when given.
        server.route("/post/report", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String cid = req.get("cid", null);
            if (cid != null ? store.find("comments", "cid", cid) == null : store.find("posts", "pid", req.get("pid", "")) == null) {
                return StandInServer.error(NOT_FOUND, "内容不存在");
            }
            report(store, user, cid != null ? "comment" : "post", req);
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "举报成功");
            return o;
        });

        // POST topic/manage/delete (form bid, tid, type, reason): the board's moderator (or an
        // admin) deletes the topic with its posts and comments; the author gets a message.
        server.route("/topic/manage/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject topic = store.find("topics", "tid", req.get("tid", ""));
            if (topic == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            if (!canManage(store, user, num(topic, "bid"))) {
                return StandInServer.error(NO_PERMISSION, "没有管理权限");
            }
            deleteTarget(store, num(topic, "tid"), 0, 0, req.get("reason", ""));
            return operated(req);
        });

        // POST post/manage/delete (form bid, pid, type, reason): deletes the post and its comments.
        server.route("/post/manage/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject post = store.find("posts", "pid", req.get("pid", ""));
            if (post == null) {
                return StandInServer.error(NOT_FOUND, "回复不存在");
            }
            if (!canManage(store, user, boardOf(store, num(post, "tid")))) {
                return StandInServer.error(NO_PERMISSION, "没有管理权限");
            }
            deleteTarget(store, 0, num(post, "pid"), 0, req.get("reason", ""));
            return operated(req);
        });

        // POST comment/manage/delete (form tid, pid, cid, type, reason): deletes the comment.
        server.route("/comment/manage/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject comment = store.find("comments", "cid", req.get("cid", ""));
            if (comment == null) {
                return StandInServer.error(NOT_FOUND, "评论不存在");
            }
            if (!canManage(store, user, boardOf(store, num(comment, "tid")))) {
                return StandInServer.error(NO_PERMISSION, "没有管理权限");
            }
            deleteTarget(store, 0, 0, num(comment, "cid"), req.get("reason", ""));
            return operated(req);
        });

        // POST user/ban (form tid, pid, cid, uid, type, reason, days): deletes the named topic,
        // post or comment and bans uid from the board for days.
        server.route("/user/ban", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long tid = req.getLong("tid", 0);
            long pid = req.getLong("pid", 0);
            long cid = req.getLong("cid", 0);
            long bid;
            if (cid != 0) {
                JsonObject c = store.find("comments", "cid", String.valueOf(cid));
                bid = c == null ? -1 : boardOf(store, num(c, "tid"));
            } else if (pid != 0) {
                JsonObject p = store.find("posts", "pid", String.valueOf(pid));
                bid = p == null ? -1 : boardOf(store, num(p, "tid"));
            } else {
                bid = boardOf(store, tid);
            }
            long uid = req.getLong("uid", 0);
            if (bid < 0 || store.find("users", "uid", String.valueOf(uid)) == null) {
                return StandInServer.error(NOT_FOUND, "内容不存在");
            }
            if (!canManage(store, user, bid)) {
                return StandInServer.error(NO_PERMISSION, "没有管理权限");
            }
            deleteTarget(store, cid == 0 && pid == 0 ? tid : 0, cid == 0 ? pid : 0, cid, req.get("reason", ""));
            int days = Math.max(1, req.getInt("days", 1));
            ban(store, user, uid, bid, System.currentTimeMillis() + days * 24L * 3600 * 1000, req.get("reason", ""));
            return operated(req);
        });

        // POST user/ban/forever (JSON {uid, targetType 1 topic 2 post 3 comment, targetId,
        // deleteAll, banDevice, type, reason}): an admin bans the user everywhere for ever,
        // deleting the target, or everything of the user when deleteAll.
        server.route("/user/ban/forever", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            if (!"admin".equals(str(user, "role"))) {
                return StandInServer.error(NO_PERMISSION, "没有管理权限");
            }
            long uid = req.getLong("uid", 0);
            if (store.find("users", "uid", String.valueOf(uid)) == null) {
                return StandInServer.error(NOT_FOUND, "用户不存在");
            }
            long target = req.getLong("targetId", 0);
            int targetType = req.getInt("targetType", 0);
            String reason = req.get("reason", "");
            if (req.body.has("deleteAll") && req.body.get("deleteAll").getAsBoolean()) {
                for (JsonObject t : store.where("topics", t -> num(t, "uid") == uid)) {
                    deleteTarget(store, num(t, "tid"), 0, 0, reason);
                }
                for (JsonObject p : store.where("posts", p -> num(p, "uid") == uid)) {
                    deleteTarget(store, 0, num(p, "pid"), 0, reason);
                }
                for (JsonObject c : store.where("comments", c -> num(c, "uid") == uid)) {
                    deleteTarget(store, 0, 0, num(c, "cid"), reason);
                }
            } else if (target != 0) {
                deleteTarget(store, targetType == 1 ? target : 0, targetType == 2 ? target : 0, targetType == 3 ? target : 0, reason);
            }
            JsonObject b = ban(store, user, uid, 0, -1, reason);
            b.addProperty("banDevice", req.body.has("banDevice") && req.body.get("banDevice").getAsBoolean());
            return Endpoints.ok();
        });
    }

    private static void report(DataStore store, JsonObject user, String kind, StandInServer.Request req) {
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("uid", Endpoints.uid(user));
        r.addProperty("tid", req.getLong("tid", 0));
        r.addProperty("pid", req.getLong("pid", 0));
        r.addProperty("cid", req.getLong("cid", 0));
        r.addProperty("type", req.getInt("type", 0));
        r.addProperty("content", req.get("content", ""));
        r.addProperty("time", System.currentTimeMillis());
        store.all("reports").add(r);
    }

    /** The board of topic tid, -1 when there's no such topic. */
    private static long boardOf(DataStore store, long tid) {
        JsonObject t = store.find("topics", "tid", String.valueOf(tid));
        return t == null ? -1 : num(t, "bid");
    }

    private static boolean canManage(DataStore store, JsonObject user, long bid) {
        JsonObject board = store.find("boards", "bid", String.valueOf(bid));
        return "admin".equals(str(user, "role")) || (board != null && num(board, "moderator") == Endpoints.uid(user));
    }

    private static JsonObject operated(StandInServer.Request req) {
        JsonObject o = Endpoints.ok();
        o.addProperty("message", "操作成功");
        o.addProperty("type", req.getInt("type", 0));
        return o;
    }

    /** Deletes the topic (with its posts and comments), post (with comments) or comment, telling its author why. */
    private static void deleteTarget(DataStore store, long tid, long pid, long cid, String reason) {
        if (tid != 0) {
            JsonObject t = store.find("topics", "tid", String.valueOf(tid));
            if (t != null) {
                tell(store, num(t, "uid"), "你的帖子《" + str(t, "title") + "》已被删除" + (reason.isEmpty() ? "" : "：" + reason));
                store.removeWhere("comments", c -> num(c, "tid") == tid);
                store.removeWhere("posts", p -> num(p, "tid") == tid);
                store.removeWhere("topics", x -> num(x, "tid") == tid);
            }
        } else if (pid != 0) {
            JsonObject p = store.find("posts", "pid", String.valueOf(pid));
            if (p != null) {
                tell(store, num(p, "uid"), "你的回复已被删除" + (reason.isEmpty() ? "" : "：" + reason));
                store.removeWhere("comments", c -> num(c, "pid") == pid);
                store.removeWhere("posts", x -> num(x, "pid") == pid);
            }
        } else if (cid != 0) {
            JsonObject c = store.find("comments", "cid", String.valueOf(cid));
            if (c != null) {
                tell(store, num(c, "uid"), "你的评论已被删除" + (reason.isEmpty() ? "" : "：" + reason));
                store.removeWhere("comments", x -> num(x, "cid") == cid);
            }
        }
    }

    /** A system message to uid. */
    private static void tell(DataStore store, long uid, String content) {
        tell(store, uid, 3, 0, content, null);
    }

    /**
     * A message of a type (1 comment, 2 like, 3 system) from fromUid to uid, about the topic and
     * post (tid, pid) of the record about when given; nobody is told of their own doing.
     */
    private static void tell(DataStore store, long uid, int type, long fromUid, String content, JsonObject about) {
        if (uid == fromUid) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("type", type);
        m.addProperty("fromUid", fromUid);
        m.addProperty("content", content);
        for (String field : new String[]{"tid", "pid"}) {
            if (about != null && about.has(field)) {
                m.add(field, about.get(field));
            }
        }
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("read", 0);
        store.insert("messages", "mid", m);
    }

    private static JsonObject ban(DataStore store, JsonObject by, long uid, long bid, long until, String reason) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("bid", bid);
        b.addProperty("until", until);
        b.addProperty("reason", reason);
        b.addProperty("by", Endpoints.uid(by));
        b.addProperty("time", System.currentTimeMillis());
        store.all("bans").add(b);
        return b;
    }

    private static JsonArray voterOids(JsonObject vote, long uid) {
        if (vote.has("voters")) {
            for (JsonElement v : vote.getAsJsonArray("voters")) {
                if (num(v.getAsJsonObject(), "uid") == uid) {
                    return v.getAsJsonObject().getAsJsonArray("oids");
                }
            }
        }
        return null;
    }

    /** A poll (SvrTopicVote) as viewer sees it: selects are the viewer's own picks. */
    static JsonObject voteView(JsonObject vote, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", num(vote, "vid"));
        o.addProperty("title", str(vote, "title"));
        o.addProperty("maxVotes", num(vote, "maxVotes"));
        o.addProperty("participants", vote.has("voters") ? vote.getAsJsonArray("voters").size() : 0);
        o.addProperty("expireTime", num(vote, "expireTime"));
        JsonArray options = new JsonArray();
        for (JsonElement e : vote.getAsJsonArray("options")) {
            JsonObject opt = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.addProperty("oid", num(opt, "oid"));
            v.addProperty("content", str(opt, "content"));
            v.addProperty("voteCount", num(opt, "voteCount"));
            options.add(v);
        }
        o.add("options", options);
        JsonArray mine = viewer == 0 ? null : voterOids(vote, viewer);
        o.add("selects", mine == null ? new JsonArray() : mine);
        return o;
    }

    /** A topic as viewer sees it: TopicInfo's tid, likeCount, prime and the rest of the topic. */
    static JsonObject topicView(DataStore store, JsonObject t, long viewer) {
        long tid = num(t, "tid");
        JsonObject o = new JsonObject();
        for (String f : new String[]{"tid", "bid", "likeCount", "prime", "starId", "time"}) {
            o.addProperty(f, num(t, f));
        }
        for (String f : new String[]{"title", "content", "sid"}) {
            o.addProperty(f, str(t, f));
        }
        o.add("images", t.has("images") ? t.getAsJsonArray("images") : new JsonArray());
        JsonObject board = store.find("boards", "bid", str(t, "bid"));
        o.addProperty("boardName", str(board, "name"));
        o.add("user", Endpoints.userView(store, store.find("users", "uid", str(t, "uid")), viewer));
        o.addProperty("replyCount", store.where("posts", p -> num(p, "tid") == tid).size());
        if (t.has("vote")) {
            o.add("vote", voteView(t.getAsJsonObject("vote"), viewer));
        }
        if (!str(t, "gvid").isEmpty()) {
            o.add("videoData", topicVideo(store, str(t, "gvid"), viewer));
        }
        o.addProperty("collected", viewer != 0 && !store.where("topicCollects",
                c -> num(c, "uid") == viewer && num(c, "tid") == tid).isEmpty() ? 1 : 0);
        return o;
    }

    /**
     * A topic's video (SvrTopicVideoInfo): gvid, cover, title, length and the video itself (a
     * HotVideoItem), from the short video with that gvid, else the user's uploaded video (draft);
     * deleted when neither is left.
     */
    private static JsonObject topicVideo(DataStore store, String gvid, long viewer) {
        JsonObject v = store.find("videos", "gvid", gvid);
        JsonObject from = v != null ? v : store.find("drafts", "gvid", gvid);
        JsonObject o = new JsonObject();
        o.addProperty("gvid", gvid);
        o.addProperty("thumb", str(from, "thumb"));
        o.addProperty("title", str(from, "title"));
        o.addProperty("duration", num(from, "length"));
        o.addProperty("deleted", from == null);
        if (v != null) {
            o.add("video", Endpoints.videoItem(store, v, viewer));
        } else if (from != null) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"gvid", "title", "thumb"}) {
                item.addProperty(f, str(from, f));
            }
            o.add("video", item);
        }
        return o;
    }

    /** A board (Board): its last topic, the topics and posts of the last day, moderator 1 when the viewer is it. */
    static JsonObject boardView(DataStore store, JsonObject b, long viewer) {
        long bid = num(b, "bid");
        long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
        List<JsonObject> topics = Endpoints.sortedDesc(store.where("topics", t -> num(t, "bid") == bid), "time");
        int daily = 0;
        for (JsonObject t : topics) {
            long tid = num(t, "tid");
            daily += num(t, "time") >= dayAgo ? 1 : 0;
            daily += store.where("posts", p -> num(p, "tid") == tid && num(p, "time") >= dayAgo).size();
        }
        JsonObject o = new JsonObject();
        o.addProperty("bid", bid);
        o.addProperty("cateId", num(b, "cateId"));
        o.addProperty("sid", str(b, "sid"));
        o.addProperty("title", str(b, "name"));
        o.addProperty("thumb", str(b, "thumb"));
        o.addProperty("dailyCount", daily);
        o.addProperty("lastTopicTitle", topics.isEmpty() ? "" : str(topics.get(0), "title"));
        o.addProperty("lastTopicModify", topics.isEmpty() ? 0 : num(topics.get(0), "time"));
        o.addProperty("moderator", viewer != 0 && num(b, "moderator") == viewer ? 1 : 0);
        o.addProperty("needBindMobile", num(b, "needBindMobile"));
        return o;
    }

    static final int TOPIC_DELETED = -4;
    static final int EMPTY_CONTENT = 40001;
    static final int NEED_MOBILE = 40003;

    /** A JSON object given as form text, null when there is none or it isn't one. */
    private static JsonObject parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = com.google.gson.JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One topic's detail, related topics, share address, reads, likes and its author's or moderators' changes. */
    private static void registerTopicDetail(StandInServer server) {
        // GET topic/detail?tid: the topic (TopicInfo) with the viewer's moderator level in its
        // board and the board; a topic that doesn't exist answers rescode -4 with the first page
        // of other topics (relatedTopics, more).
        server.route("/topic/detail", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            JsonObject t = store.find("topics", "tid", req.get("tid", ""));
            if (t == null) {
                JsonObject o = Endpoints.page(new JsonObject(), "relatedTopics",
                        related(store, req.getLong("tid", 0), viewer), 1, 1, Endpoints.pageSize(store));
                o.addProperty("rescode", TOPIC_DELETED);
                o.addProperty("message", "帖子已被删除");
                return o;
            }
            JsonObject board = store.find("boards", "bid", str(t, "bid"));
            JsonObject o = Endpoints.ok();
            o.add("topic", topicDetailView(store, t, viewer));
            o.addProperty("moderator", viewer != 0 && board != null && num(board, "moderator") == viewer ? 1 : 0);
            o.add("board", board == null ? new JsonObject() : boardView(store, board, viewer));
            return o;
        });

        // GET topic/recommend?tid&page(from 1): other topics, those of the same board first.
        server.route("/topic/recommend", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            JsonObject o = Endpoints.page(Endpoints.ok(), "relatedTopics", related(store, req.getLong("tid", 0), viewer),
                    req.getInt("page", 1), 1, Endpoints.pageSize(store));
            return o;
        });

        // GET topic/shareLink?tid: the page address the topic is shared under.
        server.route("/topic/shareLink", (req, store) -> {
            JsonObject t = store.find("topics", "tid", req.get("tid", ""));
            if (t == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            JsonObject o = Endpoints.ok();
            o.addProperty("shareUrl", req.origin() + "/h5/topic/share?tid=" + num(t, "tid"));
            return o;
        });

        // GET topic/mine?prevId: the signed-in user's own topics, newest first (those older than
        // topic prevId when it is not 0), a page at a time.
        server.route("/topic/mine", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            long prevId = req.getLong("prevId", 0);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : Endpoints.sortedDesc(store.where("topics",
                    t -> num(t, "uid") == uid && (prevId == 0 || num(t, "tid") < prevId)), "time")) {
                topics.add(topicDetailView(store, t, uid));
            }
            return Endpoints.page(Endpoints.ok(), "topics", topics, 1, 1, Endpoints.pageSize(store));
        });

        // GET topic/board?bid&page(from 1): the board (Board) and a page of its topics, newest
        // first.
        server.route("/topic/board", (req, store) -> {
            JsonObject board = store.find("boards", "bid", req.get("bid", ""));
            if (board == null) {
                return StandInServer.error(NOT_FOUND, "讨论区不存在");
            }
            long viewer = Endpoints.viewer(req, store);
            long bid = num(board, "bid");
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : Endpoints.sortedDesc(store.where("topics", t -> num(t, "bid") == bid), "time")) {
                topics.add(topicDetailView(store, t, viewer));
            }
            JsonObject o = Endpoints.page(Endpoints.ok(), "topics", topics, req.getInt("page", 1), 1, Endpoints.pageSize(store));
            o.add("board", boardView(store, board, viewer));
            return o;
        });

        // POST topic/create (form bid, title, content, reqId, topicData {photoes:[{image,..}]} or
        // {gvid}, voteData {title, options[], maxVotes, duration: 1 a day, 2 three days, 3 a week}):
        // the signed-in user's new topic; a repeated reqId answers the topic it already made. Empty
        // title or content, or a board that needs a bound phone without one, is refused.
        server.route("/topic/create", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            String reqId = req.get("reqId", "");
            if (!reqId.isEmpty()) {
                for (JsonObject t : store.where("topics", t -> num(t, "uid") == uid && reqId.equals(str(t, "reqId")))) {
                    JsonObject o = Endpoints.ok();
                    o.addProperty("tid", num(t, "tid"));
                    return o;
                }
            }
            JsonObject board = store.find("boards", "bid", req.get("bid", ""));
            if (board == null) {
                return StandInServer.error(NOT_FOUND, "讨论区不存在");
            }
            String title = req.get("title", "").trim();
            String content = req.get("content", "").trim();
            if (title.isEmpty() || content.isEmpty()) {
                return StandInServer.error(EMPTY_CONTENT, "标题和内容不能为空");
            }
            if (num(board, "needBindMobile") == 1 && !Endpoints.hasMobile(user)) {
                return StandInServer.error(NEED_MOBILE, "请先绑定手机号");
            }
            JsonObject t = new JsonObject();
            t.addProperty("bid", num(board, "bid"));
            t.addProperty("uid", uid);
            t.addProperty("title", title);
            t.addProperty("content", content);
            t.addProperty("time", System.currentTimeMillis());
            t.addProperty("likeCount", 0);
            t.addProperty("prime", 0);
            t.addProperty("starId", 0);
            t.addProperty("sid", str(board, "sid"));
            t.addProperty("reqId", reqId);
            JsonArray images = new JsonArray();
            JsonObject data = parse(req.get("topicData", ""));
            if (data != null && data.has("photoes")) {
                for (JsonElement e : data.getAsJsonArray("photoes")) {
                    images.add(e.deepCopy());
                }
            }
            t.add("images", images);
            if (data != null && data.has("gvid")) {
                t.addProperty("gvid", data.get("gvid").getAsString());
            }
            JsonObject voteData = parse(req.get("voteData", ""));
            if (voteData != null && voteData.has("options")) {
                JsonObject vote = new JsonObject();
                long vid = 1;
                for (JsonObject other : DataStore.list(store.all("topics"))) {
                    if (other.has("vote")) {
                        vid = Math.max(vid, num(other.getAsJsonObject("vote"), "vid") + 1);
                    }
                }
                vote.addProperty("vid", vid);
                vote.addProperty("title", str(voteData, "title"));
                vote.addProperty("maxVotes", Math.max(1, num(voteData, "maxVotes")));
                // the app's duration code: 1 a day, 3 a week, any other three days
                long code = num(voteData, "duration");
                long days = code == 1 ? 1 : code == 3 ? 7 : 3;
                vote.addProperty("expireTime", System.currentTimeMillis() + days * 24L * 3600 * 1000);
                JsonArray options = new JsonArray();
                long oid = vid * 100;
                for (JsonElement e : voteData.getAsJsonArray("options")) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("oid", ++oid);
                    opt.addProperty("content", e.getAsString());
                    opt.addProperty("voteCount", 0);
                    options.add(opt);
                }
                vote.add("options", options);
                t.add("vote", vote);
            }
            store.insert("topics", "tid", t);
            JsonObject o = Endpoints.ok();
            o.addProperty("tid", num(t, "tid"));
            o.addProperty("message", "发布成功");
            return o;
        });

        // POST topic/view (form tid): one more read of the topic.
        server.route("/topic/view", (req, store) -> {
            JsonObject t = store.find("topics", "tid", req.get("tid", ""));
            if (t == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            t.addProperty("viewCount", num(t, "viewCount") + 1);
            return Endpoints.ok();
        });

        // POST topic/like, topic/unlike (form tid): the signed-in user's like of the topic (a like
        // told to its author).
        server.route("/topic/like", (req, store) -> topicLike(req, store, true));
        server.route("/topic/unlike", (req, store) -> topicLike(req, store, false));

        // POST topic/delete (form tid): the author deletes their own topic.
        server.route("/topic/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject t = store.find("topics", "tid", req.get("tid", ""));
            if (t == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            if (num(t, "uid") != Endpoints.uid(user)) {
                return StandInServer.error(NO_PERMISSION, "只能删除自己的帖子");
            }
            long tid = num(t, "tid");
            store.removeWhere("comments", c -> num(c, "tid") == tid);
            store.removeWhere("posts", p -> num(p, "tid") == tid);
            store.removeWhere("topics", x -> num(x, "tid") == tid);
            return Endpoints.ok();
        });

        // POST topic/manage/set (form tid, action: top|untop|announce|unannounce|refine|unrefine):
        // a moderator of the topic's board pins it, makes it the announcement or refines it.
        server.route("/topic/manage/set", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject t = store.find("topics", "tid", req.get("tid", ""));
            if (t == null) {
                return StandInServer.error(NOT_FOUND, "帖子不存在");
            }
            if (!canManage(store, user, num(t, "bid"))) {
                return StandInServer.error(NO_PERMISSION, "没有权限");
            }
            String action = req.get("action", "");
            boolean on = !action.startsWith("un");
            String field = action.replaceFirst("^un", "");
            switch (field) {
                case "top":
                    t.addProperty("top", on ? 1 : 0);
                    break;
                case "announce":
                    t.addProperty("announcement", on ? 1 : 0);
                    break;
                case "refine":
                    t.addProperty("prime", on ? 1 : 0);
                    break;
                default:
                    return StandInServer.error(Endpoints.BAD_REQUEST, "未知操作");
            }
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "操作成功");
            return o;
        });
    }

    private static JsonObject topicLike(StandInServer.Request req, DataStore store, boolean like) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        JsonObject t = store.find("topics", "tid", req.get("tid", ""));
        if (t == null) {
            return StandInServer.error(NOT_FOUND, "帖子不存在");
        }
        if (Endpoints.setLiked(store, "topicLikes", "tid", Endpoints.uid(user), t, "likeCount", like) && like) {
            tell(store, num(t, "uid"), 2, Endpoints.uid(user), "赞了你的帖子", t);
        }
        return Endpoints.ok();
    }

    /** Topics other than tid, those of its board first, each group newest first. */
    private static List<JsonObject> related(DataStore store, long tid, long viewer) {
        JsonObject self = store.find("topics", "tid", String.valueOf(tid));
        long bid = self == null ? -1 : num(self, "bid");
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonObject t : Endpoints.sortedDesc(store.where("topics", x -> num(x, "tid") != tid), "time")) {
            (num(t, "bid") == bid ? same : other).add(topicDetailView(store, t, viewer));
        }
        same.addAll(other);
        return same;
    }

    /**
     * A topic as TopicInfo reads it: topicView's fields and the author's (uid, userNick,
     * userAvatar, userGender), times (ms), reads, pictures (photoes), board name, the
     * viewer's collect (isFavorite), and lock / original flags.
     */
    static JsonObject topicDetailView(DataStore store, JsonObject t, long viewer) {
        JsonObject o = topicView(store, t, viewer);
        long tid = num(t, "tid");
        JsonObject author = store.find("users", "uid", str(t, "uid"));
        o.addProperty("uid", num(t, "uid"));
        o.addProperty("userNick", str(author, "nick"));
        o.addProperty("userAvatar", str(author, "avatar"));
        o.addProperty("userGender", num(author, "gender"));
        o.addProperty("postTime", num(t, "time"));
        long last = num(t, "time");
        for (JsonObject p : store.where("posts", p -> num(p, "tid") == tid)) {
            last = Math.max(last, num(p, "time"));
        }
        o.addProperty("lastReplyTime", last);
        o.addProperty("viewCount", num(t, "viewCount"));
        o.addProperty("locked", num(t, "locked"));
        o.addProperty("originalStatement", num(t, "originalStatement"));
        o.addProperty("board", o.has("boardName") ? o.get("boardName").getAsString() : "");
        o.addProperty("isFavorite", num(o, "collected"));
        JsonArray photoes = new JsonArray();
        if (t.has("images")) {
            for (JsonElement e : t.getAsJsonArray("images")) {
                JsonObject pic = new JsonObject();
                if (e.isJsonObject()) {
                    pic = e.getAsJsonObject().deepCopy();
                } else {
                    pic.addProperty("image", e.getAsString());
                    pic.addProperty("thumb", e.getAsString());
                }
                photoes.add(pic);
            }
        }
        o.add("photoes", photoes);
        return o;
    }

    /** The posts (floors) of a topic, and replies to them. */
    private static void registerTopicPosts(StandInServer server) {
        // GET post/list?type(0 topic)&typeId(tid)&page(from 1)&order(0 oldest floor first, 1
        // newest first): a page of the topic's posts; page 1 also has the most liked (hotPosts).
        server.route("/post/list", (req, store) -> {
            long viewer = Endpoints.viewer(req, store);
            String typeId = req.get("typeId", "");
            List<JsonObject> posts = postsOf(store, req.getInt("type", 0), typeId);
            Comparator<JsonObject> byFloor = Comparator.comparingLong(p -> num(p, "floor"));
            posts.sort(req.getInt("order", 0) == 1 ? byFloor.reversed() : byFloor);
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject p : posts) {
                views.add(ShortEndpoints.postView(store, p, viewer));
            }
            int page = req.getInt("page", 1);
            JsonObject o = Endpoints.page(Endpoints.ok(), "posts", views, page, 1, Endpoints.pageSize(store));
            JsonArray hot = new JsonArray();
            if (page == 1) {
                List<JsonObject> liked = new ArrayList<>();
                for (JsonObject p : posts) {
                    if (num(p, "like") > 0) {
                        liked.add(p);
                    }
                }
                liked.sort(Comparator.comparingLong((JsonObject p) -> num(p, "like")).reversed());
                for (int i = 0; i < liked.size() && i < 3; i++) {
                    hot.add(ShortEndpoints.postView(store, liked.get(i), viewer));
                }
            }
            o.add("hotPosts", hot);
            return o;
        });

        // POST post/create (form type, typeId, content): the signed-in user's new post, on the
        // next floor, told to the topic's author; empty content is refused.
        server.route("/post/create", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                return StandInServer.error(EMPTY_CONTENT, "内容不能为空");
            }
            int type = req.getInt("type", 0);
            String typeId = req.get("typeId", "");
            JsonObject p = new JsonObject();
            JsonObject t = null;
            if (type == 1) {
                p.addProperty("gvid", typeId);
            } else {
                t = store.find("topics", "tid", typeId);
                if (t == null) {
                    return StandInServer.error(NOT_FOUND, "帖子不存在");
                }
                p.addProperty("tid", num(t, "tid"));
            }
            long floor = 0;
            for (JsonObject x : postsOf(store, type, typeId)) {
                floor = Math.max(floor, num(x, "floor"));
            }
            p.addProperty("uid", Endpoints.uid(user));
            p.addProperty("floor", floor + 1);
            p.addProperty("content", content);
            p.addProperty("time", System.currentTimeMillis());
            p.addProperty("like", 0);
            store.insert("posts", "pid", p);
            if (t != null) {
                tell(store, num(t, "uid"), 1, Endpoints.uid(user), content, p);
            }
            JsonObject o = Endpoints.ok();
            o.add("post", ShortEndpoints.postView(store, p, Endpoints.uid(user)));
            return o;
        });

        // POST comment/create (form pid, cid?, content): the signed-in user's reply under the post
        // (answering its reply cid when given), told to whom it answers; empty content is refused.
        server.route("/comment/create", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                return StandInServer.error(EMPTY_CONTENT, "内容不能为空");
            }
            JsonObject p = store.find("posts", "pid", req.get("pid", ""));
            if (p == null) {
                return StandInServer.error(NOT_FOUND, "评论不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("pid", num(p, "pid"));
            c.addProperty("tid", num(p, "tid"));
            c.addProperty("uid", Endpoints.uid(user));
            c.addProperty("content", content);
            c.addProperty("time", System.currentTimeMillis());
            c.addProperty("like", 0);
            JsonObject answered = store.find("comments", "cid", req.get("cid", ""));
            c.addProperty("replyUid", answered != null ? num(answered, "uid") : num(p, "uid"));
            store.insert("comments", "cid", c);
            if (p.has("tid")) {
                tell(store, num(c, "replyUid"), 1, Endpoints.uid(user), content, p);
            }
            JsonObject o = Endpoints.ok();
            o.add("comment", ShortEndpoints.commentView(store, c));
            return o;
        });

        // POST post/like (form type, pid), post/unlike (form typeId, pid): the signed-in user's
        // like of the post (a like told to its writer).
        server.route("/post/like", (req, store) -> postLike(req, store, true));
        server.route("/post/unlike", (req, store) -> postLike(req, store, false));

        // POST post/delete (form typeId, pid): the writer deletes their own post (with its replies).
        server.route("/post/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject p = store.find("posts", "pid", req.get("pid", ""));
            if (p == null) {
                return StandInServer.error(NOT_FOUND, "评论不存在");
            }
            if (num(p, "uid") != Endpoints.uid(user)) {
                return StandInServer.error(NO_PERMISSION, "只能删除自己的评论");
            }
            long pid = num(p, "pid");
            store.removeWhere("comments", c -> num(c, "pid") == pid);
            store.removeWhere("posts", x -> num(x, "pid") == pid);
            return Endpoints.ok();
        });
    }

    private static List<JsonObject> postsOf(DataStore store, int type, String typeId) {
        if (type == 1) {
            return store.where("posts", p -> typeId.equals(str(p, "gvid")));
        }
        long tid;
        try {
            tid = Long.parseLong(typeId);
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        return store.where("posts", p -> !p.has("gvid") && num(p, "tid") == tid);
    }

    private static JsonObject postLike(StandInServer.Request req, DataStore store, boolean like) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        JsonObject p = store.find("posts", "pid", req.get("pid", ""));
        if (p == null) {
            return StandInServer.error(NOT_FOUND, "评论不存在");
        }
        if (Endpoints.setLiked(store, "postLikes", "pid", Endpoints.uid(user), p, "like", like) && like && p.has("tid")) {
            tell(store, num(p, "uid"), 2, Endpoints.uid(user), "赞了你的回复", p);
        }
        return Endpoints.ok();
    }
}
