package com.brirenix.hanju.model.helper;

import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.util.StringListParser;

import java.util.List;

/**
 * The words the user searched for series and videos, newest first, at most MAX_COUNT, kept in
 * the preference store. One store: SearchHistory.store and the static forms reach the same words.
 */
public class SearchHistoryStore {
    public static final String PREF_KEY = "hj_search_history";
    public static final int MAX_COUNT = 20;

    public static final SearchHistoryStore INSTANCE = new SearchHistoryStore();

    private SearchHistoryStore() {
    }

    /** The words, newest first. */
    public List<String> getHistory() {
        return StringListParser.parse(PrefsUtils.getString(PREF_KEY, ""));
    }

    /** Puts the word first (moving it there when already kept); blank words are not kept. */
    public synchronized void add(String word) {
        if (word == null || word.trim().isEmpty()) {
            return;
        }
        PrefsUtils.putString(PREF_KEY, StringListParser.addFirst(PrefsUtils.getString(PREF_KEY, ""), word.trim(), MAX_COUNT));
    }

    public synchronized void clear() {
        PrefsUtils.putString(PREF_KEY, "");
    }

    public static List<String> history() {
        return INSTANCE.getHistory();
    }

    public static void addWord(String word) {
        INSTANCE.add(word);
    }
}
