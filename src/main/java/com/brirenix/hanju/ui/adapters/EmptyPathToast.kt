/*
 * A reusable Runnable that shows the save_empty_path string as a toast whenever it runs.
 */
package com.brirenix.hanju.ui.adapters

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ToastUtils2

object EmptyPathToast : Runnable {
    override fun run() {
        ToastUtils2.showToast(R.string.save_empty_path)
    }
}
