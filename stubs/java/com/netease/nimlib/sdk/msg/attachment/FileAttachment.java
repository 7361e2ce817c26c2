// Stand-in for the NetEase IM SDK (com.netease.nimlib): the attachment of a file message: a local file.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private String path;
    private String displayName;
    private long size;

    public FileAttachment(String path, String displayName) {
        this.path = path;
        this.displayName = displayName;
        this.size = path == null ? 0 : new File(path).length();
    }

    public String getPath() {
        return path;
    }

    /** Where the file is kept locally; the stand-in keeps it where it was given. */
    public String getPathForSave() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("name", displayName);
            json.put("size", size);
        } catch (JSONException e) {
            // only string and number values are put
        }
        return json.toString();
    }
}
