/*
 * A shared stateless supplier. Each get builds a fresh QuestionService through ServiceFactory and
 * returns its getPaper observable, and the view model hands INSTANCE to LiveDataLoader.
 */
package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.m.LiveDataLoader;

import io.reactivex.Observable;

final class PaperLoader implements LiveDataLoader.ObservableSupplier<SvrPaper> {
    public static final PaperLoader INSTANCE = new PaperLoader();
    
    @Override
    public final Observable<SvrPaper> get() {
        return ServiceFactory.create(QuestionService.class).getPaper();
    }
    
    PaperLoader() {
        super();
    }
}
