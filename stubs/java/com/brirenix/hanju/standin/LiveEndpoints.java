/*
 * Stand-in server's live routes: the TV station list and what each station shows now, the notices
 * of live rooms, stations and programs, and the chat of a live room (read after an id, and send).
 * Data: "liveStations" (stid, name, icon, pid of the program on air, 0 off air), "livePrograms"
 * (pid, stid, sid, title, longTitle, thumb, online, startTime, endTime), "liveRooms" (rid, title,
 * thumb, online, screen, startTime, endTime), "liveMessages" (id, type 0 room / 1 station /
 * 2 program, rid, uid, un, val, c) and "liveNotices" (type room/station/program, id, content,
 * duration in seconds).
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(StandInServer server) {
        // GET api/live/stations?page (from 1): {rescode, more, stations[{stid, name, icon}]}.
        server.route("/api/live/stations", (req, store) -> {
            int page = req.getInt("page", 1);
            if (page < 1) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "page starts at 1");
            }
            List<JsonObject> all = store.where("liveStations", s -> true);
            all.sort(Comparator.comparingLong(s -> num(s, "stid")));
            JsonObject answer = Endpoints.page(Endpoints.ok(), "stations", all, page, 1, Endpoints.pageSize(store));
            JsonArray stations = new JsonArray();
            for (int i = 0; i < answer.getAsJsonArray("stations").size(); i++) {
                JsonObject s = answer.getAsJsonArray("stations").get(i).getAsJsonObject();
                JsonObject view = new JsonObject();
                view.addProperty("stid", num(s, "stid"));
                view.addProperty("name", str(s, "name"));
                view.addProperty("icon", str(s, "icon"));
                stations.add(view);
            }
            answer.add("stations", stations);
            return answer;
        });

        // GET api/live/rooms?page (from 1): {rescode, more, rooms[{rid, title, thumb, online, screen,
        // startTime, endTime}]}, the most watched room first.
        server.route("/api/live/rooms", (req, store) -> {
            int page = req.getInt("page", 1);
            if (page < 1) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "page starts at 1");
            }
            List<JsonObject> all = Endpoints.sortedDesc(store.where("liveRooms", r -> true), "online");
            JsonObject answer = Endpoints.page(Endpoints.ok(), "rooms", all, page, 1, Endpoints.pageSize(store));
            JsonArray rooms = new JsonArray();
            for (int i = 0; i < answer.getAsJsonArray("rooms").size(); i++) {
                JsonObject r = answer.getAsJsonArray("rooms").get(i).getAsJsonObject();
                JsonObject view = new JsonObject();
                for (String f : new String[]{"rid", "online", "screen", "startTime", "endTime"}) {
                    view.addProperty(f, num(r, f));
                }
                view.addProperty("title", str(r, "title"));
                view.addProperty("thumb", str(r, "thumb"));
                rooms.add(view);
            }
            answer.add("rooms", rooms);
            return answer;
        });

        // GET api/live/station/ref?stid: {rescode, station: the program on air (Program fields)},
        // no station while it is off air; NOT_FOUND for a station not in the data.
        server.route("/api/live/station/ref", (req, store) -> {
            JsonObject station = store.find("liveStations", "stid", req.get("stid", ""));
            if (station == null) {
                return StandInServer.error(Endpoints.NOT_FOUND, "no such station");
            }
            JsonObject answer = Endpoints.ok();
            JsonObject program = store.find("livePrograms", "pid", String.valueOf(num(station, "pid")));
            if (program != null) {
                answer.add("station", program.deepCopy());
            }
            return answer;
        });

        // GET api/live/station/play?stid: {rescode, name, url: the station's stream, program: the
        // program on air (Program fields) when there is one}; NOT_FOUND for a station not in the data.
        server.route("/api/live/station/play", (req, store) -> {
            JsonObject station = store.find("liveStations", "stid", req.get("stid", ""));
            if (station == null) {
                return StandInServer.error(Endpoints.NOT_FOUND, "no such station");
            }
            JsonObject answer = Endpoints.ok();
            answer.addProperty("name", str(station, "name"));
            if (!str(station, "stream").isEmpty()) {
                answer.addProperty("url", str(station, "stream"));
            }
            JsonObject program = store.find("livePrograms", "pid", String.valueOf(num(station, "pid")));
            if (program != null) {
                answer.add("program", program.deepCopy());
            }
            return answer;
        });

        // GET api/live/room/play?rid: {rescode, url: the room's stream address}; NOT_FOUND for a
        // room not in the data, no url while it has no stream.
        server.route("/api/live/room/play", (req, store) -> {
            JsonObject room = store.find("liveRooms", "rid", req.get("rid", ""));
            if (room == null) {
                return StandInServer.error(Endpoints.NOT_FOUND, "no such room");
            }
            JsonObject answer = Endpoints.ok();
            if (!str(room, "stream").isEmpty()) {
                answer.addProperty("url", str(room, "stream"));
            }
            return answer;
        });

        // GET api/live/notice?type&id: {rescode, notice{content, duration}}, no notice when none
        // is announced there.
        server.route("/api/live/notice", (req, store) -> {
            String type = req.get("type", "");
            String id = req.get("id", "");
            if (type.isEmpty() || id.isEmpty()) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "type and id are required");
            }
            JsonObject answer = Endpoints.ok();
            List<JsonObject> found = store.where("liveNotices",
                    n -> type.equals(str(n, "type")) && id.equals(str(n, "id")));
            if (!found.isEmpty()) {
                JsonObject notice = new JsonObject();
                notice.addProperty("content", str(found.get(0), "content"));
                notice.addProperty("duration", num(found.get(0), "duration"));
                answer.add("notice", notice);
            }
            return answer;
        });

        // GET api/live/messages?type&rid&last: the chat of a room after message id last, oldest
        // first: {rescode, online, last (the newest id, or last when none), messages[{id, un, val,
        // c}]}. online is the room's or program's count (a station counts its program's).
        server.route("/api/live/messages", (req, store) -> {
            long type = req.getLong("type", 0);
            long rid = req.getLong("rid", 0);
            long last = req.getLong("last", 0);
            List<JsonObject> found = store.where("liveMessages",
                    m -> num(m, "type") == type && num(m, "rid") == rid && num(m, "id") > last);
            found.sort(Comparator.comparingLong(m -> num(m, "id")));
            JsonArray messages = new JsonArray();
            long newest = last;
            for (JsonObject m : found) {
                JsonObject view = new JsonObject();
                view.addProperty("id", num(m, "id"));
                view.addProperty("un", str(m, "un"));
                view.addProperty("val", str(m, "val"));
                view.addProperty("c", num(m, "c"));
                messages.add(view);
                newest = Math.max(newest, num(m, "id"));
            }
            JsonObject answer = Endpoints.ok();
            answer.addProperty("online", online(store, type, rid));
            answer.addProperty("last", newest);
            answer.add("messages", messages);
            return answer;
        });

        // POST api/live/message/send (form type, rid, val, c): stores the signed-in user's message
        // under the user's nick: {rescode, id}; NOT_SIGNED_IN without a user, BAD_REQUEST for an
        // empty text.
        server.route("/api/live/message/send", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String val = req.get("val", "").trim();
            if (val.isEmpty()) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "内容不能为空");
            }
            JsonObject m = new JsonObject();
            m.addProperty("type", req.getLong("type", 0));
            m.addProperty("rid", req.getLong("rid", 0));
            m.addProperty("uid", Endpoints.uid(user));
            m.addProperty("un", str(user, "nick"));
            m.addProperty("val", val);
            m.addProperty("c", req.getLong("c", 0));
            JsonObject saved = store.insert("liveMessages", "id", m);
            JsonObject answer = Endpoints.ok();
            answer.addProperty("id", num(saved, "id"));
            return answer;
        });
    }

    private static long online(DataStore store, long type, long rid) {
        if (type == 0) {
            return num(store.find("liveRooms", "rid", String.valueOf(rid)), "online");
        }
        String pid = String.valueOf(rid);
        if (type == 1) {
            pid = String.valueOf(num(store.find("liveStations", "stid", String.valueOf(rid)), "pid"));
        }
        return num(store.find("livePrograms", "pid", pid), "online");
    }
}
