package com.brirenix.hanju.ui.view.captcha;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.bumptech.glide.Glide;

/**
 * The slide captcha the server may ask for before it takes a post or topic: its picture and a
 * slider; letting go of the slider sends how far it was slid (the answer) to the callback. The
 * screen then shows how the answer went: state 3 passed, 4 wrong (a new captcha follows), 5 the
 * request failed.
 */
public class CaptchaDialog extends Dialog {

    public static final int STATE_SUCCESS = 3;
    public static final int STATE_WRONG = 4;
    public static final int STATE_FAILED = 5;

    public interface CaptchaCallback {
        /** The slider was let go at distance (0 to 100) for the captcha. */
        void onSlideUp(SvrCaptcha captcha, int distance);
    }

    private final ImageView mImageView;
    private final SeekBar mSlider;
    private final TextView mStateTV;
    private SvrCaptcha mCaptcha;
    private CaptchaCallback mCallback;

    public CaptchaDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.captcha_title);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8 * pad));
        mSlider = new SeekBar(context);
        mSlider.setMax(100);
        root.addView(mSlider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mStateTV = new TextView(context);
        mStateTV.setGravity(Gravity.CENTER);
        root.addView(mStateTV);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStateTV.setText("");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCallback != null) {
                    mCallback.onSlideUp(mCaptcha, seekBar.getProgress());
                }
            }
        });
    }

    public void setCallback(CaptchaCallback callback) {
        mCallback = callback;
    }

    public void setCaptchaCallback(CaptchaCallback callback) {
        setCallback(callback);
    }

    /** Shows the captcha, with the slider back at its start. */
    public void setCaptcha(SvrCaptcha captcha) {
        mCaptcha = captcha;
        mSlider.setProgress(0);
        if (captcha != null && captcha.getImage() != null) {
            Glide.with(getContext()).load(captcha.getImage()).into(mImageView);
        } else {
            mImageView.setImageDrawable(null);
        }
    }

    /** A new captcha after a wrong answer (as setCaptcha). */
    public void refreshCaptcha(SvrCaptcha captcha) {
        setCaptcha(captcha);
    }

    public void updateCaptcha(SvrCaptcha captcha) {
        setCaptcha(captcha);
    }

    /** How the answer went: 3 passed, 4 wrong, 5 the request failed. */
    public void setState(int state) {
        switch (state) {
            case STATE_SUCCESS:
                mStateTV.setTextColor(Color.parseColor("#2BB24C"));
                mStateTV.setText(R.string.captcha_state_success);
                break;
            case STATE_WRONG:
                mStateTV.setTextColor(Color.parseColor("#FF4D4F"));
                mStateTV.setText(R.string.captcha_state_wrong);
                break;
            case STATE_FAILED:
                mStateTV.setTextColor(Color.parseColor("#FF4D4F"));
                mStateTV.setText(R.string.captcha_state_failed);
                mSlider.setProgress(0);
                break;
            default:
                mStateTV.setText("");
                break;
        }
    }

    public void setStatus(int state) {
        setState(state);
    }
}
