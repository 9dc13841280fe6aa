package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ToastUtils2

/**
 * A reusable Runnable that shows the save_failed string as a toast when run.
 */
object SaveErrorToast : Runnable {
    override fun run() {
        ToastUtils2.showToast(R.string.save_failed)
    }
}
