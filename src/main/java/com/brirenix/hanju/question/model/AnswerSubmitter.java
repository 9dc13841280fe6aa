/*
 * Wraps one answer so that each get call asks ServiceFactory for a QuestionService and returns its
 * submitAnswer observable for that answer.
 */
package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;

import io.reactivex.Observable;

final class AnswerSubmitter implements LiveDataLoader.ObservableSupplier<SvrPaperResult> {
    final SvrPaperAnswer answer;
    
    @Override
    public final Observable<SvrPaperResult> get() {
        return ServiceFactory.create(QuestionService.class).submitAnswer(answer);
    }
    
    AnswerSubmitter(SvrPaperAnswer answer) {
        super();
        this.answer = answer;
    }
}
