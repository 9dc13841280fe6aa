/*
 * Renders one gift banner. show fills the avatar, name, content, thumbnail and count from a
 * GiftEffectMessage, makes the view visible and schedules hideTask 2500 ms later. The board reads
 * comboId, time and isShowing to decide which of its two slots takes the next message. fadeOut and
 * popCombo are view animations whose end handling lives in their listeners.
 */
package com.brirenix.hanju.gift.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.gift.effect.GiftEffectMessage;
import com.brirenix.hanju.tv_library.image.BlurTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GiftEffectView extends RelativeLayout {

    private ImageView avatarView;

    private TextView nameView;

    private TextView contentView;

    private ImageView thumbView;

    private TextView countView;

    /**
     * Set true by show; the board treats a slot that is not showing as free.
     */
    boolean showing = false;

    /**
     * Combo id of the last message shown. It is kept after the banner hides, so a later message
     * with the same id reuses this slot.
     */
    private int comboId;

    /**
     * Board clock value stamped when the last message was shown, used to choose the older slot.
     */
    private long time;

    private Handler handler = new Handler();

    private Runnable hideTask = new HideEffectTask(this);

    interface EffectFinishListener {

        void onEffectFinished(GiftEffectView view);

    }

    EffectFinishListener listener;

    public GiftEffectView(Context context) {
        super(context);
    }

    public GiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.gift_effect_view_layout,this);
        bindViews();
    }

    private void bindViews() {
        avatarView = findViewById(R.id.gift_effect_avatar_iv);
        nameView = findViewById(R.id.gift_effect_name_tv);
        contentView = findViewById(R.id.gift_effect_content_tv);
        thumbView = findViewById(R.id.gift_effect_thumb_iv);
        countView = findViewById(R.id.gift_effect_count_tv);
    }


    public void show(GiftEffectMessage message) {

        this.comboId = message.comboId;

        Context context = getContext();
        Glide.with(context)
                .load(message.avatarUrl)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 100, 0)))
                .into(avatarView);
        nameView.setText(message.name);
        contentView.setText(message.content);
        Glide.with(context)
                .load(message.thumbUrl)
                .into(thumbView);
        countView.setText("×" + message.count);

        // Clearing the old animation and re-posting hideTask makes a repeated message, such as a
        // growing combo, count its 2500 ms from the latest show.
        clearAnimation();
        setVisibility(VISIBLE);
        // Only positive combo ids pop the count.
        if (message.comboId > 0) {
            popCombo(countView);
        }
        showing = true;

        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 2500);
    }

    public boolean isShowing() {
        return showing;
    }

    public int getComboId() {
        return comboId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    void fadeOut(View view) {
        view.clearAnimation();
        // Fades from opaque to transparent over 500 ms, and fill-after holds the transparent end
        // state.
        AlphaAnimation endAnimation = new AlphaAnimation(1.0f,0.0f);
        endAnimation.setDuration(500);
        endAnimation.setFillEnabled(true);
        endAnimation.setFillAfter(true);
        endAnimation.setAnimationListener(new FadeOutListener(this));
        view.startAnimation(endAnimation);
    }

    private void popCombo(View view) {
        view.clearAnimation();
        // Shrinks the count from 3 times to 0.1 times its size about its centre over 200 ms.
        // Fill-after keeps the final scale until the animation is cleared or replaced.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
              3,0.1f,3,0.1f,
               Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f
        );
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new PopComboListener(this,view));
        view.startAnimation(scaleAnimation);
    }


    public void setCallback(EffectFinishListener listener) {
        this.listener = listener;
    }

}
