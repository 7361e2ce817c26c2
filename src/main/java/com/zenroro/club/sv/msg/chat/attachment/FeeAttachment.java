package com.zenroro.club.sv.msg.chat.attachment;

import com.zenroro.club.sv.msg.chat.bean.KnockAnswer;

import java.util.List;

/** A "love fee" knock question: its id, title, the coins it pays and the answers. */
public class FeeAttachment extends CustomAttachment {
    private int questionId;
    private String title;
    private int coin;
    private List<KnockAnswer> answers;

    public FeeAttachment() {
        super(CustomAttachmentParser.FEE);
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public int getCoin() {
        return coin;
    }

    public List<KnockAnswer> getAnswers() {
        return answers;
    }
}
