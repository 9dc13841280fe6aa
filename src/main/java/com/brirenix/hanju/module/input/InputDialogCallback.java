package com.brirenix.hanju.module.input;

import android.os.Bundle;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * The callback of a comment box dialog: besides being shown and dismissed, it hears the server's
 * answer to what was sent (in the bundle, under "result_arg_extra_submit" for a new post and
 * "result_arg_extra_reply" for a reply; an empty bundle when the request failed).
 */
public interface InputDialogCallback extends BaseDialogFragment.DialogCallback {
    void onResult(Bundle result);
}
