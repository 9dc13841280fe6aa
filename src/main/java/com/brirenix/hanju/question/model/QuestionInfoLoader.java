/*
 * A shared stateless supplier. Each get creates a QuestionService through ServiceFactory and
 * returns its getQuestionInfo observable, and QuestionViewModel passes INSTANCE to LiveDataLoader.
 */
package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;

import io.reactivex.Observable;

final class QuestionInfoLoader implements LiveDataLoader.ObservableSupplier<SvrQuestionInfo> {
    public static final QuestionInfoLoader INSTANCE = new QuestionInfoLoader();
    
    @Override
    public final Observable<SvrQuestionInfo> get() {
        return ServiceFactory.create(QuestionService.class).getQuestionInfo();
    }
    
    QuestionInfoLoader() {
        super();
    }
}
