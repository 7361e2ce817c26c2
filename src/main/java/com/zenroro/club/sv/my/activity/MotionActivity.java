package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.my.TagResponse;
import com.zenroro.club.sv.my.view.TagsAdapter;
import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks the tags of one profile group ("tagtitle", "tagid", "sex"; "SelectedtagId" marks the
 * ones already chosen); saving returns RESULT_OK.
 */
public class MotionActivity extends BaseActivity implements View.OnClickListener {
    private final List<TagResponse.Tags> tags = new ArrayList<>();
    private TagsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        ((TextView) findViewById(R.id.top_title)).setText(getIntent().getStringExtra("tagtitle"));
        TextView save = (TextView) findViewById(R.id.top_right);
        save.setText("保存");
        save.setOnClickListener(this);
        findViewById(R.id.top_back).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.screens_list);
        adapter = new TagsAdapter(this, tags);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagResponse.Tags tag = tags.get(position);
                tag.setClick(!tag.isClick());
                adapter.notifyDataSetChanged();
            }
        });
        loadTags();
    }

    private String tagGroup() {
        return String.valueOf(getIntent().getIntExtra("tagid", 0));
    }

    private void loadTags() {
        final ArrayList<String> selected = getIntent().getStringArrayListExtra("SelectedtagId");
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("tagid", tagGroup());
        params.put("sex", String.valueOf(getIntent().getIntExtra("sex", 0)));
        ApiClient.post(UrlConfig.buildApiUrl("/account/tag_list"), new RequestParams(params), new JsonResponseHandler(TagResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TagResponse tagResponse = (TagResponse) response;
                if (response.getResult() == 1 && tagResponse.getData() != null) {
                    tags.clear();
                    for (TagResponse.Tags tag : tagResponse.getData()) {
                        tag.setClick(selected != null && selected.contains(tag.getId()));
                        tags.add(tag);
                    }
                    adapter.notifyDataSetChanged();
                }
                findViewById(R.id.screens_empty).setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(MotionActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.top_right) {
            save();
        }
    }

    private void save() {
        List<String> ids = new ArrayList<>();
        for (TagResponse.Tags tag : tags) {
            if (tag.isClick()) {
                ids.add(tag.getId());
            }
        }
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("tagid", tagGroup());
        params.put("tag_ids", TextUtils.join(",", ids));
        loading();
        ApiClient.post(UrlConfig.buildApiUrl("/account/set_tag"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showToast(MotionActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(MotionActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
