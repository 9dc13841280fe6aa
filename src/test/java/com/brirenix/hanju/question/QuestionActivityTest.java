/*
 * Runs the quiz through the fragments that QuestionActivity shows in its container. openQuiz waits
 * for the info text, startPaper taps start and waits for the first question row, and choose taps
 * an option in a row by index. The passing test answers each question from RIGHT_OPTIONS, moving
 * with the next button, then submits and checks the result screen and the stored last result. The
 * other tests check that a partial answer only shows a tip, and that start without login stays on
 * the index. Each test sets the login state through UserSession first.
 */
package com.brirenix.hanju.question;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.question.fragment.QuestionDetailFragment;
import com.brirenix.hanju.question.fragment.QuestionIndexFragment;
import com.brirenix.hanju.question.fragment.QuestionResultFragment;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The quiz: the start screen, a paper from the server, answers scored by the server. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /** The right option of each question of the stand-in data's paper. */
    private static final int[] RIGHT_OPTIONS = {1, 0, 2, 1};

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Fails the test after 8 s of real time, naming what it awaited. Each round moves the looper
     * clock 20 ms and sleeps 10 ms. A condition that is already true returns at once.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of going on
                // with a wait that did not finish.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The quiz step is read from the type of the fragment in the activity's container.
     */
    private static Fragment shown(QuestionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.question_activity_fl);
    }

    private static QuestionActivity openQuiz() {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.question_portrait_info_tv);
        waitFor("the quiz info", () -> info.getText().length() > 0);
        return activity;
    }

    /** Starts the paper from the index screen and waits for its questions. */
    private static RecyclerView startPaper(QuestionActivity activity) {
        activity.findViewById(R.id.question_portrait_index_fragment_start_tv).performClick();
        // Asserted straight after the click, so the switch to the detail fragment must happen
        // during the click, before the paper loads.
        assertTrue(shown(activity) instanceof QuestionDetailFragment);
        RecyclerView questions = activity.findViewById(R.id.question_detail_fragment_rv);
        // A non-empty adapter is not enough: row 0 must also be laid out, because choose reads its
        // options from the view holder.
        waitFor("the paper", () -> questions.getAdapter().getItemCount() > 0
                && questions.findViewHolderForAdapterPosition(0) != null);
        return questions;
    }

    private static void choose(RecyclerView questions, int position, int option) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so callers wait
        // for the holder first; option is a zero-based child index in the options layout.
        LinearLayout options = questions.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.question_item_options_ll);
        options.getChildAt(option).performClick();
    }

    @Test
    public void answeringEveryQuestionRightPasses() {
        UserSession.saveLogin("501", "token-501", true);
        QuestionActivity activity = openQuiz();
        assertTrue(shown(activity) instanceof QuestionIndexFragment);
        assertTrue(activity.findViewById(R.id.question_portrait_index_fragment_start_tv).isEnabled());

        RecyclerView questions = startPaper(activity);
        assertEquals(RIGHT_OPTIONS.length, questions.getAdapter().getItemCount());
        for (int i = 0; i < RIGHT_OPTIONS.length; i++) {
            // A final copy of the index, so the lambda below can use it.
            final int next = i + 1;
            choose(questions, i, RIGHT_OPTIONS[i]);
            // The last question gets no next tap; commit follows the loop instead.
            if (next < RIGHT_OPTIONS.length) {
                activity.findViewById(R.id.question_navigation_next_iv).performClick();
                // The next row has a view holder only once it is laid out after the tap.
                waitFor("question " + next, () -> questions.findViewHolderForAdapterPosition(next) != null);
            }
        }
        activity.findViewById(R.id.question_navigation_commit_tv).performClick();
        waitFor("the result", () -> shown(activity) instanceof QuestionResultFragment);
        // Runs the work posted after the fragment switch, so the result views are filled before
        // they are read.
        shadowOf(getMainLooper()).idle();

        TextView count = activity.findViewById(R.id.result_correct_count_tv);
        // Only checks that the text contains 4, the number of questions; the message shows the
        // actual text on failure.
        assertTrue(count.getText().toString(), count.getText().toString().contains("4"));
        assertEquals(activity.getString(R.string.question_success),
                ((TextView) activity.findViewById(R.id.result_result_tv)).getText().toString());
        // A passing paper leaves 1 as the session's last result.
        assertEquals(1, UserSession.getLastResult());
    }

    @Test
    public void submittingWithAnUnansweredQuestionOnlyShowsTheTip() {
        UserSession.saveLogin("502", "token-502", false);
        QuestionActivity activity = openQuiz();
        RecyclerView questions = startPaper(activity);
        // Only the first of the four questions is answered.
        choose(questions, 0, 0);

        activity.findViewById(R.id.question_navigation_commit_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.svr_msg_select_all_question_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof QuestionDetailFragment);
        // Besides the tip, the screen stays on the paper, and the detail fragment's own commit
        // view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.question_detail_fragment_commit_tv).getVisibility());
    }

    @Test
    public void startWithoutLoginStaysOnTheIndex() {
        // Logged out, so the start tap must not open the paper.
        UserSession.logout();
        QuestionActivity activity = openQuiz();
        activity.findViewById(R.id.question_portrait_index_fragment_start_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof QuestionIndexFragment);
        // The tap also must not sign anyone in.
        assertFalse(UserSession.isLoggedIn());
    }
}
