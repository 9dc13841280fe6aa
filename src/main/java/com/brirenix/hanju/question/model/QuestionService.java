package com.brirenix.hanju.question.model;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The quiz on the server: whether it is open and its rules, a paper of questions for the signed-in
 * user, and the scoring of the answers given to that paper.
 */
public interface QuestionService {

    /** The quiz's description and whether it can be started now. */
    @GET("question/info")
    Observable<SvrQuestionInfo> getQuestionInfo();

    /** A new paper of questions with its time limit in minutes. */
    @GET("question/paper")
    Observable<SvrPaper> getPaper();

    /** Scores the answers to one paper: how many were correct and whether that passes. */
    @POST("question/submit")
    Observable<SvrPaperResult> submitAnswer(@Body SvrPaperAnswer answer);
}
