package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button confirmation dialog. A null or empty button text leaves that button out; each
 * button dismisses the dialog and then runs its action (if any).
 */
public class ConfirmDialog extends AlertDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       CharSequence negativeText, CharSequence positiveText,
                                       Runnable onNegative, Runnable onPositive, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> run(onNegative));
        }
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> run(onPositive));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /** As create. */
    public static ConfirmDialog build(Context context, CharSequence title, CharSequence message,
                                      CharSequence negativeText, CharSequence positiveText,
                                      Runnable onNegative, Runnable onPositive, boolean cancelable) {
        return create(context, title, message, negativeText, positiveText, onNegative, onPositive, cancelable);
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /** A dialog that only tells something: a title, a message and a button that closes it. */
    public static ConfirmDialog create(Context context, CharSequence buttonText, CharSequence title,
                                       CharSequence message) {
        return create(context, title, message, null,
                TextUtils.isEmpty(buttonText) ? "知道了" : buttonText, null, null, true);
    }

    /** Builds a ConfirmDialog step by step: title, message, button texts, icon tint, confirm action. */
    public static class DialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence cancelText;
        private CharSequence confirmText;
        private Runnable onConfirm;
        private Runnable onCancel;
        private int iconColor;
        private boolean cancelable = true;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DialogBuilder setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogBuilder setOnConfirm(Runnable onConfirm) {
            this.onConfirm = onConfirm;
            return this;
        }

        public DialogBuilder setOnCancel(Runnable onCancel) {
            this.onCancel = onCancel;
            return this;
        }

        /** The colour of the dialog's icon (a tinted dot before the title). */
        public DialogBuilder setIcon(int color) {
            this.iconColor = color;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = create(context, title, message, cancelText, confirmText, onCancel, onConfirm, cancelable);
            if (iconColor != 0) {
                android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
                dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                dot.setColor(iconColor);
                int size = (int) (12 * context.getResources().getDisplayMetrics().density);
                dot.setSize(size, size);
                dialog.setIcon(dot);
            }
            return dialog;
        }
    }
}
