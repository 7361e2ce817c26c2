/*
 * Stand-in for the BQMM sticker SDK's BQMMMessageHelper (com.ixdetec.bqmmsdk; not served). A message is
 * a JSON array of [text, type] pairs: type "0" plain text, "1" a sticker given by its code. The code
 * string writes a sticker as "[code]".
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

public class BQMMMessageHelper {

    private static final String TYPE_TEXT = "0";
    private static final String TYPE_FACE = "1";

    /** The message data of one sticker. */
    public static JSONArray getFaceMessageData(Emoji emoji) {
        JSONArray array = new JSONArray();
        array.put(pair(emoji.getEmoCode(), TYPE_FACE));
        return array;
    }

    /** The readable text of one sticker, e.g. for a push notice. */
    public static String getFaceMessageString(Emoji emoji) {
        return emoji.getEmoText() == null ? "" : "[" + emoji.getEmoText() + "]";
    }

    /** Text and stickers in order, as one string. */
    public static String getMixedMessageString(List<Object> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (item instanceof Emoji) {
                sb.append('[').append(((Emoji) item).getEmoCode()).append(']');
            } else if (item != null) {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** The code string of message data. */
    public static String getMsgCodeString(JSONArray data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            JSONArray pair = data.optJSONArray(i);
            if (pair == null) {
                continue;
            }
            String text = pair.optString(0);
            if (TYPE_FACE.equals(pair.optString(1))) {
                sb.append('[').append(text).append(']');
            } else {
                sb.append(text);
            }
        }
        return sb.toString();
    }

    private static JSONArray pair(String text, String type) {
        JSONArray pair = new JSONArray();
        pair.put(text);
        pair.put(type);
        return pair;
    }
}
