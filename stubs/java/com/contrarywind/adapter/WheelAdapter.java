// Stand-in for the Android-PickerView wheel library's adapter type (the library is not served
// from Maven Central): gives the wheel its item count, items and item positions.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
