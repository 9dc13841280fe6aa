package com.brirenix.hanju.question.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;

import kotlin.Metadata;
import kotlin.Pair;

@Metadata(d1 = {"\0J\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\n\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00062\u0006\u0010\u0016\u001a\u00020\u0007J\u0006\u0010\u0017\u001a\u00020\u0014J\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u000e0\rJ\f\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u00100\rJ\u0006\u0010\u001a\u001a\u00020\u0014J\f\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u00120\rJ\u0006\u0010\u001c\u001a\u00020\u0014J\u000e\u0010\u001d\u001a\u00020\u00142\u0006\u0010\u001e\u001a\u00020\u001fR \u0010\u0003\u001a\u0014\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u00070\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R#\u0010\b\u001a\u0014\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u00070\u00050\t\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0014\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000e0\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00100\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00120\rX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006 "}, d2 = {"Lcom/brirenix/hanju/question/model/QuestionViewModel;",
        "Landroidx/lifecycle/ViewModel;", "()V", "_currentQuestionLiveData", "Landroidx/lifecycle/MutableLiveData;",
        "Lkotlin/Pair;", "", "", "currentQuestionLiveData", "Landroidx/lifecycle/LiveData;",
        "getCurrentQuestionLiveData", "()Landroidx/lifecycle/LiveData;", "mAnswerData",
        "Lcom/brirenix/hanju/model2/tools/data/UIResourceLiveData;",
        "Lcom/brirenix/hanju/question/model/SvrPaperResult;", "mQuestionData",
        "Lcom/brirenix/hanju/question/model/SvrPaper;", "mQuestionInfoData",
        "Lcom/brirenix/hanju/question/model/SvrQuestionInfo;", "changeCurrentQuestion", "", "position", "answered",
        "clearQuestionAndAnswer", "getAnswerData", "getQuestionData", "getQuestionInfo", "getQuestionInfoData",
        "loadQuestion", "submitAnswer", "answer", "Lcom/brirenix/hanju/question/model/SvrPaperAnswer;",
        "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class QuestionViewModel extends ViewModel {
    private final UIResourceLiveData<SvrQuestionInfo> mQuestionInfoData = new UIResourceLiveData();
    private final UIResourceLiveData<SvrPaper> mQuestionData = new UIResourceLiveData();
    private final UIResourceLiveData<SvrPaperResult> mAnswerData = new UIResourceLiveData();
    private final MutableLiveData<Pair<Integer, Boolean>> _currentQuestionLiveData = new MutableLiveData<Pair<Integer, Boolean>>();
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
        _currentQuestionLiveData.setValue(null);
    }
    
    public final void submitAnswer(SvrPaperAnswer answer) {
        LiveDataLoader.reset(mAnswerData);
        LiveDataLoader.load(mAnswerData, new AnswerSubmitter(answer));
    }
    
    public final void changeCurrentQuestion(int position, boolean answered) {
        _currentQuestionLiveData.postValue(new Pair<>(position, answered));
    }
    
    public QuestionViewModel() {
        super();
    }
}
