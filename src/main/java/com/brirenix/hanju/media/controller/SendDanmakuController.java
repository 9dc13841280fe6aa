/*
 * Builds the danmaku compose panel: a text field, three position icons, two size icons and eight
 * color swatches. Each choice is kept in the inherited danmakuType, danmakuSize and danmakuColor
 * fields and is saved to DanmakuPrefs as soon as it changes. show() repaints the icons from those
 * fields and raises the soft keyboard. Sending checks the trimmed text, then posts one of two
 * EventBus events depending on UserSession. initViews must run before show or onClick, because the
 * focus setters use the icon fields assigned there.
 */
package com.brirenix.hanju.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.event.BusEventSendDanmaku;
import com.brirenix.hanju.event.BusEventVideoDialog;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.media.danmaku.DanmakuPrefs;

import de.greenrobot.event.EventBus;

public class SendDanmakuController extends com.brirenix.hanju.tv_library.media.controller.SendDanmakuController implements View.OnClickListener {

    Button sendButton;
    private ImageView topIcon;
    private ImageView scrollIcon;
    private ImageView bottomIcon;
    private ImageView smallIcon;
    private ImageView bigIcon;
    private ImageView whiteIcon;
    private ImageView redIcon;
    private ImageView yellowIcon;
    private ImageView greenIcon;
    private ImageView blueIcon;
    private ImageView pinkIcon;
    private ImageView deepBlueIcon;
    private ImageView deepPurpleIcon;
    private EditText danmakuInput;

    public SendDanmakuController(Context context) {
        super(context);
    }

    public SendDanmakuController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendDanmakuController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_send_danmaku_controller;
    }

    @Override
    protected void initViews() {
        sendButton = findViewById(R.id.danmaku_send_btn);
        findViewById(R.id.danmaku_close_rl).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        danmakuInput = findViewById(R.id.danmaku_send_et);

        scrollIcon = findViewById(R.id.scroll_danmaku_iv);
        scrollIcon.setOnClickListener(this);
        topIcon = findViewById(R.id.top_danmaku_iv);
        topIcon.setOnClickListener(this);
        bottomIcon = findViewById(R.id.bottom_danmaku_iv);
        bottomIcon.setOnClickListener(this);

        bigIcon  = findViewById(R.id.danmaku_big_iv);
        bigIcon.setOnClickListener(this);
        smallIcon = findViewById(R.id.danmaku_small_iv);
        smallIcon.setOnClickListener(this);

        whiteIcon = findViewById(R.id.danmaku_color_white_iv);
        whiteIcon.setOnClickListener(this);
        redIcon = findViewById(R.id.danmaku_color_red_iv);
        redIcon.setOnClickListener(this);
        yellowIcon = findViewById(R.id.danmaku_color_yellow_iv);
        yellowIcon.setOnClickListener(this);
        greenIcon = findViewById(R.id.danmaku_color_green_iv);
        greenIcon.setOnClickListener(this);
        blueIcon = findViewById(R.id.danmaku_color_blue_iv);
        blueIcon.setOnClickListener(this);
        pinkIcon = findViewById(R.id.danmaku_color_pink_iv);
        pinkIcon.setOnClickListener(this);
        deepBlueIcon = findViewById(R.id.danmaku_color_deep_blue_iv);
        deepBlueIcon.setOnClickListener(this);
        deepPurpleIcon = findViewById(R.id.danmaku_color_deep_purple_iv);
        deepPurpleIcon.setOnClickListener(this);

        // The watcher receives this controller so it can act on the panel while the user types.
        danmakuInput.addTextChangedListener(new DanmakuTextWatcher(this));
    }

    @Override
    public void show() {
        // The base show runs first; the icons are then repainted so they match the current type,
        // size and color.
        super.show();
        setFocusSize(danmakuSize);
        setFocusColor(danmakuColor);
        setFocusType(danmakuType);
        // The keyboard is raised last, after the icons are set, so the panel opens ready for
        // typing.
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.danmaku_close_rl:
                // hideKeyboard also empties the input, so closing the panel discards any draft.
                hideKeyboard();
                if (controllerListener != null) {
                    controllerListener.hideController(controllerType);
                }
                break;
            case R.id.danmaku_send_btn:
                // The text is trimmed, so input made only of spaces counts as empty and produces
                // the toast instead of a send.
                String content = danmakuInput.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    Context context = v.getContext();
                    Toast.makeText(context,
                            context.getString(R.string.danmaku_cannot_be_empty), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The input is cleared here, before the login check, so the not-logged-in path
                    // also leaves the field empty.
                    hideKeyboard();
                    if (!UserSession.isLoggedIn()) {
                        // Without a login, a BusEventVideoDialog with code 1 is posted and the
                        // panel stays open.
                        EventBus.getDefault().post(new BusEventVideoDialog(1));
                    } else {
                        // The event carries the text together with the currently selected type,
                        // size and color; the panel then closes through the listener, if one is
                        // set.
                        EventBus.getDefault().post(new BusEventSendDanmaku(content, danmakuType, danmakuSize, danmakuColor));
                        if (controllerListener != null) {
                            controllerListener.hideController(controllerType);
                        }
                    }
                }
                break;
            case R.id.scroll_danmaku_iv:
                // The type codes are 2 for scroll, 0 for top and 1 for bottom, matching the
                // branches of setFocusType.
                setFocusType(2);
                break;
            case R.id.top_danmaku_iv:
                setFocusType(0);
                break;
            case R.id.bottom_danmaku_iv:
                setFocusType(1);
                break;
            case R.id.danmaku_big_iv:
                // The size codes are 10 for the big icon and 11 for the small icon.
                setFocusSize(10);
                break;
            case R.id.danmaku_small_iv:
                setFocusSize(11);
                break;
            case R.id.danmaku_color_white_iv:
                // The color codes run from 20 to 27 in swatch order: white, red, yellow, green,
                // blue, pink, deep blue and deep purple.
                setFocusColor(20);
                break;
            case R.id.danmaku_color_red_iv:
                setFocusColor(21);
                break;
            case R.id.danmaku_color_yellow_iv:
                setFocusColor(22);
                break;
            case R.id.danmaku_color_green_iv:
                setFocusColor(23);
                break;
            case R.id.danmaku_color_blue_iv:
                setFocusColor(24);
                break;
            case R.id.danmaku_color_pink_iv:
                setFocusColor(25);
                break;
            case R.id.danmaku_color_deep_blue_iv:
                setFocusColor(26);
                break;
            case R.id.danmaku_color_deep_purple_iv:
                setFocusColor(27);
                break;
        }
    }

    /**
     * Exactly one of the three position icons is marked selected. Any type other than 0, 1 or 2
     * returns early, without changing the icons, the field or the saved preference.
     */
    private void setFocusType(int type) {
        if (type == 0) {
            topIcon.setImageResource(R.mipmap.danmaku_top_selected);
            scrollIcon.setImageResource(R.mipmap.danmaku_scroll_unselected);
            bottomIcon.setImageResource(R.mipmap.danmaku_bottom_unselected);
        } else if (type == 1) {
            topIcon.setImageResource(R.mipmap.danmaku_top_unselected);
            scrollIcon.setImageResource(R.mipmap.danmaku_scroll_unselected);
            bottomIcon.setImageResource(R.mipmap.danmaku_bottom_selected);
        } else if (type == 2) {
            topIcon.setImageResource(R.mipmap.danmaku_top_unselected);
            scrollIcon.setImageResource(R.mipmap.danmaku_scroll_selected);
            bottomIcon.setImageResource(R.mipmap.danmaku_bottom_unselected);
        } else {
            return;
        }

        danmakuType = type;
        DanmakuPrefs.saveType(danmakuType);
    }

    private void setFocusColor(int color) {

        // All eight swatches are reset first, so at most one stays selected after the switch
        // below.
        whiteIcon.setImageResource(R.mipmap.danmaku_white_unselected);
        redIcon.setImageResource(R.mipmap.danmaku_red_unselected);
        yellowIcon.setImageResource(R.mipmap.danmaku_yellow_unselected);
        greenIcon.setImageResource(R.mipmap.danmaku_green_unselected);
        blueIcon.setImageResource(R.mipmap.danmaku_blue_unselected);
        pinkIcon.setImageResource(R.mipmap.danmaku_pink_unselected);
        deepBlueIcon.setImageResource(R.mipmap.danmaku_deep_blue_unselected);
        deepPurpleIcon.setImageResource(R.mipmap.danmaku_purple_unselected);

        switch (color) {
            case 20:
                whiteIcon.setImageResource(R.mipmap.danmaku_white_selected);
                break;
            case 21:
                redIcon.setImageResource(R.mipmap.danmaku_red_selected);
                break;
            case 22:
                yellowIcon.setImageResource(R.mipmap.danmaku_yellow_selected);
                break;
            case 23:
                greenIcon.setImageResource(R.mipmap.danmaku_green_selected);
                break;
            case 24:
                blueIcon.setImageResource(R.mipmap.danmaku_blue_selected);
                break;
            case 25:
                pinkIcon.setImageResource(R.mipmap.danmaku_pink_selected);
                break;
            case 26:
                deepBlueIcon.setImageResource(R.mipmap.danmaku_deep_blue_selected);
                break;
            case 27:
                deepPurpleIcon.setImageResource(R.mipmap.danmaku_purple_selected);
                break;
        }
        // Unlike type and size, the color is stored and saved for any value. A value outside 20 to
        // 27, for example 5, leaves every swatch unselected but is still written to the prefs.
        danmakuColor = color;
        DanmakuPrefs.saveColor(danmakuColor);
    }

    private void setFocusSize(int size) {
        // A size other than 10 or 11 returns early, so the previous size and its icons stay as
        // they were.
        if (size == 10) {
            smallIcon.setImageResource(R.mipmap.danmaku_small_unselected);
            bigIcon.setImageResource(R.mipmap.danmaku_big_selected);
        } else if (size == 11) {
            smallIcon.setImageResource(R.mipmap.danmaku_small_selected);
            bigIcon.setImageResource(R.mipmap.danmaku_big_unselected);
        } else {
            return;
        }

        danmakuSize = size;
        DanmakuPrefs.saveSize(danmakuSize);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                (danmakuInput.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field takes focus before showSoftInput, because the input method opens only for the
        // view that has focus.
        danmakuInput.requestFocus();
        imm.showSoftInput(danmakuInput, 0);
    }

    private void hideKeyboard() {
        // Clearing the text here means both the close path and the send path discard what was
        // typed.
        danmakuInput.setText("");
        InputMethodManager imm = (InputMethodManager)
                (danmakuInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(danmakuInput.getWindowToken(), 0);
    }
}
