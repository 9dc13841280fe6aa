/*
 * Shows a paper's questions as list rows and records the chosen option for each: initQuestionData
 * loads a paper and clears earlier choices, each row's option views call chooseOption, and
 * createAnswer turns the recorded choices into the answer sent for scoring. Choices are kept by
 * row position, so they hold only for the paper loaded last.
 */
package com.brirenix.hanju.question.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.question.model.SvrPaper;
import com.brirenix.hanju.question.model.SvrPaperAnswer;
import com.brirenix.hanju.question.model.SvrQuestion;
import com.brirenix.hanju.question.widget.QuestionClickedImageView;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of one paper, one page each. Tapping an option chooses it as that question's
 * answer (a later tap replaces it) and tells the click listener which question was answered.
 */
public class QuestionItemAdapter extends RecyclerView.Adapter<QuestionItemAdapter.QuestionHolder> {

    private final List<SvrQuestion> mQuestions = new ArrayList<>();
    /** Question position to the index of its chosen option. */
    private final SparseIntArray mAnswers = new SparseIntArray();
    /**
     * Null until a paper is loaded; createAnswer passes it on as it is.
     */
    private String mPaperId;
    private ItemClickListener<Integer> mClickListener;

    public void initQuestionData(SvrPaper.Paper paper) {
        // Answers are keyed by position, so they must be cleared together with the questions, or
        // they would apply to the new paper's questions at the same positions.
        mQuestions.clear();
        mAnswers.clear();
        mPaperId = null;
        if (paper != null) {
            mPaperId = paper.getPaperId();
            if (paper.getQuestions() != null) {
                mQuestions.addAll(paper.getQuestions());
            }
        }
        notifyDataSetChanged();
    }

    public void initClicked(ItemClickListener<Integer> listener) {
        mClickListener = listener;
    }

    public boolean isQuestionAnswered(int position) {
        return mAnswers.indexOfKey(position) >= 0;
    }

    /**
     * Compares counts only: keys come only from bound rows, so with 5 questions and 5 keys every
     * question has a choice; an empty paper never counts as complete.
     */
    public boolean isAllAnswer() {
        return !mQuestions.isEmpty() && mAnswers.size() == mQuestions.size();
    }

    /** The chosen options of every answered question, in question order. */
    public SvrPaperAnswer createAnswer() {
        SvrPaperAnswer answer = new SvrPaperAnswer(mPaperId);
        for (int i = 0; i < mQuestions.size(); i++) {
            // Unanswered questions are skipped rather than sent with a placeholder, so a partly
            // answered paper gives fewer answers than questions.
            if (isQuestionAnswered(i)) {
                answer.addAnswer(mQuestions.get(i).getQid(), mAnswers.get(i));
            }
        }
        return answer;
    }

    private void chooseOption(int position, int option) {
        // put overwrites an earlier choice for the same question, and notifyItemChanged rebinds
        // the row so the highlight moves to the new option.
        mAnswers.put(position, option);
        notifyItemChanged(position);
        if (mClickListener != null) {
            mClickListener.onItemClicked(position);
        }
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item_layout, parent, false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        holder.bind(mQuestions.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final LinearLayout mOptionsLL;

        QuestionHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.question_item_title_tv);
            mOptionsLL = itemView.findViewById(R.id.question_item_options_ll);
        }

        void bind(SvrQuestion question, final int position) {
            mTitleTV.setText(question.getTitle());
            // Holders are reused across questions, so the previous question's option views are
            // removed before the new ones are added.
            mOptionsLL.removeAllViews();
            List<SvrQuestion.Option> options = question.getOptions();
            if (options == null) {
                return;
            }
            // -1 matches no option index, so nothing is shown as selected for an unanswered
            // question.
            int chosen = isQuestionAnswered(position) ? mAnswers.get(position) : -1;
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            boolean images = question.isImageQuestion();
            for (int i = 0; i < options.size(); i++) {
                // A copy of i fixed for this pass of the loop, captured by the click lambdas
                // below.
                final int option = i;
                if (images) {
                    QuestionClickedImageView imageView = (QuestionClickedImageView) inflater
                            .inflate(R.layout.question_item_option_image, mOptionsLL, false);
                    imageView.initOptionImageView(question, i);
                    imageView.setSelectedState(i == chosen);
                    imageView.setImageSelectedListener(() -> {
                        chooseOption(position, option);
                        // The image view's listener is a Kotlin function returning Unit, so the
                        // Java lambda must return Unit.INSTANCE.
                        return kotlin.Unit.INSTANCE;
                    });
                    mOptionsLL.addView(imageView);
                } else {
                    TextView optionTV = (TextView) inflater
                            .inflate(R.layout.question_item_option_text, mOptionsLL, false);
                    // Letters the options by their index: 0 gives "A. ", 2 gives "C. ", followed
                    // by the option's text.
                    optionTV.setText((char) ('A' + i) + ". " + options.get(i).getText());
                    optionTV.setSelected(i == chosen);
                    optionTV.setOnClickListener(v -> chooseOption(position, option));
                    mOptionsLL.addView(optionTV);
                }
            }
        }
    }
}
