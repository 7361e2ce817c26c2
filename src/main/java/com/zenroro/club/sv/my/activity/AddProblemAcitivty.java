/*
 * Fetches a list of questions from the server and shows them. Picking one opens MyAnswerActivity
 * with that item's id and question text. If that screen reports RESULT_OK, this one passes
 * RESULT_OK on and closes. loadAnswers runs once from onCreate and hands the list to showAnswers,
 * which sets the adapter and the click handler.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.my.IndustryResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.view.IndustryAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加问题
 */
public class AddProblemAcitivty extends BaseActivity implements View.OnClickListener{
    private RelativeLayout backLayout;     //退出
    private ListView answerListView;
    /**
     * Replaced by the server's list on success; until then the ListView has no adapter.
     */
    private List<IndustryResponse.Industry> industries = new ArrayList<>();
    private IndustryAdapter answerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addproblem);
        initViews();
        loadAnswers();
    }
    public void initViews() {
        backLayout   = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(this);
        answerListView=(ListView)findViewById(R.id.listview_answer);
    }

    public void loadAnswers(){
        HashMap<String, String> map = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/account/get_all_answer"), new RequestParams(map), new JsonResponseHandler(IndustryResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 shows the list; any other result leaves the screen empty with no
                // message.
                if (response.getResult() == 1) {
                    IndustryResponse industryResponse = (IndustryResponse) response;
                    if(industryResponse!=null){
                        industries= industryResponse.getData();
                        showAnswers(industries);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * The click handler reads the same list that was given to the adapter, so a row's position
     * indexes straight into it.
     */
    public void showAnswers(final List<IndustryResponse.Industry> industries){
        answerAdapter=new IndustryAdapter(this,industries);
        answerListView.setAdapter(answerAdapter);
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndustryResponse.Industry industry= industries.get(position);
                Intent intent=new Intent(AddProblemAcitivty.this,MyAnswerActivity.class);
                intent.putExtra("id",industry.getId());
                intent.putExtra("answertitle",industry.getQuery());
                // Request code 1 is the one checked in onActivityResult.
                startActivityForResult(intent,1);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful answer closes this screen too and reports RESULT_OK upward; any other
        // result keeps the list open.
        if(requestCode==1 && resultCode==RESULT_OK){
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
}
