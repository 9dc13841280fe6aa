/*
 * Stand-in server's account routes: sign-in by phone and text code, binding a phone, confirming a
 * QR sign-in, the user's profile and its edits (nick, avatar, gender, birth, job, hobbies, intro,
 * background), preferences, and cancelling the account. The stand-in sends no text messages: a
 * code is stored with the phone (collection "smsCodes") and printed on the server's output.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class AccountEndpoints {

    static final int BAD_MOBILE = -2;
    static final int CODE_TOO_OFTEN = 10005;
    static final int WRONG_CODE = 10002;
    static final int MOBILE_TAKEN = 10006;
    static final int INTRO_TOO_LONG = 30300;
    static final int INTRO_ILLEGAL = 30301;
    static final int INTRO_LOCKED = 30302;
    static final int NICK_SENSITIVE = 40005;
    static final int NICK_NO_CHANGES_LEFT = 40006;
    static final int BAD_FIELD = 40001;

    /** How long a text code stays good. */
    private static final long CODE_TTL_MS = 10 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        // POST user/mobile/code (form mobile, phCode, scene, brand): makes a text code for the
        // phone; -2 for a number that isn't one, 10005 when the last code went out too recently.
        server.route("/user/mobile/code", (req, store) -> {
            String mobile = req.get("mobile", "");
            String phCode = req.get("phCode", "86");
            if (!validMobile(mobile, phCode)) {
                return StandInServer.error(BAD_MOBILE, "手机号格式不对");
            }
            long now = System.currentTimeMillis();
            long interval = num(Endpoints.config(store), "smsIntervalMs");
            for (JsonObject c : store.where("smsCodes", c -> mobile.equals(str(c, "mobile")))) {
                if (now - num(c, "time") < interval) {
                    return StandInServer.error(CODE_TOO_OFTEN, "验证码发送太频繁，请稍后再试");
                }
            }
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
            store.removeWhere("smsCodes", c -> mobile.equals(str(c, "mobile")));
            JsonObject record = new JsonObject();
            record.addProperty("mobile", mobile);
            record.addProperty("phCode", phCode);
            record.addProperty("scene", req.get("scene", ""));
            record.addProperty("code", code);
            record.addProperty("time", now);
            store.all("smsCodes").add(record);
            System.out.println("[stand-in text message] to +" + phCode + " " + mobile + ": " + code);
            return Endpoints.ok();
        });

        // POST user/login (form phone, code, captcha): signs in with the phone's text code; a
        // phone no user has yet gets a new user. Answers uid, token, bindPhone and the profile (ownInfo).
        server.route("/user/login", (req, store) -> {
            String phone = req.get("phone", "");
            if (!takeCode(store, phone, req.get("code", ""))) {
                return StandInServer.error(WRONG_CODE, "验证码错误或已过期");
            }
            JsonObject user = store.find("users", "mobile", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("nick", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("mobile", phone);
                user.addProperty("avatar", "");
                user.addProperty("gender", 0);
                JsonObject attr = new JsonObject();
                for (String f : new String[]{"forumKOL", "canceled", "approvedAuthor", "approve", "kst", "official"}) {
                    attr.addProperty(f, 0);
                }
                user.add("attr", attr);
                user.addProperty("gold", 0);
                user.addProperty("vip", 0);
                user.addProperty("nickChanges", 0);
                user = store.insert("users", "uid", user);
                user.addProperty("token", newToken(Endpoints.uid(user)));
            } else if (str(user, "token").isEmpty()) {
                user.addProperty("token", newToken(Endpoints.uid(user)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", Endpoints.uid(user));
            o.addProperty("token", str(user, "token"));
            o.addProperty("bindPhone", Endpoints.hasMobile(user));
            o.add("user", ownInfo(store, user));
            return o;
        });

        // POST user/mobile/bind (form code, phone, captcha): binds the phone to the signed-in user
        // with the phone's text code; 10006 when another user has that phone.
        server.route("/user/mobile/bind", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String phone = req.get("phone", "");
            JsonObject owner = store.find("users", "mobile", phone);
            if (owner != null && Endpoints.uid(owner) != Endpoints.uid(user)) {
                return StandInServer.error(MOBILE_TAKEN, "该手机号已绑定其他账号");
            }
            if (!takeCode(store, phone, req.get("code", ""))) {
                return StandInServer.error(WRONG_CODE, "验证码错误或已过期");
            }
            JsonObject change = new JsonObject();
            change.addProperty("uid", Endpoints.uid(user));
            change.addProperty("from", str(user, "mobile"));
            change.addProperty("to", phone);
            change.addProperty("time", System.currentTimeMillis());
            store.all("bindChanges").add(change);
            user.addProperty("mobile", phone);
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "绑定成功");
            return o;
        });

        // POST user/qrlogin/confirm (form message: the scanned code's text): the signed-in user
        // confirms the sign-in the code stands for.
        server.route("/user/qrlogin/confirm", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String message = req.get("message", "");
            if (message.isEmpty()) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "二维码无效");
            }
            JsonObject record = new JsonObject();
            record.addProperty("message", message);
            record.addProperty("uid", Endpoints.uid(user));
            record.addProperty("time", System.currentTimeMillis());
            store.all("qrLogins").add(record);
            return Endpoints.ok();
        });

        // GET user/info/mine: the signed-in user's profile (ownInfo), follow counts and published videos;
        // the profile also carries the user's gold (balance) and the gold of the completed
        // recharges in all (total).
        server.route("/user/info/mine", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            long recharged = 0;
            for (JsonObject r : store.where("rechargeOrders",
                    r -> num(r, "uid") == uid && num(r, "status") == AccountExtraEndpoints.RECHARGE_COMPLETED)) {
                recharged += num(r, "goldCount");
            }
            JsonObject profile = ownInfo(store, user);
            profile.addProperty("balance", num(user, "gold"));
            profile.addProperty("total", recharged);
            JsonObject sns = new JsonObject();
            sns.addProperty("follows", store.where("follows", f -> num(f, "uid") == uid).size());
            sns.addProperty("fans", store.where("follows", f -> num(f, "fuid") == uid).size());
            sns.addProperty("relation", 0);
            JsonObject o = new JsonObject();
            o.add("user", profile);
            o.add("sns", sns);
            o.addProperty("videoPublish", store.where("videos", v -> num(v, "uid") == uid).size());
            o.add("vnjoy", AccountExtraEndpoints.vnjoy(user));
            return o;
        });

        // POST user/logout: ends the signed-in user's session on the app's side; the stand-in
        // keeps the user's token for the next sign-in.
        server.route("/user/logout", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            return Endpoints.ok();
        });

        // GET user/info?uid: another user's profile for the personal home page, the follow and
        // fan counts, the viewer's relation to the user (see Endpoints.relation) and videoPublish
        // 1 when the user published videos.
        server.route("/user/info", (req, store) -> {
            long uid = req.getLong("uid", 0);
            JsonObject user = store.find("users", "uid", String.valueOf(uid));
            if (user == null) {
                return StandInServer.error(NOT_FOUND, "用户不存在");
            }
            long viewer = Endpoints.viewer(req, store);
            JsonObject sns = new JsonObject();
            sns.addProperty("follows", store.where("follows", f -> num(f, "uid") == uid).size());
            sns.addProperty("fans", store.where("follows", f -> num(f, "fuid") == uid).size());
            sns.addProperty("relation", Endpoints.relation(store, viewer, uid));
            JsonObject o = Endpoints.ok();
            o.add("user", Endpoints.userInfo(store, user));
            o.add("sns", sns);
            o.addProperty("videoPublish", store.where("videos", v -> num(v, "uid") == uid).isEmpty() ? 0 : 1);
            return o;
        });

        // GET user/videos?uid&page (from 1): the short videos the user published, newest first.
        server.route("/user/videos", (req, store) -> {
            long uid = req.getLong("uid", 0);
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> videos = Endpoints.sortedDesc(
                    store.where("videos", v -> num(v, "uid") == uid), "publishTime");
            JsonObject o = Endpoints.page(Endpoints.ok(), "videos",
                    Endpoints.videoItems(store, videos, viewer), req.getInt("page", 1), 1, Endpoints.pageSize(store));
            return o;
        });

        // GET user/topics?uid&page (from 1): the community topics the user published, newest
        // first.
        server.route("/user/topics", (req, store) -> {
            long uid = req.getLong("uid", 0);
            long viewer = Endpoints.viewer(req, store);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : Endpoints.sortedDesc(store.where("topics", t -> num(t, "uid") == uid), "time")) {
                topics.add(CommunityEndpoints.topicDetailView(store, t, viewer));
            }
            return Endpoints.page(Endpoints.ok(), "topics", topics, req.getInt("page", 1), 1, Endpoints.pageSize(store));
        });

        // GET api/func/entrances: the personal centre's function entrances (key, name, title,
        // iconUrl, hot, type, openMode, action, extra, sort) in their order.
        server.route("/api/func/entrances", (req, store) -> {
            List<JsonObject> items = DataStore.list(store.all("funcEntrances"));
            items.sort((a, b) -> Long.compare(num(a, "sort"), num(b, "sort")));
            JsonObject o = new JsonObject();
            o.add("items", Endpoints.toArray(items));
            return o;
        });

        // GET user/common: the jobs and hobbies a profile can name.
        server.route("/user/common", (req, store) -> {
            JsonObject o = new JsonObject();
            o.add("jobs", store.all("jobs"));
            o.add("hobbies", store.all("hobbies"));
            return o;
        });

        // GET user/nick/status: whether the user may change the nick (success 1), of how many
        // changes a year (total) how many are used (consumed).
        server.route("/user/nick/status", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long total = num(Endpoints.config(store), "nickChangesPerYear");
            long consumed = num(user, "nickChanges");
            JsonObject o = new JsonObject();
            o.addProperty("success", consumed < total ? 1 : 0);
            o.addProperty("total", total);
            o.addProperty("consumed", consumed);
            return o;
        });

        // POST user/info/update (form: any of nick, avatar, gender, birth yyyyMMdd, job, jobName,
        // hobby values and hobbyName names, comma separated): changes the fields given. 40005 for a
        // nick with a sensitive word, 40006 when no nick change is left, 40001 for a bad field.
        server.route("/user/info/update", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String nick = req.get("nick", null);
            if (nick != null && !nick.equals(str(user, "nick"))) {
                if (sensitive(store, nick)) {
                    return StandInServer.error(NICK_SENSITIVE, "昵称包含敏感词");
                }
                if (num(user, "nickChanges") >= num(Endpoints.config(store), "nickChangesPerYear")) {
                    return StandInServer.error(NICK_NO_CHANGES_LEFT, "今年的修改次数已用完");
                }
            }
            String birth = req.get("birth", null);
            if (birth != null) {
                try {
                    LocalDate date = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
                    if (date.isAfter(LocalDate.now())) {
                        return StandInServer.error(BAD_FIELD, "生日不对");
                    }
                } catch (DateTimeParseException e) {
                    return StandInServer.error(BAD_FIELD, "生日不对");
                }
            }
            String gender = req.get("gender", null);
            if (gender != null && !gender.matches("[01]")) {
                return StandInServer.error(BAD_FIELD, "性别不对");
            }
            String jobName = req.get("jobName", null);
            String job = req.get("job", null);
            if (job != null && jobName == null) {
                JsonObject j = store.find("jobs", "value", job);
                if (j == null) {
                    return StandInServer.error(BAD_FIELD, "没有这个职业");
                }
                jobName = str(j, "name");
            }
            String hobbyNames = req.get("hobbyName", null);
            String hobby = req.get("hobby", null);
            if (hobby != null && hobbyNames == null) {
                List<String> names = new ArrayList<>();
                for (String v : hobby.split(",")) {
                    JsonObject h = store.find("hobbies", "value", v.trim());
                    if (h != null) {
                        names.add(str(h, "name"));
                    }
                }
                hobbyNames = String.join(",", names);
            }
            if (nick != null && !nick.equals(str(user, "nick"))) {
                user.addProperty("nick", nick);
                user.addProperty("nickChanges", num(user, "nickChanges") + 1);
            }
            String avatar = req.get("avatar", null);
            if (avatar != null) {
                user.addProperty("avatar", avatar);
            }
            if (gender != null) {
                user.addProperty("gender", Integer.parseInt(gender));
            }
            if (birth != null) {
                user.addProperty("birth", birth);
            }
            if (jobName != null) {
                user.addProperty("jobName", jobName);
            }
            if (hobbyNames != null) {
                user.addProperty("hobbyNames", hobbyNames);
            }
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "保存成功");
            return o;
        });

        // POST user/intro (JSON {intro}): 30300 too long, 30301 with a sensitive word, 30302 for
        // an account being cancelled.
        server.route("/user/intro", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String intro = req.get("intro", "");
            if (num(Endpoints.attr(user), "canceled") == 1) {
                return StandInServer.error(INTRO_LOCKED, "账号注销中，暂不能修改");
            }
            if (intro.codePointCount(0, intro.length()) > num(Endpoints.config(store), "introMaxLength")) {
                return StandInServer.error(INTRO_TOO_LONG, "简介太长了");
            }
            if (sensitive(store, intro)) {
                return StandInServer.error(INTRO_ILLEGAL, "简介包含敏感词");
            }
            user.addProperty("intro", intro);
            return Endpoints.ok();
        });

        // GET user/backgrounds: the home page backgrounds to choose from.
        server.route("/user/backgrounds", (req, store) -> {
            JsonObject o = new JsonObject();
            o.add("backgrounds", store.all("backgrounds"));
            return o;
        });

        // POST user/background (JSON {bid, url}): the chosen background becomes the user's.
        server.route("/user/background", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject bg = store.find("backgrounds", "bid", req.get("bid", ""));
            if (bg == null) {
                return StandInServer.error(NOT_FOUND, "没有这个背景");
            }
            user.addProperty("background", str(bg, "url"));
            return Endpoints.ok();
        });

        // GET user/preference: the user's posting preference; POST (JSON {originalStatement})
        // stores it.
        server.route("/user/preference", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            if (!user.has("preference")) {
                JsonObject p = new JsonObject();
                p.addProperty("originalStatement", 0);
                user.add("preference", p);
            }
            JsonObject preference = user.getAsJsonObject("preference");
            if ("POST".equalsIgnoreCase(req.method)) {
                int statement = req.getInt("originalStatement", -1);
                if (statement != 0 && statement != 1) {
                    return StandInServer.error(Endpoints.BAD_REQUEST, "originalStatement is 0 or 1");
                }
                preference.addProperty("originalStatement", statement);
                return Endpoints.ok();
            }
            JsonObject o = new JsonObject();
            o.add("preference", preference);
            return o;
        });

        // POST user/cancel (JSON {type, reason}): the account is marked cancelled (attr.canceled)
        // and the request kept.
        server.route("/user/cancel", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject record = new JsonObject();
            record.addProperty("uid", Endpoints.uid(user));
            record.addProperty("type", req.getInt("type", 0));
            record.addProperty("reason", req.get("reason", ""));
            record.addProperty("time", System.currentTimeMillis());
            store.all("cancellations").add(record);
            Endpoints.attr(user).addProperty("canceled", 1);
            return Endpoints.ok();
        });
    }

    /** The user's profile as the user sees it: with the bound phone, masked (138****5678). */
    private static JsonObject ownInfo(DataStore store, JsonObject user) {
        JsonObject profile = Endpoints.userInfo(store, user);
        profile.addProperty("mobile", str(user, "mobile").replaceAll("^(\\d{3})\\d*(\\d{4})$", "$1****$2"));
        return profile;
    }

    private static boolean validMobile(String mobile, String phCode) {
        if ("86".equals(phCode) || phCode.isEmpty()) {
            return mobile.matches("1\\d{10}");
        }
        return mobile.matches("\\d{5,15}");
    }

    /** Whether code is the phone's current text code; a good code is used up. */
    private static boolean takeCode(DataStore store, String phone, String code) {
        long now = System.currentTimeMillis();
        return !code.isEmpty() && store.removeWhere("smsCodes", c -> phone.equals(str(c, "mobile"))
                && code.equals(str(c, "code")) && now - num(c, "time") < CODE_TTL_MS) > 0;
    }

    static boolean sensitive(DataStore store, String text) {
        JsonObject config = Endpoints.config(store);
        if (config.has("sensitiveWords")) {
            for (JsonElement w : config.getAsJsonArray("sensitiveWords")) {
                if (text.contains(w.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String newToken(long uid) {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder b = new StringBuilder("token-").append(uid).append('-');
        for (byte x : bytes) {
            b.append(String.format(Locale.ROOT, "%02x", x));
        }
        return b.toString();
    }
}
