// Stand-in for the Android-PickerView library's date listener (the library is not served from
// Maven Central): told the date the user confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
