// Stand-in for the NetEase IM SDK (com.netease.nimlib): the attachment of an image message: a local picture file.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment(String path, String displayName) {
        super(path, displayName);
    }
}
