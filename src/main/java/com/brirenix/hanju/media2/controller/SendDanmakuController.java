/*
 * A danmaku input panel. The user types a comment and picks a position type, a size and a colour,
 * and the send button posts it to the player over EventBus. Each pick updates the icon highlights
 * and is written to DanmakuPrefs at once. loadPrefs restores the last picks and opens the
 * keyboard. When no user is logged in, only the white scrolling style (type 2, colour 20) can be
 * sent; any other style posts a BusEventVideoDialog instead.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.os.Bundle;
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
import com.brirenix.hanju.tv_library.media.danmaku.DanmakuPrefs;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.tv.b.VideoInfo;

import de.greenrobot.event.EventBus;

/**
 * 发送弹幕的控制类
 */
public class SendDanmakuController extends com.brirenix.tv.controller.SendDanmakuController implements View.OnClickListener {

    private ImageView topIcon;
    private ImageView scrollIcon;
    private ImageView bottomIcon;
    private ImageView bigIcon;
    private ImageView smallIcon;
    private ImageView whiteIcon;
    private ImageView redIcon;
    private ImageView yellowIcon;
    private ImageView greenIcon;
    private ImageView blueIcon;
    private ImageView pinkIcon;
    private ImageView deepBlueIcon;
    private ImageView deepPurpleIcon;

    Button sendButton;

    private EditText editText;

    /**
     * The current selection as plain codes. Type: 0 is top, 1 is bottom, 2 is scroll. Size: 10 is
     * big, 11 is small. Colour: 20 to 27 map in order to white, red, yellow, green, blue, pink,
     * deep blue and deep purple. The send event carries these fields as they stand.
     */
    protected int focusSize;
    protected int focusType;
    protected int focusColor;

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
        // Every clickable view registers this controller as its listener, so onClick tells them
        // apart by view id alone.
        sendButton = findViewById(R.id.danmaku_send_btn);
        View closeBtn = findViewById(R.id.danmaku_close_rl);
        closeBtn.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        editText = findViewById(R.id.danmaku_send_et);

        //弹幕样式切换
        scrollIcon = findViewById(R.id.scroll_danmaku_iv);
        scrollIcon.setOnClickListener(this);
        topIcon = findViewById(R.id.top_danmaku_iv);
        topIcon.setOnClickListener(this);
        bottomIcon = findViewById(R.id.bottom_danmaku_iv);
        bottomIcon.setOnClickListener(this);
        //弹幕大小切换
        bigIcon = findViewById(R.id.danmaku_big_iv);
        bigIcon.setOnClickListener(this);
        smallIcon = findViewById(R.id.danmaku_small_iv);
        smallIcon.setOnClickListener(this);
        //弹幕颜色切换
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

        editText.addTextChangedListener(new DanmakuTextWatcher(this));
    }

    @Override
    public void onVideoInfo(VideoInfo videoInfo) {

    }

    @Override
    public void loadPrefs() {
        // The focus fields are assigned from prefs before the setters run. If a stored type or
        // size is unknown, its setter returns early and the raw loaded value stays in the field.
        // Valid values are written back to prefs unchanged.
        super.loadPrefs();
        //获取上次设置的弹幕大小、样式，颜色
        focusType = DanmakuPrefs.getDanmakuType();
        focusColor = DanmakuPrefs.getDanmakuColor();
        focusSize = DanmakuPrefs.getDanmakuSize();
        setFocusSize(focusSize);
        setFocusColor(focusColor);
        setFocusType(focusType);
        // The keyboard opens only after the icons reflect the restored choices.
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.danmaku_close_rl:
                //关闭
                hideKeyboard();
                editText.setText("");
                if (controllerListener != null) {
                    controllerListener.onControllerEvent(22, new Bundle());
                }
                break;
            case R.id.danmaku_send_btn:
                //发送弹幕
                String content = editText.getText().toString().trim();

                // Content is trimmed first, so whitespace-only input counts as empty. The early
                // return keeps both the keyboard and the text as they are.
                if (StringUtils.isEmpty(content)) {
                    //不能为空
                    Context context = v.getContext();
                    Toast.makeText(context, context.getString(R.string.danmaku_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The keyboard is hidden before the login check, so it also closes when the login
                // dialog is posted instead of sending.
                hideKeyboard();

                //未登录时只能发送白色滚动弹幕
                if (!UserSession.isLoggedIn() && !(focusType == 2 && focusColor == 20)) {
                    EventBus.getDefault().post(new BusEventVideoDialog(1));
                    return;
                }

                //清空弹幕内容框
                editText.setText("");

                // The event carries the trimmed text plus the three current codes; type, size and
                // colour are read at send time, not at pick time.
                EventBus.getDefault().post(new BusEventSendDanmaku(content, focusType, focusSize, focusColor));

                if (controllerListener != null) {
                    controllerListener.onControllerEvent(23, new Bundle());
                }
                break;
            case R.id.scroll_danmaku_iv:
                //滚动弹幕切换
                setFocusType(2);
                break;
            case R.id.top_danmaku_iv:
                //顶部弹幕切换
                setFocusType(0);
                break;
            case R.id.bottom_danmaku_iv:
                //底部弹幕切换
                setFocusType(1);
                break;
            case R.id.danmaku_big_iv:
                //大弹幕切换
                setFocusSize(10);
                break;
            case R.id.danmaku_small_iv:
                //小弹幕切换
                setFocusSize(11);
                break;

            case R.id.danmaku_color_white_iv:
                //设置弹幕颜色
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
     * Only codes 0, 1 and 2 are accepted: exactly one of the three icons is shown as selected. Any
     * other value returns without touching the field or prefs.
     */
    private void setFocusType(int type) {
        if (type == 0) {
            //顶部弹幕
            topIcon.setImageResource(R.mipmap.danmaku_top_selected);
            scrollIcon.setImageResource(R.mipmap.danmaku_scroll_unselected);
            bottomIcon.setImageResource(R.mipmap.danmaku_bottom_unselected);
        } else if (type == 2) {
            //滚动弹幕
            topIcon.setImageResource(R.mipmap.danmaku_top_unselected);
            scrollIcon.setImageResource(R.mipmap.danmaku_scroll_selected);
            bottomIcon.setImageResource(R.mipmap.danmaku_bottom_unselected);
        } else if (type == 1) {
            //底部弹幕
            topIcon.setImageResource(R.mipmap.danmaku_top_unselected);
            scrollIcon.setImageResource(R.mipmap.danmaku_scroll_unselected);
            bottomIcon.setImageResource(R.mipmap.danmaku_bottom_selected);
        } else {
            return;
        }
        focusType = type;
        //缓存状态
        DanmakuPrefs.setDanmakuType(focusType);
    }

    private void setFocusColor(int color) {
        // All eight icons are reset first, so at most one ends up selected.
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
            default:
                break;
        }
        // Unlike type and size, any colour value is stored and persisted. An unknown code, such as
        // 30, leaves every icon unselected yet is still saved.
        focusColor = color;
        //缓存颜色
        DanmakuPrefs.setDanmakuColor(focusColor);
    }

    private void setFocusSize(int size) {
        // Only 10 and 11 are accepted; any other size returns before the field or prefs change.
        if (size == 10) {
            //大弹幕
            smallIcon.setImageResource(R.mipmap.danmaku_small_unselected);
            bigIcon.setImageResource(R.mipmap.danmaku_big_selected);
        } else if (size == 11) {
            //小弹幕
            smallIcon.setImageResource(R.mipmap.danmaku_small_selected);
            bigIcon.setImageResource(R.mipmap.danmaku_big_unselected);
        } else {
            return;
        }
        focusSize = size;
        //缓存弹幕大小
        DanmakuPrefs.setDanmakuSize(focusSize);
    }

    private void showKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput targets the view that holds focus, so focus is requested first.
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    private void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the edit box's window token, which is available only while the view is
        // attached to a window.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
