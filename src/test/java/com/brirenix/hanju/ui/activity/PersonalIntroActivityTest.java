/*
 * Checks the input rules PersonalIntroActivity applies when save is tapped. An intro of only
 * spaces gets the has_no_intro toast. Fifty-one characters get the user_name_is_too_long toast,
 * while the counter already reads 51. In both cases the page stays open.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.brirenix.hanju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the personal intro: the checks made before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PersonalIntroActivityTest {

    @Test
    public void emptyIntroIsRefused() {
        PersonalIntroActivity activity = Robolectric.buildActivity(PersonalIntroActivity.class).setup().get();
        EditText intro = activity.findViewById(R.id.personal_intro_edit_et);
        // Text made only of spaces is expected to count as no intro at all.
        intro.setText("   ");
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals(activity.getString(R.string.has_no_intro), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tooLongIntroIsRefusedAndCounted() {
        PersonalIntroActivity activity = Robolectric.buildActivity(PersonalIntroActivity.class).setup().get();
        EditText intro = activity.findViewById(R.id.personal_intro_edit_et);
        StringBuilder text = new StringBuilder();
        // Builds a string of 51 characters, a length the page must refuse.
        for (int i = 0; i < 51; i++) {
            text.append('a');
        }
        intro.setText(text);
        TextView count = activity.findViewById(R.id.input_current_length_tv);
        // The counter has already updated from setText, before any click.
        assertEquals("51", count.getText().toString());
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals(activity.getString(R.string.user_name_is_too_long), ShadowToast.getTextOfLatestToast());
        // Staying open shows that the refusal stops the save flow.
        assertFalse(activity.isFinishing());
    }
}
