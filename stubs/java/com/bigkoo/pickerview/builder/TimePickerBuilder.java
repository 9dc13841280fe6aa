// Stand-in for the Android-PickerView library's date picker builder (the library is not served
// from Maven Central): collects the title, colours, date range and host view of a year/month/day
// picker and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    final Context context;
    final OnTimeSelectListener listener;
    ViewGroup decorView;
    String title = "";
    int outSideColor = 0x80000000;
    int submitColor = 0xFF2196F3;
    int cancelColor = 0xFF757575;
    int titleColor = 0xFF212121;
    int titleBgColor = 0xFFF5F5F5;
    int textColorCenter = 0xFF212121;
    Calendar startDate;
    Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The view the picker is shown over; the activity's content when not set. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public TimePickerBuilder setOutSideColor(int color) {
        this.outSideColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        this.textColorCenter = color;
        return this;
    }

    /** The first and last day that can be picked. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }

    public Context getContext() {
        return context;
    }

    public OnTimeSelectListener getListener() {
        return listener;
    }

    public ViewGroup getDecorView() {
        return decorView;
    }

    public String getTitle() {
        return title;
    }

    public int getOutSideColor() {
        return outSideColor;
    }

    public int getSubmitColor() {
        return submitColor;
    }

    public int getCancelColor() {
        return cancelColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTextColorCenter() {
        return textColorCenter;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
