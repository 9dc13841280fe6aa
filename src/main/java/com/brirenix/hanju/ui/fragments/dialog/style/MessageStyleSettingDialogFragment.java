package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Lets the user pick how one kind of message is announced: with its number or with a red dot.
 * The kind is the preference key given under "style_key" (true stores the number style); picking
 * an option stores it and closes the dialog.
 */
public class MessageStyleSettingDialogFragment extends BaseDialogFragment {

    private String mStyleKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStyleKey = getArguments() != null ? getArguments().getString("style_key") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_message_style_setting, container, false);
        ImageView numberIV = root.findViewById(R.id.message_style_number_iv);
        ImageView dotIV = root.findViewById(R.id.message_style_dot_iv);
        boolean isNumberStyle = mStyleKey == null || PrefsUtils.getBoolean(mStyleKey, true);
        numberIV.setImageResource(isNumberStyle ? R.drawable.setting_icon_fans_choose : R.drawable.setting_icon_fans_unchoose);
        dotIV.setImageResource(isNumberStyle ? R.drawable.setting_icon_fans_unchoose : R.drawable.setting_icon_fans_choose);
        root.findViewById(R.id.message_style_number_ll).setOnClickListener(v -> choose(true));
        root.findViewById(R.id.message_style_dot_ll).setOnClickListener(v -> choose(false));
        root.findViewById(R.id.message_style_cancel_tv).setOnClickListener(v -> safeDismiss());
        return root;
    }

    private void choose(boolean numberStyle) {
        if (mStyleKey != null) {
            PrefsUtils.putBoolean(mStyleKey, numberStyle);
        }
        mResultFromFrag = numberStyle;
        safeDismiss();
    }
}
