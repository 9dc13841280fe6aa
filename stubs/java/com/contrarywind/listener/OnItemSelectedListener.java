// Stand-in for the Android-PickerView wheel library's selection callback (the library is not
// served from Maven Central).
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
