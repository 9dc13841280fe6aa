package com.brirenix.hanju.search.helper;

import android.text.TextUtils;

import com.brirenix.hanju.model2.data.parse.HotSearchItem;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot words last fetched, kept so the search screen shows them before the next fetch
 * answers; words on the black list are left out.
 */
public final class HotWordRepository {
    static final String PREF_HOT_WORDS = "hj_search_hot_words";
    private static final Gson GSON = new Gson();

    private HotWordRepository() {
    }

    /** The kept hot words, or null when none are kept. */
    public static List<HotSearchItem> cachedHotWords() {
        String json = PrefsUtils.getString(PREF_HOT_WORDS, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<HotSearchItem> words = GSON.fromJson(json, new TypeToken<List<HotSearchItem>>() {
            }.getType());
            return words == null || words.isEmpty() ? null : words;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Keeps the hot words less those on the black list. */
    public static void saveWords(List<HotSearchItem> hotWords, List<String> blackWords) {
        List<HotSearchItem> kept = new ArrayList<>();
        if (hotWords != null) {
            for (HotSearchItem item : hotWords) {
                if (item != null && !TextUtils.isEmpty(item.getWord())
                        && (blackWords == null || !blackWords.contains(item.getWord()))) {
                    kept.add(item);
                }
            }
        }
        PrefsUtils.putString(PREF_HOT_WORDS, GSON.toJson(kept));
    }
}
