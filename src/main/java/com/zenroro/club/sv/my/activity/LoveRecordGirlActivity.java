package com.zenroro.club.sv.my.activity;

/**
 * 恋爱记录 as women see it: the same record pages, whose last tab shows income ("收益") for them.
 */
public class LoveRecordGirlActivity extends LoveRecordActivity {
}
