/*
 * Holds the state of a question screen: UIResourceLiveData holders for the question info, the
 * paper and the answer result, plus the current question position. Each request method resets its
 * holder, then hands it to LiveDataLoader.load with a supplier whose get builds the service
 * observable. clearQuestionAndAnswer empties the paper, the answer and the current question
 * together.
 */
package com.brirenix.hanju.question.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;

import kotlin.Pair;

public final class QuestionViewModel extends ViewModel {
    private final UIResourceLiveData<SvrQuestionInfo> mQuestionInfoData = new UIResourceLiveData();
    private final UIResourceLiveData<SvrPaper> mQuestionData = new UIResourceLiveData();
    private final UIResourceLiveData<SvrPaperResult> mAnswerData = new UIResourceLiveData();
    /**
     * Holds a Pair of (question position, whether it is answered). A null value means there is no
     * current question, as set by clearQuestionAndAnswer.
     */
    private final MutableLiveData<Pair<Integer, Boolean>> _currentQuestionLiveData = new MutableLiveData<Pair<Integer, Boolean>>();
    /**
     * This is the same object typed as read-only LiveData, so observers outside the class cannot
     * write to it.
     */
    private final LiveData<Pair<Integer, Boolean>> currentQuestionLiveData = _currentQuestionLiveData;
    
    public final UIResourceLiveData<SvrQuestionInfo> getQuestionInfoData() {
        return mQuestionInfoData;
    }
    
    public final UIResourceLiveData<SvrPaper> getQuestionData() {
        return mQuestionData;
    }
    
    public final UIResourceLiveData<SvrPaperResult> getAnswerData() {
        return mAnswerData;
    }
    
    public final LiveData<Pair<Integer, Boolean>> getCurrentQuestionLiveData() {
        return currentQuestionLiveData;
    }
    
    public final void getQuestionInfo() {
        LiveDataLoader.reset(mQuestionInfoData);
        LiveDataLoader.load(mQuestionInfoData, QuestionInfoLoader.INSTANCE);
    }
    
    public final void loadQuestion() {
        LiveDataLoader.reset(mQuestionData);
        LiveDataLoader.load(mQuestionData, PaperLoader.INSTANCE);
    }
    
    public final void clearQuestionAndAnswer() {
        LiveDataLoader.reset(mAnswerData);
        LiveDataLoader.reset(mQuestionData);
        // setValue updates at once and must run on the main thread, unlike the postValue used in
        // changeCurrentQuestion.
        _currentQuestionLiveData.setValue(null);
    }
    
    public final void submitAnswer(SvrPaperAnswer answer) {
        LiveDataLoader.reset(mAnswerData);
        LiveDataLoader.load(mAnswerData, new AnswerSubmitter(answer));
    }
    
    public final void changeCurrentQuestion(int position, boolean answered) {
        // postValue may be called from any thread. The Pair is delivered on the main thread later,
        // and if several posts come quickly, observers see only the last.
        _currentQuestionLiveData.postValue(new Pair<>(position, answered));
    }
    
    public QuestionViewModel() {
        super();
    }
}
