package com.zenroro.club.sv.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a speech recognizer result: the "ws" array of words, each with its
 * candidates in "cw"; the first candidate's "w" of every word, joined.
 */
public class SpeechResultParser {
    public static String parseSpeechResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // a result that is not in this shape gives the words read so far
        }
        return text.toString();
    }
}
