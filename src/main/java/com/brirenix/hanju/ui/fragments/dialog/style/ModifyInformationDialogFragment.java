/*
 * A full-screen dialog collects an avatar, nickname, gender and birth date and submits them as a
 * profile update. Submitting has two stages. The complete button validates the input and uploads
 * the locally picked avatar file through the shared UploadFileManager. Only when that upload
 * reports success does onSuccess send all the fields to UserInfoViewModel, whose result LiveData
 * is observed from onCreate. The file at AvatarPicker.avatarFilePath is shared state: its
 * existence gates validation and drives the preview in onResume, and onSuccess deletes it once the
 * upload succeeds.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.event.BusEventRefreshUserInfo;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.provider.AvatarPicker;
import com.brirenix.hanju.model.upload.UploadFileManager;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.FileUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.TimeUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the upload listener so that results from the shared upload manager arrive in
 * onSuccess and onError.
 */
public class ModifyInformationDialogFragment extends BaseDialogFragment implements UploadFileManager.UploadListener {
    public static final String TAG = "ModifyInformationDialogFragment";

    protected View mContentView;
    protected RelativeLayout mModifyAvatarRL;
    protected ImageView mAvatarIV;
    protected ImageView mAddIV;
    protected EditText mNicknameET;
    protected TextView mGirlTV;
    protected TextView mBoyTV;
    protected TextView mCompleteTV;
    protected LinearLayout mGirlLL;
    protected LinearLayout mBoyLL;
    private ImageView mGirlIV;
    private ImageView mBoyIV;
    protected TextView mBirthTV;
    protected View mCloseRL;

    /**
     * The gender code sent with the update: the boy row sets 0 and the girl row sets 1. It starts
     * at 1 before any row is tapped.
     */
    protected int mGender = 1;
    private String mNickname;
    private String mAvatarPath;
    /**
     * Holds the picked date as a yyyyMMdd string, for example 20000105 for 5 January 2000. It
     * stays null when no date is picked and is passed on unchanged.
     */
    private String mBirth;
    private UserInfoViewModel mViewModel;
    private InputMethodManager mInputManager;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private DialogFragmentCenter mDialogFragmentCenter;

    /**
     * The process-wide upload manager. This fragment registers as its listener in
     * onActivityCreated and clears that registration in onDestroyView.
     */
    protected UploadFileManager mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.dialog_modify_user_info, container, false);
        mModifyAvatarRL = mContentView.findViewById(R.id.modify_avatar_rl);
        mAvatarIV = mContentView.findViewById(R.id.my_task_iv);
        mAddIV = mContentView.findViewById(R.id.add_iv);
        mNicknameET = mContentView.findViewById(R.id.nickname_et);
        mGirlTV = mContentView.findViewById(R.id.girl_tv);
        mBoyTV = mContentView.findViewById(R.id.boy_tv);
        mCompleteTV = mContentView.findViewById(R.id.complete_tv);
        mGirlLL = mContentView.findViewById(R.id.girl_ll);
        mBoyLL = mContentView.findViewById(R.id.boy_ll);
        mGirlIV = mContentView.findViewById(R.id.girl_iv);
        mBoyIV = mContentView.findViewById(R.id.boy_iv);
        mBirthTV = mContentView.findViewById(R.id.birth_tv);
        mCloseRL = mContentView.findViewById(R.id.close_rl);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the theme and status bar colour once the dialog exists. getDialog can still
        // return null, hence the check below.
        DialogWindowHelper.DialogThemeHelper.applyTheme(this,
                R.color.f_modify_user_info_status_bar_color);
        Dialog dialog = getDialog();
        if (dialog != null) {
            StatusBarUtils.setColor(dialog.getWindow(), R.color.f_modify_user_info_status_bar_color);
        }
        DialogFragmentAligner.alignFullScreen(ModifyInformationDialogFragment.this);

        // The listener is registered before any click handler is set, so an upload started from
        // the complete button reports back here.
        mManager = UploadFileManager.getInstance();
        mManager.setListener(this);
        mCloseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mModifyAvatarRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Storage permission is requested first, and the picker opens only when it is
                // granted. The picker's result returns through onActivityResult. The callback must
                // return a value, so it returns null.
                mDynamicPermissionsScopeCoroutines.requestStoragePermission4SetAvatar(mDialogFragmentCenter, getActivity(), granted -> {
                    if (granted) {
                        AvatarPicker.pickAvatar(ModifyInformationDialogFragment.this);
                    }
                    return null;
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCompleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                uploadInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBoyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 0 selects the boy option. selectGender then repaints both rows from this value.
                mGender = 0;
                selectGender();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mGirlLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mGender = 1;
                selectGender();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBirthTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the keyboard from the nickname field and shows a hint toast before opening
                // the date picker.
                mInputManager.hideSoftInputFromWindow(mNicknameET.getWindowToken(), 0);
                ToastUtils2.show(R.string.select_birth_time_tip);
                selectBirth();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        UserSession.setEditingInfo(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to AvatarPicker together with its request code. The preview
        // updates in onResume, which reloads the file at avatarFilePath.
        AvatarPicker.handleResult(getActivity(), requestCode, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a frameless dialog using the theme from getThemeStyle, which subclasses can
        // override.
        setStyle(STYLE_NO_FRAME, getThemeStyle());

        // With no context attached, this returns before the input manager, permission helper,
        // dialog center and view model are created; the code below depends on the context.
        if (getContext() == null) {
            return;
        }
        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        mDialogFragmentCenter = new DialogFragmentCenter(getActivity());

        mViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        // The observer is bound to this fragment's lifecycle, so change results are delivered only
        // while the fragment is active.
        mViewModel.getChangeInfoResult().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onSucceed(@NonNull SvrBaseBean data) {
                int rescode = data.getRescode();
                // rescode 0 is success: toast, post a refresh event, dismiss. 10001 is handed to
                // UserSession.handleError. Any other code shows the server message if there is
                // one, otherwise the generic request error with the code appended (for rescode
                // 500, the error text followed by 500).
                if (rescode == 0) {
                    ToastUtils2.show(R.string.toast_f_modify_information_modify_success);
                    EventBus.getDefault().post(new BusEventRefreshUserInfo());
                    safeDismiss();
                } else if (rescode == 10001) {
                    UserSession.handleError(rescode, getContext());
                } else {
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        ToastUtils2.show(data.getMessage());
                    } else {
                        ToastUtils2.show(ResUtil.getString(R.string.error_request) + rescode);
                    }
                }

            }

            @Override
            public void onFailed(@Nullable SvrBaseBean errorData) {
                // A failed request only shows the failure toast; the dialog stays open for another
                // try.
                ToastUtils2.show(R.string.toast_f_modify_information_modify_fail);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker. If the picked file exists,
        // it is shown with a circle crop and the add icon is hidden.
        File imgFile = new File(AvatarPicker.avatarFilePath);
        if (imgFile.exists()) {
            // The memory cache and disk cache are skipped, and the signature changes on each call.
            // The path stays the same across picks, so a cached bitmap would otherwise show the
            // previous image.
            com.bumptech.glide.Glide.with(getContext()).load(imgFile).apply(RequestOptions.circleCropTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(System.currentTimeMillis())))
                    .into(mAvatarIV);
            mAddIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches from the shared manager so that an upload finishing after the view is gone does
        // not reach this fragment's views.
        if (mManager != null) {
            mManager.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSuccess(int id, PictureSource info) {
        // After a successful upload, this keeps the server image reference and deletes the local
        // file, so checkInfoValid and onResume no longer find it. The nickname is read now, not at
        // click time, and the last four fields are sent as null.
        mAvatarPath = info.getImage();
        File file = new File(AvatarPicker.avatarFilePath);
        FileUtils.delete(file);
        mNickname = mNicknameET.getText().toString();
        mViewModel.changeUserInfo(mNickname, mAvatarPath, mGender, mBirth,
                null, null, null, null);
    }

    @Override
    public void onError(int id, String message) {
        // On an upload error, the message is shown and the local file is kept, so tapping complete
        // again retries the upload.
        ToastUtils2.show(message);
    }

    @StyleRes
    protected int getThemeStyle() {
        return R.style.audio_rate_dialog_style;
    }

    /**
     * Checks run in order and the first failure shows a toast and returns false. The avatar file
     * must exist first. An empty nickname shows the 4–20 hint. Otherwise the length must be 4 to
     * 20 inclusive: "abc" (3) is too short, and 20 characters pass.
     */
    private boolean checkInfoValid() {
        File file = new File(AvatarPicker.avatarFilePath);
        if (!file.exists()) {
            ToastUtils2.show(R.string.f_modify_information_need_upload_avatar);
            return false;
        }
        String nickname = mNicknameET.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils2.show(R.string.nickname_must_in_4_20);
            return false;
        }
        if (nickname.length() > 20) {
            ToastUtils2.show(R.string.nickname_too_long);
            return false;
        }
        if (nickname.length() < 4) {
            ToastUtils2.show(R.string.nickname_too_short);
            return false;
        }
        return true;
    }

    private void uploadInfo() {
        if (!checkInfoValid()) {
            return;
        }
        // checkInfoValid already required this file. The single avatar is sent as a one-item list
        // with upload kind 22 and this fragment as the callback.
        File file = new File(AvatarPicker.avatarFilePath);
        if (file.exists()) {
            PhotoInfo img = new PhotoInfo();
            img.setPath(AvatarPicker.avatarFilePath);
            List<PhotoInfo> photoInfos = new ArrayList<>();
            photoInfos.add(img);
            mManager.startUpload(photoInfos, 22, this);
        }
    }

    /**
     * Limits the picker to dates from 1 January 1900 (month 0 is January) up to the current time
     * from TimeUtils. set() keeps the current time of day on the start date.
     */
    protected void selectBirth() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(TimeUtils.currentTimeMillis());
        OnTimeSelectListener listener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // For example, 5 March 1999 is stored as 19990305. NumberFormatter reformats it
                // for the label, whose colour switches to the normal text colour.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                mBirth = simpleDateFormat.format(date);
                mBirthTV.setText(NumberFormatter.format(mBirth));
                mBirthTV.setTextColor(ColorUtils.getColor(R.color.normal_color));
            }
        };
        com.bigkoo.pickerview.builder.TimePickerBuilder builder = new com.bigkoo.pickerview.builder.TimePickerBuilder(getActivity(), listener);
        // Attaches the picker to the root view of this fragment's content, so it is drawn inside
        // the dialog's window.
        builder.setDecorView((ViewGroup) mContentView.getRootView());
        builder.setTitleText(getString(R.string.select_birth));
        builder.setOutSideColor(ColorUtils.getColor(R.color.translucent));
        builder.setSubmitColor(ColorUtils.getColor(R.color.start_progress));
        builder.setTitleColor(ColorUtils.getColor(R.color.h_size));
        builder.setTextColorCenter(ColorUtils.getColor(R.color.h_size));
        builder.setCancelColor(ColorUtils.getColor(R.color.f_radiobutton_normal));
        builder.setTitleBgColor(ColorUtils.getColor(R.color.h_bg_color));
        builder.setRangDate(startDate, endDate);
        builder.build().show();
    }

    /**
     * Repaints both rows from mGender: 0 highlights boy, and any other value highlights girl.
     */
    protected void selectGender() {
        if (mGender == 0) {
            mBoyTV.setTextColor(ColorUtils.getColor(R.color.normal_color));
            mGirlTV.setTextColor(ColorUtils.getColor(R.color.hint_color));
            mBoyIV.setImageResource(R.drawable.ic_f_modify_information_boy_selected);
            mGirlIV.setImageResource(R.drawable.ic_f_modify_information_girl_normal);
        } else {
            mBoyTV.setTextColor(ColorUtils.getColor(R.color.hint_color));
            mGirlTV.setTextColor(ColorUtils.getColor(R.color.normal_color));
            mBoyIV.setImageResource(R.drawable.ic_f_modify_information_boy_normal);
            mGirlIV.setImageResource(R.drawable.ic_f_modify_information_girl_selected);
        }
    }
}
