package com.brirenix.hanju.module.input;

import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

/**
 * The callback of a danmaku input box: besides being shown and dismissed, it hears when the user
 * changes a send setting in the box (type, size or colour: the change's code).
 */
public interface LandscapeDanmakuInputCallback extends BaseDialogFragment.DialogCallback {

    void onInputSettingChange(int changeType);
}
