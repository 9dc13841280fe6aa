/*
 * Stand-in server's message routes: the message page's summary (unread counts of comments, likes
 * and system notices, and the other messages grouped by sender as conversations) and the message
 * settings. Messages are the "messages" collection: uid (to), fromUid, type (1 comment or reply,
 * 2 like, 3 system notice, other kinds listed as conversations), content, time, read; a comment
 * names its topic (tid) and its post (pid).
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(StandInServer server) {
        // GET message/previews: unread {comment, like, system} and dialogues [{dialogueId, uid,
        // nick, avatar, lastContent, time, unread}], the newest conversation first.
        server.route("/message/previews", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long me = Endpoints.uid(user);
            List<JsonObject> mine = Endpoints.sortedDesc(store.where("messages", m -> num(m, "uid") == me), "time");
            JsonObject unread = new JsonObject();
            unread.addProperty("comment", countUnread(mine, 1));
            unread.addProperty("like", countUnread(mine, 2));
            unread.addProperty("system", countUnread(mine, 3));

            Map<Long, JsonObject> dialogues = new LinkedHashMap<>();
            for (JsonObject m : mine) {
                long type = num(m, "type");
                if (type >= 1 && type <= 3) {
                    continue;
                }
                long from = num(m, "fromUid");
                JsonObject d = dialogues.get(from);
                if (d == null) {
                    JsonObject sender = store.find("users", "uid", String.valueOf(from));
                    d = new JsonObject();
                    d.addProperty("dialogueId", String.valueOf(from));
                    d.addProperty("uid", from);
                    d.addProperty("nick", str(sender, "nick"));
                    d.addProperty("avatar", str(sender, "avatar"));
                    d.addProperty("lastContent", str(m, "content"));
                    d.addProperty("time", num(m, "time"));
                    d.addProperty("unread", 0);
                    dialogues.put(from, d);
                }
                if (num(m, "read") == 0) {
                    d.addProperty("unread", num(d, "unread") + 1);
                }
            }
            JsonObject o = Endpoints.ok();
            o.add("unread", unread);
            o.add("dialogues", Endpoints.toArray(new ArrayList<>(dialogues.values())));
            return o;
        });

        // GET message/packages?type&page (from 1): the signed-in user's messages of one kind
        // folded by what they are about (the topic): packageId, msgType, count, userCount (the
        // people who wrote them), unread, time,
        // targetId, targetContent and the newest message (lastMessage), the newest package first.
        // The messages listed are read from then on.
        server.route("/message/packages", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long me = Endpoints.uid(user);
            long type = req.getLong("type", 1);
            List<JsonObject> mine = Endpoints.sortedDesc(
                    store.where("messages", m -> num(m, "uid") == me && num(m, "type") == type), "time");
            Map<String, JsonObject> packages = new LinkedHashMap<>();
            Map<String, Set<Long>> writers = new LinkedHashMap<>();
            for (JsonObject m : mine) {
                String packageId = type + "-" + num(m, "tid");
                JsonObject p = packages.get(packageId);
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("packageId", packageId);
                    p.addProperty("msgType", type);
                    p.addProperty("count", 0);
                    p.addProperty("unread", false);
                    p.addProperty("time", num(m, "time"));
                    p.addProperty("targetId", String.valueOf(num(m, "tid")));
                    p.addProperty("targetContent", targetContent(store, m));
                    p.add("lastMessage", foldMessage(store, m));
                    packages.put(packageId, p);
                }
                p.addProperty("count", num(p, "count") + 1);
                writers.computeIfAbsent(packageId, k -> new HashSet<>()).add(num(m, "fromUid"));
                p.addProperty("userCount", writers.get(packageId).size());
                if (num(m, "read") == 0) {
                    p.addProperty("unread", true);
                }
            }
            JsonObject o = Endpoints.page(Endpoints.ok(), "packages", new ArrayList<>(packages.values()),
                    req.getInt("page", 1), 1, Endpoints.pageSize(store));
            for (JsonObject m : mine) {
                m.addProperty("read", 1);
            }
            return o;
        });

        // GET message/fold?packageId&page (from 1): the messages of one package (see
        // message/packages), newest first, as FoldMessage rows.
        server.route("/message/fold", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long me = Endpoints.uid(user);
            String packageId = req.get("packageId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : Endpoints.sortedDesc(store.where("messages", m -> num(m, "uid") == me
                    && packageId.equals(num(m, "type") + "-" + num(m, "tid"))), "time")) {
                rows.add(foldMessage(store, m));
            }
            return Endpoints.page(Endpoints.ok(), "messages", rows, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // GET message/config: for comments, likes, system and official messages whether the
        // unread count shows as a number (1) or a dot (0): the data set's config "messageStyles",
        // number where it names none.
        server.route("/message/config", (req, store) -> {
            JsonObject config = Endpoints.config(store);
            JsonObject styles = config.has("messageStyles") ? config.getAsJsonObject("messageStyles") : new JsonObject();
            JsonObject o = Endpoints.ok();
            for (String kind : new String[]{"comment", "like", "system", "official"}) {
                o.addProperty(kind, styles.has(kind) ? num(styles, kind) : 1);
            }
            return o;
        });
    }

    private static int countUnread(List<JsonObject> messages, long type) {
        int n = 0;
        for (JsonObject m : messages) {
            if (num(m, "type") == type && num(m, "read") == 0) {
                n++;
            }
        }
        return n;
    }

    /** What a message is about: its topic's title, empty without one. */
    private static String targetContent(DataStore store, JsonObject m) {
        JsonObject topic = store.find("topics", "tid", String.valueOf(num(m, "tid")));
        return str(topic, "title");
    }

    /** A message as a FoldMessage row: msgId, fromUid, fromNick, fromAvatar, content, time, commentId, targetContent. */
    private static JsonObject foldMessage(DataStore store, JsonObject m) {
        JsonObject sender = store.find("users", "uid", String.valueOf(num(m, "fromUid")));
        JsonObject o = new JsonObject();
        o.addProperty("msgId", num(m, "mid"));
        o.addProperty("fromUid", num(m, "fromUid"));
        o.addProperty("fromNick", str(sender, "nick"));
        o.addProperty("fromAvatar", str(sender, "avatar"));
        o.addProperty("content", str(m, "content"));
        o.addProperty("time", num(m, "time"));
        o.addProperty("commentId", num(m, "pid"));
        o.addProperty("targetContent", targetContent(store, m));
        return o;
    }
}
