/*
 * Stand-in server's message routes: the message page's summary (unread counts of comments, likes
 * and system notices, and the other messages grouped by sender as conversations) and the message
 * settings. Messages are the "messages" collection: uid (to), fromUid, type (1 comment or reply,
 * 2 like, 3 system notice, other kinds listed as conversations), content, time, read.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
}
