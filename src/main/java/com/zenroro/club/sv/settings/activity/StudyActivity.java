package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;

/**
 * 恋爱学院: the user's charm and wealth levels (extras from the my page) and the help pages on
 * levels, beans and the app.
 */
public class StudyActivity extends BaseActivity {
    private static final String[] TITLES = {"魅力等级说明", "财富等级说明", "什么是恋爱豆", "新手指南"};
    private static final String[] PATHS = {"/h5/help/level_charm", "/h5/help/level_whatbean", "/h5/guide/whatbean", null};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        ((TextView) findViewById(R.id.top_title)).setText("恋爱学院");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.study_levels)).setText("魅力等级 Lv" + getIntent().getIntExtra("charmLevel", 0)
                + "    财富等级 Lv" + getIntent().getIntExtra("wealthLevel", 0));
        ListView listView = (ListView) findViewById(R.id.study_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TITLES));
        listView.setOnItemClickListener(StudyItemClickListener.create(this));
    }

    void onStudyItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        if (PATHS[position] == null) {
            intent = new Intent(this, NewUserGuideActivity.class);
        } else if (position == 2) {
            intent = new Intent(this, RuleActivity.class); // RuleActivity shows the page on beans
        } else {
            intent = new Intent(this, BannerWebViewActivity.class);
            intent.putExtra("hall_master_data", UrlConfig.buildApiUrl(PATHS[position]));
            intent.putExtra("title", TITLES[position]);
        }
        startActivity(intent);
    }
}
