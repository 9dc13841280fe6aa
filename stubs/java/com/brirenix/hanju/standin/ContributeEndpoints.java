/*
 * Stand-in server's routes for contributing videos and the rest of the user's own business: server
 * drafts (submit, edit, delete, list, search), upload tokens and the upload itself (the Qiniu
 * stand-in posts files to /upload/file; they are kept in memory and served at /files/<fileId>),
 * agreement texts, the quiz and the points mall address.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.NOT_FOUND;
import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ContributeEndpoints {

    static final int QUIZ_DAILY_LIMIT = 81001;
    static final int QUIZ_PAPER_GONE = 81003;
    static final int QUIZ_PASSED = 81004;
    static final int UPLOAD_TOKEN_BAD = 401;
    static final int UPLOAD_TOO_BIG = 413;

    private static final SecureRandom RANDOM = new SecureRandom();

    private ContributeEndpoints() {
    }

    static void register(StandInServer server) {
        // GET draft/types?sid: the categories a video may go in (with their subcategories), and
        // the preset category and tags: for a star (sid), the star category and the star's name.
        server.route("/draft/types", (req, store) -> {
            JsonArray cates = new JsonArray();
            for (JsonObject c : DataStore.list(store.all("videoCates"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(c, "id"));
                o.addProperty("name", str(c, "name"));
                JsonArray subs = new JsonArray();
                if (c.has("childList")) {
                    for (JsonElement e : c.getAsJsonArray("childList")) {
                        JsonObject s = new JsonObject();
                        s.addProperty("id", num(e.getAsJsonObject(), "id"));
                        s.addProperty("name", str(e.getAsJsonObject(), "name"));
                        subs.add(s);
                    }
                }
                o.add("subs", subs);
                cates.add(o);
            }
            JsonArray tags = new JsonArray();
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star != null) {
                tags.add(str(star, "name"));
            }
            JsonObject o = new JsonObject();
            o.add("cates", cates);
            o.addProperty("defaultCateId", num(Endpoints.config(store), star != null ? "defaultStarDraftCateId" : "defaultDraftCateId"));
            o.add("defaultTags", tags);
            return o;
        });

        // POST draft/submit (form title, cover, url, dvtids, hot_hjids, length): a new draft of
        // the signed-in user, waiting for review, with its video's gvid (gd and the dvid).
        server.route("/draft/submit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject draft = new JsonObject();
            draft.addProperty("uid", Endpoints.uid(user));
            JsonObject bad = fill(store, draft, req);
            if (bad != null) {
                return bad;
            }
            store.insert("drafts", "dvid", draft).addProperty("gvid", "gd" + num(draft, "dvid"));
            JsonObject o = Endpoints.ok();
            o.addProperty("dvid", num(draft, "dvid"));
            return o;
        });

        // POST draft/video/submit (form dvid, title, cover, url, hot_hjids, length): submits the
        // user's draft dvid again with these fields (a new draft, with its gvid, without dvid).
        server.route("/draft/video/submit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String dvid = req.get("dvid", null);
            JsonObject draft = dvid == null ? new JsonObject() : ownDraft(store, user, dvid);
            if (draft == null) {
                return StandInServer.error(NOT_FOUND, "草稿不存在");
            }
            draft.addProperty("uid", Endpoints.uid(user));
            JsonObject bad = fill(store, draft, req);
            if (bad != null) {
                return bad;
            }
            if (dvid == null) {
                store.insert("drafts", "dvid", draft).addProperty("gvid", "gd" + num(draft, "dvid"));
            }
            JsonObject o = Endpoints.ok();
            o.addProperty("dvid", num(draft, "dvid"));
            return o;
        });

        // POST draft/video/redraft (JSON {dvid, title, cover, tags, length, intro, copyright,
        // cateId}): the edited draft goes to review again.
        server.route("/draft/video/redraft", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            JsonObject draft = ownDraft(store, user, req.get("dvid", ""));
            if (draft == null) {
                return StandInServer.error(NOT_FOUND, "草稿不存在");
            }
            String title = req.get("title", "");
            if (title.trim().isEmpty()) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "标题不能为空");
            }
            draft.addProperty("title", title);
            if (req.get("cover", null) != null) {
                draft.addProperty("thumb", req.get("cover", ""));
            }
            draft.addProperty("intro", req.get("intro", ""));
            draft.addProperty("copyright", req.getInt("copyright", 0));
            if (req.getInt("cateId", 0) != 0) {
                draft.addProperty("cateId", req.getInt("cateId", 0));
            }
            if (req.getInt("length", 0) > 0) {
                draft.addProperty("length", req.getInt("length", 0));
            }
            if (req.body.has("tags") && req.body.get("tags").isJsonArray()) {
                draft.add("tags", req.body.getAsJsonArray("tags"));
            }
            submitted(draft);
            return Endpoints.ok();
        });

        // POST draft/delete (JSON {dvids}): deletes those of the user's drafts.
        server.route("/draft/delete", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            List<Long> dvids = SeriesEndpoints.ids(req.body, "dvid", "dvids");
            store.removeWhere("drafts", d -> num(d, "uid") == uid && dvids.contains(num(d, "dvid")));
            return Endpoints.ok();
        });

        // GET draft/list?pn(from 1)&ps: the user's drafts, newest first, with counts by review
        // state; GET draft/search?keyword&pn: those whose title holds the keyword.
        server.route("/draft/list", (req, store) -> drafts(req, store, ""));
        server.route("/draft/search", (req, store) -> drafts(req, store, req.get("keyword", "")));

        // GET draft/link/parse?url: the video a link to this server's media points at (title,
        // cover, length); 10404 for a link that names no video here.
        server.route("/draft/link/parse", (req, store) -> {
            String url = req.get("url", "");
            int at = url.indexOf("/media/");
            String id = at < 0 || !url.endsWith(".mp4") ? "" : url.substring(at + "/media/".length(), url.length() - 4);
            JsonObject video = store.find("videos", "vid", id);
            JsonObject episode = store.find("episodes", "pid", id);
            if (video == null && episode == null) {
                return StandInServer.error(NOT_FOUND, "无法解析这个链接");
            }
            JsonObject item = new JsonObject();
            item.addProperty("sourceUrl", "/media/" + id + ".mp4");
            if (video != null) {
                item.addProperty("title", str(video, "title"));
                item.addProperty("thumb", str(video, "thumb"));
                item.addProperty("length", num(video, "length"));
            } else {
                JsonObject series = store.find("series", "sid", str(episode, "sid"));
                item.addProperty("title", str(series, "name") + " " + str(episode, "title"));
                item.addProperty("thumb", str(series, "thumb"));
                item.addProperty("length", num(episode, "length"));
            }
            JsonObject o = new JsonObject();
            o.add("video", item);
            return o;
        });

        // GET api/file/mediaUpload and api/file/avatarUpload: a token for one upload session
        // (allowed false for an account being cancelled).
        server.route("/api/file/mediaUpload", (req, store) -> uploadToken(req, store, "media"));
        server.route("/api/file/avatarUpload", (req, store) -> uploadToken(req, store, "avatar"));

        // POST upload/file (multipart: token, key, x:* fields, file): keeps the file and answers
        // its id and address; a log report (x:page) is kept as such; 401 for an unknown token.
        server.folder("/upload/file", (req, store) -> {
            JsonObject answer = upload(req, store);
            int status = (int) num(answer, "rescode");
            return StandInServer.Reply.text(status == 0 ? 200 : status, "application/json; charset=utf-8",
                    StandInServer.absolute(answer, req.origin()).toString());
        });

        // GET agreement/appeal, agreement/contribute, agreement/contribute/notice,
        // agreement/disclaim: the agreement's text.
        for (String key : new String[]{"appeal", "contribute", "contribute/notice", "disclaim"}) {
            String name = key.replace('/', '_');
            server.route("/agreement/" + key, (req, store) -> {
                JsonObject a = store.find("agreements", "key", name);
                if (a == null) {
                    return StandInServer.error(NOT_FOUND, "没有这份协议");
                }
                JsonObject o = new JsonObject();
                o.addProperty("text", str(a, "text"));
                return o;
            });
        }

        // GET question/info: the quiz's rules text and whether it is open.
        server.route("/question/info", (req, store) -> {
            JsonObject quiz = quiz(store);
            JsonObject o = new JsonObject();
            o.addProperty("info", str(quiz, "info"));
            o.addProperty("open", num(quiz, "open"));
            return o;
        });

        // GET question/paper: a new paper for the signed-in user: the questions without their
        // answers and the time limit (minutes). 81004 when the user passed, 81001 when the user
        // already had dailyLimit papers today.
        server.route("/question/paper", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonObject quiz = quiz(store);
            if (!store.where("quizResults", r -> num(r, "uid") == uid && r.get("pass").getAsBoolean()).isEmpty()) {
                return StandInServer.error(QUIZ_PASSED, "已通过答题");
            }
            String today = day(System.currentTimeMillis());
            if (store.where("papers", p -> num(p, "uid") == uid && today.equals(day(num(p, "time")))).size()
                    >= num(quiz, "dailyLimit")) {
                return StandInServer.error(QUIZ_DAILY_LIMIT, "今日答题次数已用完");
            }
            JsonArray questions = new JsonArray();
            JsonArray qids = new JsonArray();
            for (JsonObject q : DataStore.list(store.all("questions"))) {
                JsonObject shown = q.deepCopy();
                shown.remove("answer");
                questions.add(shown);
                qids.add(q.get("qid"));
            }
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.addProperty("time", System.currentTimeMillis());
            record.add("qids", qids);
            store.insert("papers", "paperId", record);
            JsonObject paper = new JsonObject();
            paper.addProperty("paperId", str(record, "paperId"));
            paper.addProperty("timeLimit", num(quiz, "timeLimit"));
            paper.add("questions", questions);
            JsonObject o = new JsonObject();
            o.add("paper", paper);
            return o;
        });

        // POST question/submit (JSON {paperId, answers: [{qid, option}]}): scores the user's
        // paper; pass when correct >= passScore. 81003 for a paper not the user's or scored.
        server.route("/question/submit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            long uid = Endpoints.uid(user);
            JsonObject paper = store.find("papers", "paperId", req.get("paperId", ""));
            if (paper == null || num(paper, "uid") != uid || paper.has("scored")) {
                return StandInServer.error(QUIZ_PAPER_GONE, "试卷已失效");
            }
            int correct = 0;
            if (req.body.has("answers") && req.body.get("answers").isJsonArray()) {
                for (JsonElement e : req.body.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject q = store.find("questions", "qid", str(a, "qid"));
                    if (q != null && paper.getAsJsonArray("qids").contains(q.get("qid"))
                            && num(q, "answer") == num(a, "option")) {
                        correct++;
                    }
                }
            }
            boolean pass = correct >= num(quiz(store), "passScore");
            paper.addProperty("scored", true);
            JsonObject result = new JsonObject();
            result.addProperty("uid", uid);
            result.addProperty("paperId", str(paper, "paperId"));
            result.addProperty("correct", correct);
            result.addProperty("pass", pass);
            store.all("quizResults").add(result);
            JsonObject o = new JsonObject();
            o.addProperty("correct", correct);
            o.addProperty("pass", pass);
            return o;
        });

        // GET point/store?redirect: the points mall page for the signed-in user, landing on
        // redirect when given.
        server.route("/point/store", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return Endpoints.notSignedIn();
            }
            String url = "/web/point-mall?uid=" + Endpoints.uid(user);
            String redirect = req.get("redirect", null);
            if (redirect != null) {
                url += "&redirect=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8);
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            return o;
        });
    }

    private static JsonObject quiz(DataStore store) {
        JsonArray all = store.all("quiz");
        return all.size() > 0 ? all.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(time));
    }

    private static JsonObject ownDraft(DataStore store, JsonObject user, String dvid) {
        JsonObject d = store.find("drafts", "dvid", dvid);
        return d != null && num(d, "uid") == Endpoints.uid(user) ? d : null;
    }

    /** Sets a draft's fields from a submit form; an error answer when the form lacks one. */
    private static JsonObject fill(DataStore store, JsonObject draft, StandInServer.Request req) {
        String title = req.get("title", "");
        String url = req.get("url", str(draft, "url"));
        if (title.trim().isEmpty() || url.isEmpty()) {
            return StandInServer.error(Endpoints.BAD_REQUEST, "标题和视频不能为空");
        }
        draft.addProperty("title", title);
        draft.addProperty("url", url);
        draft.addProperty("thumb", req.get("cover", str(draft, "thumb")));
        draft.addProperty("length", req.getInt("length", (int) num(draft, "length")));
        String dvtids = req.get("dvtids", null);
        if (dvtids != null) {
            String[] ids = dvtids.split(",");
            try {
                draft.addProperty("cateId", Long.parseLong(ids[ids.length - 1].trim()));
            } catch (NumberFormatException e) {
                return StandInServer.error(Endpoints.BAD_REQUEST, "分类不对");
            }
        }
        String hjids = req.get("hot_hjids", null);
        if (hjids != null) {
            draft.addProperty("hotHjids", hjids);
            JsonArray tags = new JsonArray();
            for (String sid : hjids.split(",")) {
                JsonObject s = store.find("series", "sid", sid.trim());
                if (s != null) {
                    tags.add(str(s, "name"));
                }
            }
            draft.add("tags", tags);
        }
        if (!draft.has("tags")) {
            draft.add("tags", new JsonArray());
        }
        draft.addProperty("gvid", str(draft, "gvid"));
        draft.addProperty("intro", str(draft, "intro"));
        draft.addProperty("copyright", num(draft, "copyright"));
        draft.addProperty("videoStatus", 1);
        submitted(draft);
        return null;
    }

    private static void submitted(JsonObject draft) {
        draft.addProperty("reviewStatus", 0);
        draft.addProperty("reviewInfo", "");
        draft.addProperty("lastSubmit", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
    }

    private static JsonObject drafts(StandInServer.Request req, DataStore store, String keyword) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        long uid = Endpoints.uid(user);
        List<JsonObject> mine = Endpoints.sortedDesc(store.where("drafts", d -> num(d, "uid") == uid), "dvid");
        JsonObject stats = new JsonObject();
        stats.addProperty("total", mine.size());
        stats.addProperty("wait", mine.stream().filter(d -> num(d, "reviewStatus") == 0).count());
        stats.addProperty("accept", mine.stream().filter(d -> num(d, "reviewStatus") == 1).count());
        // review states as the app reads them: 0 waiting, 1 passed, 3 rejected
        stats.addProperty("reject", mine.stream().filter(d -> num(d, "reviewStatus") == 3).count());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject d : mine) {
            if (str(d, "title").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                views.add(draftView(store, d));
            }
        }
        int size = req.getInt("ps", Endpoints.pageSize(store));
        JsonObject o = Endpoints.page(new JsonObject(), "list", views, req.getInt("pn", 1), 1, Math.max(1, size));
        o.add("stats", stats);
        return o;
    }

    /** A draft (SvrVideoDraft): counts are the published video's when there is one. */
    private static JsonObject draftView(DataStore store, JsonObject d) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"dvid", "length", "copyright", "reviewStatus", "videoStatus"}) {
            o.addProperty(f, num(d, f));
        }
        for (String f : new String[]{"gvid", "title", "thumb", "intro", "reviewInfo", "lastSubmit", "url"}) {
            o.addProperty(f, str(d, f));
        }
        JsonObject cate = Endpoints.videoCate(store, num(d, "cateId"));
        if (cate != null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", num(cate, "id"));
            c.addProperty("name", str(cate, "name"));
            o.add("cate", c);
        }
        o.add("tags", d.has("tags") ? d.getAsJsonArray("tags") : new JsonArray());
        JsonObject video = str(d, "gvid").isEmpty() ? null : store.find("videos", "gvid", str(d, "gvid"));
        JsonObject count = new JsonObject();
        count.addProperty("play", num(video, "play"));
        count.addProperty("like", num(video, "like"));
        count.addProperty("post", num(video, "post"));
        count.addProperty("danmu", video == null ? 0 : store.where("danmaku", x -> Endpoints.same(x, "pid", str(video, "vid"))).size());
        o.add("count", count);
        return o;
    }

    private static JsonObject uploadToken(StandInServer.Request req, DataStore store, String kind) {
        JsonObject user = req.user(store);
        if (user == null) {
            return Endpoints.notSignedIn();
        }
        boolean allowed = num(Endpoints.attr(user), "canceled") == 0;
        JsonObject o = new JsonObject();
        o.addProperty("allowed", allowed);
        if (allowed) {
            String token = kind + "-" + Endpoints.uid(user) + "-" + Long.toHexString(RANDOM.nextLong());
            long expire = System.currentTimeMillis() + num(Endpoints.config(store), "uploadTokenTtlMs");
            JsonObject record = new JsonObject();
            record.addProperty("token", token);
            record.addProperty("uid", Endpoints.uid(user));
            record.addProperty("kind", kind);
            record.addProperty("expire", expire);
            store.all("uploadTokens").add(record);
            o.addProperty("uploadToken", token);
            o.addProperty("expire", expire);
        }
        return o;
    }

    private static JsonObject upload(StandInServer.Request req, DataStore store) {
        StandInServer.Part file = req.files.get("file");
        String tokenText = req.get("token", "");
        JsonObject token = store.find("uploadTokens", "token", tokenText);
        boolean logReport = req.params.containsKey("x:page");
        if (file == null) {
            return StandInServer.error(Endpoints.BAD_REQUEST, "no file");
        }
        if (file.bytes.length > num(Endpoints.config(store), "maxUploadBytes")) {
            return StandInServer.error(UPLOAD_TOO_BIG, "file too large");
        }
        // In this stub, a form with x:page whose non-empty token matches no record is kept as a
        // log report and answered with success, without a file id. Qiniu's form upload checks the
        // token itself and refuses an invalid one with status 401.
        if (token == null && logReport && !tokenText.isEmpty()) {
            JsonObject report = new JsonObject();
            report.addProperty("page", req.get("x:page", ""));
            report.addProperty("code", req.get("x:code", ""));
            report.addProperty("ext", req.get("x:ext", ""));
            report.addProperty("model", req.get("x:model", ""));
            report.addProperty("size", file.bytes.length);
            report.addProperty("time", System.currentTimeMillis());
            store.all("logReports").add(report);
            JsonObject o = Endpoints.ok();
            o.addProperty("message", "上报成功");
            return o;
        }
        if (token == null || num(token, "expire") < System.currentTimeMillis()) {
            return StandInServer.error(UPLOAD_TOKEN_BAD, "invalid upload token");
        }
        String ext = req.get("x:c_ext", extension(file.filename));
        JsonObject record = new JsonObject();
        record.addProperty("uid", num(token, "uid"));
        record.addProperty("kind", str(token, "kind"));
        record.addProperty("name", file.filename);
        record.addProperty("contentType", file.contentType);
        record.addProperty("size", file.bytes.length);
        record.addProperty("type", req.get("x:type", ""));
        record.addProperty("time", System.currentTimeMillis());
        String fileId;
        // The form's key field is never read. The file id is "f", then the count of uploads before
        // this one plus one, then the extension, so the third upload of a photo.jpg becomes
        // "f3.jpg". Qiniu stores the file under the key the form gives.
        synchronized (store) {
            fileId = "f" + (store.all("uploads").size() + 1) + ext;
            record.addProperty("fileId", fileId);
            store.all("uploads").add(record);
        }
        store.blobs.put(fileId, file.bytes);
        // The answer has fileId, fileUrl and thumbUrl, and this stub reads no return-body setting
        // from the token. Qiniu's default answer to a form upload is the stored file's hash and
        // key.
        JsonObject o = Endpoints.ok();
        o.addProperty("fileId", fileId);
        o.addProperty("fileUrl", "/files/" + fileId);
        o.addProperty("thumbUrl", "/files/" + fileId);
        return o;
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT);
    }
}
