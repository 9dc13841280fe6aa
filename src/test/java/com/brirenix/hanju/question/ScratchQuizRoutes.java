package com.brirenix.hanju.question;
// TEMPORARY (quizweb helper): registers the proposed quiz endpoints until the lead adds them.

import com.brirenix.hanju.standin.DataStore;
import com.brirenix.hanju.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ScratchQuizRoutes {
    public static void register(StandInServer server) {
        DataStore st = server.getStore();
        if (st.all("quiz").size() == 0) {
            JsonObject d = JsonParser.parseString("{" + DATA + "}").getAsJsonObject();
            st.all("quiz").addAll(d.getAsJsonArray("quiz"));
            st.all("questions").addAll(d.getAsJsonArray("questions"));
        }
        // ---- quiz (area question) ----
        // GET question/info: the quiz's rules text and whether it is open (data "quiz", one record).
        server.route("/question/info", (req, store) -> {
            JsonObject quiz = store.all("quiz").get(0).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("info", quiz.get("info").getAsString());
            o.addProperty("open", quiz.get("open").getAsInt());
            return o;
        });

        // GET question/paper: a new paper for the signed-in user: the quiz's questions without
        // their answers and its time limit (minutes). 10001 without a user, 81004 when the user
        // has passed, 81001 when the user already got quiz.dailyLimit papers.
        server.route("/question/paper", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return StandInServer.error(10001, "请先登录");
            }
            String uid = user.get("uid").getAsString();
            JsonObject quiz = store.all("quiz").get(0).getAsJsonObject();
            if (!store.where("quizResults", r -> r.get("uid").getAsString().equals(uid)
                    && r.get("pass").getAsBoolean()).isEmpty()) {
                return StandInServer.error(81004, "已通过答题");
            }
            if (store.where("papers", p -> p.get("uid").getAsString().equals(uid)).size()
                    >= quiz.get("dailyLimit").getAsInt()) {
                return StandInServer.error(81001, "今日答题次数已用完");
            }
            com.google.gson.JsonArray questions = new com.google.gson.JsonArray();
            com.google.gson.JsonArray qids = new com.google.gson.JsonArray();
            for (JsonObject q : DataStore.list(store.all("questions"))) {
                JsonObject shown = q.deepCopy();
                shown.remove("answer");
                questions.add(shown);
                qids.add(q.get("qid"));
            }
            JsonObject record = new JsonObject();
            record.addProperty("uid", uid);
            record.add("qids", qids);
            record = store.insert("papers", "paperId", record);
            JsonObject paper = new JsonObject();
            paper.addProperty("paperId", record.get("paperId").getAsString());
            paper.add("timeLimit", quiz.get("timeLimit"));
            paper.add("questions", questions);
            JsonObject o = new JsonObject();
            o.add("paper", paper);
            return o;
        });

        // POST question/submit (JSON {paperId, answers: [{qid, option}]}): scores the answers of
        // the user's paper against the questions' answers; pass when correct >= quiz.passScore.
        // 10001 without a user, 81003 for a paper that isn't the user's or was already scored.
        server.route("/question/submit", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return StandInServer.error(10001, "请先登录");
            }
            String uid = user.get("uid").getAsString();
            JsonObject paper = store.find("papers", "paperId", req.get("paperId", ""));
            if (paper == null || !paper.get("uid").getAsString().equals(uid) || paper.has("scored")) {
                return StandInServer.error(81003, "试卷已失效");
            }
            int correct = 0;
            if (req.body.has("answers") && req.body.get("answers").isJsonArray()) {
                for (com.google.gson.JsonElement e : req.body.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject q = store.find("questions", "qid", a.get("qid").getAsString());
                    if (q != null && paper.getAsJsonArray("qids").contains(q.get("qid"))
                            && q.get("answer").getAsInt() == a.get("option").getAsInt()) {
                        correct++;
                    }
                }
            }
            JsonObject quiz = store.all("quiz").get(0).getAsJsonObject();
            boolean pass = correct >= quiz.get("passScore").getAsInt();
            paper.addProperty("scored", true);
            JsonObject result = new JsonObject();
            result.addProperty("uid", uid);
            result.addProperty("pass", pass);
            store.all("quizResults").add(result);
            JsonObject o = new JsonObject();
            o.addProperty("correct", correct);
            o.addProperty("pass", pass);
            return o;
        });

        // GET point/store?redirect=: the points mall page (on this server, /web/point-mall) for
        // the signed-in user (10001 without one), with the user's uid and the page to land on.
        server.route("/point/store", (req, store) -> {
            JsonObject user = req.user(store);
            if (user == null) {
                return StandInServer.error(10001, "请先登录");
            }
            String url = "http://" + req.header("host") + "/web/point-mall?uid=" + user.get("uid").getAsString();
            String redirect = req.get("redirect", null);
            if (redirect != null) {
                url += "&redirect=" + java.net.URLEncoder.encode(redirect, java.nio.charset.StandardCharsets.UTF_8);
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", url);
            return o;
        });

    }
    static final String DATA = "\"quiz\": [\n    {\"info\": \"共4道题，每题一个正确答案，限时8分钟。答对3题即可通过，每天最多答3次。\", \"open\": 1, \"timeLimit\": 8, \"passScore\": 3, \"dailyLimit\": 3}\n  ],\n  \"questions\": [\n    {\"qid\": \"q1\", \"title\": \"《春日来信》里那封信迟到了多少年？\", \"options\": [{\"text\": \"五年\"}, {\"text\": \"十年\"}, {\"text\": \"二十年\"}], \"answer\": 1},\n    {\"qid\": \"q2\", \"title\": \"《海边的厨房》讲的是哪里的故事？\", \"options\": [{\"text\": \"小镇餐馆\"}, {\"text\": \"首尔大酒店\"}, {\"text\": \"渔船上\"}], \"answer\": 0},\n    {\"qid\": \"q3\", \"title\": \"《夜行法庭》的法庭在什么时候开庭？\", \"options\": [{\"text\": \"清晨\"}, {\"text\": \"正午\"}, {\"text\": \"夜间\"}], \"answer\": 2},\n    {\"qid\": \"q4\", \"title\": \"发弹幕时应该怎样做？\", \"options\": [{\"text\": \"剧透结局\"}, {\"text\": \"友善交流\"}, {\"text\": \"刷屏广告\"}], \"answer\": 1}\n  ]";
}
