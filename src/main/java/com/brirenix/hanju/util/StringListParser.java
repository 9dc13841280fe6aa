package com.brirenix.hanju.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of words kept as one preference string: a JSON array, newest word first.
 */
public class StringListParser {
    private static final Gson GSON = new Gson();

    private StringListParser() {
    }

    /** The words in the stored text; empty for null, empty or unreadable text. */
    public static List<String> parse(String text) {
        List<String> words = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return words;
        }
        try {
            List<String> parsed = GSON.fromJson(text, new TypeToken<List<String>>() {
            }.getType());
            if (parsed != null) {
                for (String word : parsed) {
                    if (!TextUtils.isEmpty(word)) {
                        words.add(word);
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            // not a list written by toText: nothing to show
        }
        return words;
    }

    /** The text to store for the words. */
    public static String toText(List<String> words) {
        return GSON.toJson(words == null ? new ArrayList<String>() : words);
    }

    /**
     * The stored text with the word put first (moved there when already in), keeping at most
     * max words.
     */
    public static String addFirst(String text, String word, int max) {
        List<String> words = parse(text);
        if (!TextUtils.isEmpty(word)) {
            words.remove(word);
            words.add(0, word);
        }
        while (words.size() > max) {
            words.remove(words.size() - 1);
        }
        return toText(words);
    }

    /** Most words addKeyword keeps. */
    public static final int MAX_KEYWORDS = 20;

    /** The stored text with the search keyword put first, at most MAX_KEYWORDS words. */
    public static String addKeyword(String text, String keyword) {
        return addFirst(text, keyword, MAX_KEYWORDS);
    }
}
