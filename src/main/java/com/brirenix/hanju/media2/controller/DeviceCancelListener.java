package com.brirenix.hanju.media2.controller;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Disconnect the casting device?" answered no: the prompt closes, the device stays.
 */
class DeviceCancelListener implements SweetAlertDialog.OnSweetClickListener {

    private final TopController controller;

    DeviceCancelListener(TopController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismiss();
    }
}
