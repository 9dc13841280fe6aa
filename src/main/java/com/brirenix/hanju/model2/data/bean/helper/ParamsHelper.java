package com.brirenix.hanju.model2.data.bean.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.model.db.Cates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a category entry shows and where it leads: its title, icon and label pictures, which
 * entries can be shown at all, and opening the screen of an entry with the parameters (its source
 * page) reported along. Reached statically or, as from Kotlin, through instance (the Companion).
 */
public final class ParamsHelper {

    public static final Companion instance = new Companion();

    /** The category types and the screens they open. */
    static final String TYPE_HANJU = "hanju";
    static final String TYPE_FAMINE = "famine";
    static final String TYPE_SCHEDULE = "schedule";
    private static final String PKG = "com.brirenix.hanju.";

    private ParamsHelper() {
    }

    /** The source a discovery-page entry is opened with. */
    public static final class Source {
        private Source() {
        }

        public static Map<String, String> get() {
            Map<String, String> params = new HashMap<>();
            params.put("source", "发现");
            return params;
        }
    }

    public static String getTitle(Cates cate) {
        return cate == null ? "" : cate.getName();
    }

    public static String getIconUrl(Cates cate) {
        return cate == null ? null : cate.getIcon();
    }

    public static String getLabelUrl(Cates cate) {
        return cate == null ? null : cate.getLabel();
    }

    /** Whether the entry can be shown: it has a name and a type. */
    public static boolean isValid(Cates cate) {
        return cate != null && !TextUtils.isEmpty(cate.getName()) && !TextUtils.isEmpty(cate.getType());
    }

    /** The entries that can be shown, in their order. */
    public static List<Cates> filter(List<Cates> cates) {
        List<Cates> list = new ArrayList<>();
        if (cates != null) {
            for (Cates cate : cates) {
                if (isValid(cate)) {
                    list.add(cate);
                }
            }
        }
        return list;
    }

    /**
     * Opens the entry's screen: the series library for "hanju", the famine page, the update
     * schedule, and the category page (with its title) for any other type.
     */
    public static void open(Context context, Cates cate, Map<String, String> params) {
        if (context == null || !isValid(cate)) {
            return;
        }
        Intent intent = new Intent();
        String type = cate.getType();
        if (TYPE_HANJU.equals(type)) {
            intent.setClassName(context, PKG + "ui.activity.HanjuCategoryActivity");
            intent.putExtra("video_type", 1);
            if (cate.getId() > 0) {
                intent.putExtra("cid", cate.getId());
            }
        } else if (TYPE_FAMINE.equals(type)) {
            intent.setClassName(context, PKG + "ui.activity.HanjuFamineActivity");
        } else if (TYPE_SCHEDULE.equals(type)) {
            intent.setClassName(context, PKG + "updateSchedule.UpdateScheduleActivity");
        } else {
            intent.setClassName(context, PKG + "ui.activity.CategoryDetailActivity");
            intent.putExtra("title", cate.getName());
            intent.putExtra("cate", cate.getId());
            intent.putExtra("type", type);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The key/value pairs of an entry's extra (a JSON object); empty when the extra is empty or no
     * JSON object. Values that are no strings are given as their JSON text.
     */
    public static Map<String, String> toMap(String extra) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(extra)) {
            return map;
        }
        try {
            com.google.gson.JsonElement element = com.google.gson.JsonParser.parseString(extra);
            if (!element.isJsonObject()) {
                return map;
            }
            for (Map.Entry<String, com.google.gson.JsonElement> entry : element.getAsJsonObject().entrySet()) {
                com.google.gson.JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException e) {
            // Not JSON: no parameters.
        }
        return map;
    }

    /** The Kotlin-style companion: the same helpers reached through ParamsHelper.instance. */
    public static final class Companion {
        private Companion() {
        }

        /** The parameters an entry of the series tab is opened with. */
        public Map<String, String> getDefaultParams() {
            Map<String, String> params = new HashMap<>();
            params.put("source", "韩剧");
            return params;
        }

        public void openCate(Context context, Cates cate, Map<String, String> params) {
            open(context, cate, params);
        }
    }
}
