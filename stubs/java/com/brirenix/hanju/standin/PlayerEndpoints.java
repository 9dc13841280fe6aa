/*
 * Stand-in server's player routes: an episode's danmaku a minute of its time axis at a time and
 * sending one, the gifts sent along an episode and sending one (paid with the sender's gold).
 * Episodes are found by series id and serial number (danmaku) or by play id (gifts); a short
 * video's danmaku go by its gvid in place of the series id, with serial number 0, and its gifts
 * by its gvid in place of the play id (a star's video sends them so).
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.BAD_REQUEST;
import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.same;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class PlayerEndpoints {

    /** rescode of a gift the sender's gold doesn't cover. */
    static final int NOT_ENOUGH_GOLD = 50001;

    /** seconds of the time axis one danmaku page covers */
    private static final int DANMAKU_WINDOW_S = 60;

    private PlayerEndpoints() {
    }

    static void register(StandInServer server) {
        // GET /play/<sid>/<serialNo>: the episode's web page (VideoBrowserActivity opens it), its
        // title and a <video> whose src is the episode's media address (/media/<pid>.mp4); an
        // episode the data set doesn't hold is 404.
        server.folder("/play/", (req, store) -> {
            String[] parts = req.path.substring("/play/".length()).split("/");
            JsonObject episode = parts.length < 2 ? null : episode(store, parts[0], parseInt(parts[1]));
            if (episode == null) {
                return null;
            }
            JsonObject series = store.find("series", "sid", parts[0]);
            String title = (series == null ? "" : str(series, "name")) + " " + str(episode, "title");
            String html = "<!DOCTYPE html>\n<html lang=\"zh-CN\"><head><meta charset=\"utf-8\"><title>"
                    + title.replace("<", "&lt;") + "</title></head>\n<body><h1>" + title.replace("<", "&lt;")
                    + "</h1><video controls src=\"/media/" + str(episode, "pid") + ".mp4\"></video></body></html>\n";
            return StandInServer.Reply.text(200, "text/html; charset=utf-8", html);
        });

        // GET api/danmaku/list?sid&serialNo&axis (seconds): the episode's (or video's) danmaku with
        // t in [axis, axis+60) s, by time: {danmus[{did, con, t (s), tp, fc (0xRRGGBB)}], lastId,
        // more (1 when later danmaku exist), nextAxis}.
        server.route("/api/danmaku/list", (req, store) -> {
            String pid = danmakuPid(store, req.get("sid", ""), req.getInt("serialNo", 0));
            if (pid == null) {
                return StandInServer.error(NOT_FOUND, "没有这一集");
            }
            int axis = Math.max(0, req.getInt("axis", 0));
            long from = axis * 1000L;
            long to = (axis + DANMAKU_WINDOW_S) * 1000L;
            List<JsonObject> all = store.where("danmaku", d -> same(d, "pid", pid));
            all.sort(Comparator.comparingLong(d -> num(d, "t")));
            JsonArray danmus = new JsonArray();
            long lastId = 0;
            boolean more = false;
            for (JsonObject d : all) {
                long t = num(d, "t");
                if (t >= to) {
                    more = true;
                } else if (t >= from) {
                    JsonObject o = new JsonObject();
                    o.addProperty("did", num(d, "id"));
                    o.addProperty("con", str(d, "text"));
                    o.addProperty("t", t / 1000);
                    o.addProperty("tp", num(d, "mode") == 0 ? 1 : num(d, "mode"));
                    o.addProperty("fc", num(d, "color"));
                    danmus.add(o);
                    lastId = Math.max(lastId, num(d, "id"));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.add("danmus", danmus);
            o.addProperty("lastId", lastId);
            o.addProperty("more", more ? 1 : 0);
            o.addProperty("nextAxis", axis + DANMAKU_WINDOW_S);
            return o;
        });

        // POST api/danmaku/send (form sid, serialNo, t ms, con, tp, fs, fc): stores the danmaku on
        // the episode or video (uid 0 when not signed in); {rescode 0, did}. An empty text is refused.
        server.route("/api/danmaku/send", (req, store) -> {
            String pid = danmakuPid(store, req.get("sid", ""), req.getInt("serialNo", 0));
            if (pid == null) {
                return StandInServer.error(NOT_FOUND, "没有这一集");
            }
            String text = req.get("con", "").trim();
            if (text.isEmpty()) {
                return StandInServer.error(BAD_REQUEST, "弹幕不能为空");
            }
            JsonObject user = req.user(store);
            JsonObject d = new JsonObject();
            d.addProperty("pid", pid);
            d.addProperty("t", Math.max(0, req.getLong("t", 0)));
            d.addProperty("text", text);
            d.addProperty("color", req.getInt("fc", 20));
            d.addProperty("mode", req.getInt("tp", 1));
            d.addProperty("size", req.getInt("fs", 0));
            d.addProperty("uid", Endpoints.uid(user));
            d.addProperty("likes", 0);
            d.addProperty("time", System.currentTimeMillis());
            store.insert("danmaku", "id", d);
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.addProperty("did", num(d, "id"));
            return o;
        });

        // POST api/danmaku/report (JSON {ids[], type, videoId, reasonId}): stores one report per
        // danmaku that exists, with the reporter (0 when not signed in); {rescode 0, count}.
        server.route("/api/danmaku/report", (req, store) -> {
            JsonArray ids = req.body.has("ids") && req.body.get("ids").isJsonArray()
                    ? req.body.getAsJsonArray("ids") : new JsonArray();
            if (ids.size() == 0) {
                return StandInServer.error(BAD_REQUEST, "没有选择弹幕");
            }
            long uid = Endpoints.uid(req.user(store));
            int count = 0;
            for (com.google.gson.JsonElement id : ids) {
                if (store.find("danmaku", "id", id.getAsString()) == null) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("kind", "danmaku");
                r.addProperty("targetId", id.getAsLong());
                r.addProperty("type", req.getInt("type", 1));
                r.addProperty("videoId", req.get("videoId", ""));
                r.addProperty("reasonId", req.getInt("reasonId", 0));
                r.addProperty("uid", uid);
                r.addProperty("time", System.currentTimeMillis());
                store.all("reports").add(r);
                count++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.addProperty("count", count);
            return o;
        });

        // POST api/danmaku/like and api/paragraph/danmaku/like (JSON {pid, did}): the signed-in user
        // likes the danmaku did once (a second like changes nothing); {rescode 0, likes}.
        // POST api/danmaku/dislike and api/paragraph/danmaku/dislike: records the user's dislike
        // once; {rescode 0}. Signed out: not signed in; an unknown did: 404.
        for (String prefix : new String[]{"/api/danmaku/", "/api/paragraph/danmaku/"}) {
            server.route(prefix + "like", (req, store) -> danmakuOperation(req, store, true));
            server.route(prefix + "dislike", (req, store) -> danmakuOperation(req, store, false));
        }

        // GET api/gift/sends?pid&from&to (ms): the gifts sent to the episode in [from, to), by
        // time: {rescode 0, gifts[{did, t, gid, n, un, ua}]} (un/ua: the sender's nick and avatar).
        server.route("/api/gift/sends", (req, store) -> {
            String pid = req.get("pid", "");
            long from = req.getLong("from", 0);
            long to = req.getLong("to", Long.MAX_VALUE);
            List<JsonObject> sends = store.where("giftSends", g -> same(g, "pid", pid)
                    && num(g, "t") >= from && num(g, "t") < to);
            sends.sort(Comparator.comparingLong(g -> num(g, "t")));
            JsonArray gifts = new JsonArray();
            for (JsonObject g : sends) {
                JsonObject sender = store.find("users", "uid", String.valueOf(num(g, "uid")));
                JsonObject o = new JsonObject();
                o.addProperty("did", num(g, "did"));
                o.addProperty("t", num(g, "t"));
                o.addProperty("gid", num(g, "gid"));
                o.addProperty("n", num(g, "n"));
                o.addProperty("un", sender == null ? "" : str(sender, "nick"));
                o.addProperty("ua", sender == null ? "" : str(sender, "avatar"));
                gifts.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.add("gifts", gifts);
            return o;
        });

        // POST api/gift/send (form pid, gid, n, t ms, combo): the signed-in user gives n of the
        // gift at t to the episode pid (or to the short video whose gvid it is); the price
        // (unitGoldPrice * n) comes off their gold. {rescode 0, msg, balance}; 50001 when the gold
        // doesn't cover it.
        server.route("/api/gift/send", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject gift = store.find("gifts", "id", req.get("gid", ""));
            int n = req.getInt("n", 0);
            String pid = req.get("pid", "");
            if (gift == null || n <= 0 || store.find("episodes", "pid", pid) == null && store.find("videos", "gvid", pid) == null) {
                return StandInServer.error(BAD_REQUEST, "礼物或数量不对");
            }
            long price = num(gift, "unitGoldPrice") * n;
            long gold = num(user, "gold");
            if (gold < price) {
                JsonObject o = StandInServer.error(NOT_ENOUGH_GOLD, "金币不足");
                o.addProperty("balance", gold);
                return o;
            }
            user.addProperty("gold", gold - price);
            JsonObject g = new JsonObject();
            g.addProperty("pid", pid);
            g.addProperty("t", Math.max(0, req.getLong("t", 0)));
            g.addProperty("gid", num(gift, "id"));
            g.addProperty("n", n);
            g.addProperty("uid", Endpoints.uid(user));
            store.insert("giftSends", "did", g);
            JsonObject o = new JsonObject();
            o.addProperty("rescode", 0);
            o.addProperty("msg", "赠送成功");
            o.addProperty("balance", gold - price);
            return o;
        });
    }

    /** A like (like) or dislike of the danmaku the request names, by the signed-in user. */
    private static JsonObject danmakuOperation(StandInServer.Request req, DataStore store, boolean like) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        JsonObject danmaku = store.find("danmaku", "id", req.get("did", ""));
        if (danmaku == null) {
            return StandInServer.error(NOT_FOUND, "弹幕不存在");
        }
        long uid = Endpoints.uid(user);
        JsonObject o = Endpoints.ok();
        if (like) {
            Endpoints.setLiked(store, "danmakuLikes", "id", uid, danmaku, "likes", true);
            o.addProperty("likes", num(danmaku, "likes"));
        } else if (store.where("danmakuDislikes", d -> num(d, "uid") == uid && num(d, "id") == num(danmaku, "id")).isEmpty()) {
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            d.addProperty("id", num(danmaku, "id"));
            store.all("danmakuDislikes").add(d);
        }
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The play id the danmaku of an episode (series id and serial number) or of a short video (its
     * gvid and serial number 0) are kept under: the episode's pid or the video's vid; null if none.
     */
    private static String danmakuPid(DataStore store, String sid, int serialNo) {
        JsonObject episode = episode(store, sid, serialNo);
        if (episode != null) {
            return str(episode, "pid");
        }
        JsonObject video = serialNo == 0 ? store.find("videos", "gvid", sid) : null;
        return video == null ? null : str(video, "vid");
    }

    /** The episode of a series by its serial number, or null. */
    private static JsonObject episode(DataStore store, String sid, int serialNo) {
        List<JsonObject> list = store.where("episodes", e -> same(e, "sid", sid) && num(e, "serialNo") == serialNo);
        return list.isEmpty() ? null : list.get(0);
    }
}
