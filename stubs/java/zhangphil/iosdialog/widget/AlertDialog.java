// Stand-in for the iOS-style AlertDialog of the zhangphil "iosdialog" library (not served from
// Maven Central): a plain dialog with an optional title, a message and up to two buttons. A
// button click runs its listener and closes the dialog, as the library does.
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a plain Android Dialog in code, with a title, a message and two buttons that all start
 * hidden. builder() must run before the setters, show and dismiss, since they use the Dialog and
 * views it creates. Each setter shows its view and puts in a fixed default text when given empty
 * text. A button click runs its listener, if any, then dismisses the dialog. show() adds a lone
 * positive button when neither button was set.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout root;
    private TextView titleView;
    private TextView msgView;
    private TextView negativeButton;
    private TextView positiveButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /** Builds the dialog's views; call it before the setters. */
    public AlertDialog builder() {
        dialog = new Dialog(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17f);
        titleView.setTextColor(0xFF222222);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextSize(14f);
        msgView.setTextColor(0xFF555555);
        msgView.setVisibility(View.GONE);
        root.addView(msgView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = makeButton(0xFF888888);
        positiveButton = makeButton(0xFF007AFF);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, pad * 3, 1f));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, pad * 3, 1f));
        root.addView(buttons);

        dialog.setContentView(root);
        return this;
    }

    private TextView makeButton(int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16f);
        button.setTextColor(color);
        button.setVisibility(View.GONE);
        return button;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(TextUtils.isEmpty(msg) ? "" : msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        bind(positiveButton, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        bind(negativeButton, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }

    public void show() {
        // With no button set, a single "确定" closes the dialog.
        if (positiveButton.getVisibility() != View.VISIBLE && negativeButton.getVisibility() != View.VISIBLE) {
            bind(positiveButton, "确定", null);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
