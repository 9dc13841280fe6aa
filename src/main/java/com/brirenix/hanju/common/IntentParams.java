package com.brirenix.hanju.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads a screen's start parameters from its intent: first the extras, then the query
 * parameters of the intent's data uri (a deep link carries them there).
 */
public class IntentParams {

    public static IntentParamReader from(Intent intent) {
        return new IntentParamReader(intent);
    }

    public static IntentParamReader read(Intent intent) {
        return from(intent);
    }

    public static class IntentParamReader {
        private final Intent mIntent;

        IntentParamReader(Intent intent) {
            mIntent = intent;
        }

        private Object raw(String key) {
            if (mIntent == null) {
                return null;
            }
            Bundle extras = mIntent.getExtras();
            if (extras != null && extras.containsKey(key)) {
                return extras.get(key);
            }
            if (mIntent.getData() != null && mIntent.getData().isHierarchical()) {
                return mIntent.getData().getQueryParameter(key);
            }
            return null;
        }

        /** The parameter as text, or null when absent. */
        public String getString(String key) {
            Object value = raw(key);
            return value == null ? null : String.valueOf(value);
        }

        /** As getString (Kotlin reads it as reader["key"]). */
        public String get(String key) {
            return getString(key);
        }

        /** The parameter as a number, or null when absent or not a number. */
        public Integer getInt(String key) {
            Object value = raw(key);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                try {
                    return Integer.parseInt(((String) value).trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
    }
}
