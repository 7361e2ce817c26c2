package com.zenroro.club.sv.msg.chat.attachment;

import com.zenroro.club.sv.bqmm.BQMMContent;

/** An emoji-cloud message: big face (content type 1) or text with faces (type 2). */
public class BqmmAttachment extends CustomAttachment {
    private BQMMContent content;

    public BqmmAttachment() {
        super(CustomAttachmentParser.BQMM);
    }

    public BQMMContent getContent() {
        return content;
    }

    public void setContent(BQMMContent content) {
        this.content = content;
    }
}
