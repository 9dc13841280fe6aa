package com.brirenix.hanju.media2.controller;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Disconnect the casting device?" answered yes: the prompt closes and the device is let go.
 */
class DeviceConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    private final TopController controller;

    DeviceConfirmListener(TopController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismiss();
        controller.disconnectDevice();
    }
}
