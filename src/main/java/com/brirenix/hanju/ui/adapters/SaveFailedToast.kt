package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ToastUtils2

/**
 * A reusable Runnable that shows the same save_failed toast as SaveErrorToast.
 */
object SaveFailedToast : Runnable {
    override fun run() {
        ToastUtils2.showToast(R.string.save_failed)
    }
}
