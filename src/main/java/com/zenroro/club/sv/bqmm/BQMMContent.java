package com.zenroro.club.sv.bqmm;

/**
 * The body of a BQMM face message: type 1 is a big face shown alone, other types are text mixed
 * with faces; contentArray is the SDK's JSON array of the message parts.
 */
public class BQMMContent {
    private int type;
    private String contentArray;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentArray() {
        return contentArray;
    }

    public void setContentArray(String contentArray) {
        this.contentArray = contentArray;
    }
}
