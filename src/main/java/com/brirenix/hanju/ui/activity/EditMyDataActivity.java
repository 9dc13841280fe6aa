/*
 * Keeps the profile rows in step with UserSession. showUserData reads every value and redraws all
 * rows, and it runs in each onResume, so changes made on the separate edit screens show on return.
 * The avatar and gender rows instead open one dialog over this screen, whose dismissal redraws the
 * rows. A null or empty profession, hobby list or intro shows the unset text.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.homepage.ModifyHomepageBackgroundActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.ModifyInformationDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The signed-in user's profile as one list of rows: avatar, nickname, gender and birth date are
 * changed in ModifyInformationDialogFragment; nickname, profession, hobbies, intro and the home
 * page background each open their own edit screen. The rows show UserSession's values and are
 * redrawn whenever the screen comes back to the front.
 */
public class EditMyDataActivity extends BaseHJFragmentActivity {

    private ImageView mAvatarIV;
    private TextView mNickTV;
    private TextView mGenderTV;
    private TextView mJobTV;
    private TextView mHobbyTV;
    private TextView mIntroTV;
    private DialogFragmentCenter mCenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_data);
        // Created before any row can be tapped, since showInfoDialog uses it.
        mCenter = new DialogFragmentCenter(this);

        mAvatarIV = findViewById(R.id.edit_data_avatar_iv);
        mNickTV = findViewById(R.id.edit_data_nick_tv);
        mGenderTV = findViewById(R.id.edit_data_gender_tv);
        mJobTV = findViewById(R.id.edit_data_job_tv);
        mHobbyTV = findViewById(R.id.edit_data_hobby_tv);
        mIntroTV = findViewById(R.id.edit_data_intro_tv);

        findViewById(R.id.edit_data_back_fl).setOnClickListener(v -> finish());
        // The avatar and gender rows open the same dialog; the nickname row opens its own edit
        // screen instead.
        findViewById(R.id.edit_data_avatar_rl).setOnClickListener(v -> showInfoDialog());
        findViewById(R.id.edit_data_gender_rl).setOnClickListener(v -> showInfoDialog());
        findViewById(R.id.edit_data_nick_rl).setOnClickListener(v -> open(EditNickNameActivity.class));
        findViewById(R.id.edit_data_job_rl).setOnClickListener(v -> open(EditProfessionActivity.class));
        findViewById(R.id.edit_data_hobby_rl).setOnClickListener(v -> open(EditHobbyActivity.class));
        findViewById(R.id.edit_data_intro_rl).setOnClickListener(v -> open(PersonalIntroActivity.class));
        // No value is shown for the background here; this row only opens its edit screen.
        findViewById(R.id.edit_data_background_rl).setOnClickListener(v -> open(ModifyHomepageBackgroundActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, including after each edit screen finishes, so the
        // values are read fresh each time.
        showUserData();
    }

    /** The dialog closes over this screen, which stays resumed: its rows are redrawn then. */
    private void showInfoDialog() {
        mCenter.show(ModifyInformationDialogFragment.class, new BaseDialogFragment.DialogCallbackAdapter() {
            @Override
            public void onDismissed(BaseDialogFragment fragment) {
                showUserData();
            }
        }, null);
    }

    private void open(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    private void showUserData() {
        // The avatar is cropped to a circle, and Glide.with(this) ties the load to this activity.
        Glide.with(this).load(UserSession.avatar()).apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
        mNickTV.setText(UserSession.getNickName());
        int gender = UserSession.gender();
        // As the profile edit sends it: 0 boy, 1 girl.
        mGenderTV.setText(gender == 0 ? R.string.edit_data_male : gender == 1 ? R.string.edit_data_female : R.string.edit_data_unset);
        showOrUnset(mJobTV, UserSession.getJobName());
        showOrUnset(mHobbyTV, UserSession.getHobbyNames());
        showOrUnset(mIntroTV, UserSession.getIntro());
    }

    private void showOrUnset(TextView textView, String value) {
        // A null value and "" both count as unset here.
        if (TextUtils.isEmpty(value)) {
            textView.setText(R.string.edit_data_unset);
        } else {
            textView.setText(value);
        }
    }
}
