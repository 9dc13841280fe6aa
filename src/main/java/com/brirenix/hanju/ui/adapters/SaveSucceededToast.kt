package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ToastUtils2

/**
 * A reusable Runnable that shows the save_succeeded string as a toast when run.
 */
object SaveSucceededToast : Runnable {
    override fun run() {
        ToastUtils2.showToast(R.string.save_succeeded)
    }
}
