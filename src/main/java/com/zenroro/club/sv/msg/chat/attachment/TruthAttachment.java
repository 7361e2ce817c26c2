package com.zenroro.club.sv.msg.chat.attachment;

import com.zenroro.club.sv.msg.chat.bean.KnockAnswer;

import java.util.List;

/** A truth-or-dare question: its id, text, a tip line and the answers to pick from. */
public class TruthAttachment extends CustomAttachment {
    private int id;
    private String content;
    private String tips;
    private List<KnockAnswer> answers;

    public TruthAttachment() {
        super(CustomAttachmentParser.TRUTH);
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public List<KnockAnswer> getAnswers() {
        return answers;
    }
}
