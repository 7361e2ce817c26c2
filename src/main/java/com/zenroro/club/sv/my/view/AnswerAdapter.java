package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;

import java.util.List;

/**
 * A user's answered questions: each row the question, then the answer under it.
 */
public class AnswerAdapter extends BaseAdapter {

    private final Context context;
    private final List<ToUserRoomInfoResponse.Answer> answers;

    public AnswerAdapter(Context context, List<ToUserRoomInfoResponse.Answer> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView question = new TextView(context);
            question.setTextColor(0xff333333);
            row.addView(question);
            TextView answer = new TextView(context);
            answer.setTextColor(0xff999999);
            row.addView(answer);
        }
        ToUserRoomInfoResponse.Answer item = answers.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getQuery());
        ((TextView) row.getChildAt(1)).setText(item.getAnswer());
        return row;
    }
}
