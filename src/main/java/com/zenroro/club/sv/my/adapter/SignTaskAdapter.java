/*
 * Lists sign-in tasks, one row per Tasks entry, and uses the separate targets list only to fill a
 * header block above the first and fourth rows. Each task's get state picks how the receive button
 * and leading dot look. Only the state-1 row gets a click listener, which posts the task id to the
 * award endpoint. On a successful award the registered AwardListener receives the award text, the
 * task moves to state 2 and the list is redrawn, so the row then shows the received look.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.MySignGirlResponse;
import com.zenroro.club.sv.bean.http.MySignGirlResponse.Tasks;
import com.zenroro.club.sv.bean.http.MySignGirlResponse.targetDetailV2;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.List;

public class SignTaskAdapter extends BaseAdapter {

    /**
     * Supplies header title and tips only, index 0 for row 0 and index 1 for row 3; the row count
     * comes from tasks alone.
     */
    private List<targetDetailV2> targets;
    private List<Tasks> tasks;
    private Context context;

    /**
     * Optional; requestAward marks the task and refreshes only when it is set.
     */
    private AwardListener listener;

    public SignTaskAdapter(List<targetDetailV2> targets, Context context, List<Tasks> tasks) {
        this.targets = targets;
        this.tasks = tasks;
        this.context = context;
    }

    public void setAwardListener(AwardListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignTaskViewHolder viewholder = null;

        if (convertView == null) {
            viewholder = new SignTaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_list_item_layout, null);
            viewholder.titleView = (TextView) convertView.findViewById(R.id.lefttop);
            viewholder.tipsView = (TextView) convertView.findViewById(R.id.leftbottom);
            viewholder.receiveBtn = (TextView) convertView.findViewById(R.id.receiveText_btn);
            viewholder.topMenu = (RelativeLayout) convertView.findViewById(R.id.top_menu);
            viewholder.liveTitleView = (TextView) convertView.findViewById(R.id.live_title);
            viewholder.liveContentView = (TextView) convertView.findViewById(R.id.live_content);
            viewholder.leftImageView = (TextView) convertView.findViewById(R.id.leftimg);
            convertView.setTag(viewholder);
        } else {
            viewholder = (SignTaskViewHolder) convertView.getTag();
        }

        final Tasks task = tasks.get(position);
        // Tips that are null or the empty string hide the tips line; visibility is set on both
        // paths because rows are recycled.
        if (task.getTips() == null || "".equals(task.getTips())) {
            viewholder.tipsView.setVisibility(View.GONE);
        } else {
            viewholder.tipsView.setVisibility(View.VISIBLE);
        }
        // Hidden first so a recycled row that showed a header loses it. The header is shown again
        // only for row 0 with at least one target or row 3 with at least two, and never when the
        // task content equals "本期暂未参加".
        viewholder.topMenu.setVisibility(View.GONE);
        if(!"本期暂未参加".equals(task.getContent())){
        	if(position==0&&targets.size()>0){
        		viewholder.topMenu.setVisibility(View.VISIBLE);
        		viewholder.liveTitleView.setText(targets.get(0).getTitle());
        		viewholder.liveContentView.setText(targets.get(0).getTips());
        	}else if(position==3&&targets.size()>1){
        		viewholder.topMenu.setVisibility(View.VISIBLE);
        		viewholder.liveTitleView.setText(targets.get(1).getTitle());
        		viewholder.liveContentView.setText(targets.get(1).getTips());
        	}
        }

        viewholder.titleView.setText(task.getContent());
        viewholder.tipsView.setText(task.getTips());
        // State 0 shows an inactive receive button, 1 an active one, 2 a label without background,
        // and -1 hides both the dot and the button.
        if (task.getGet() == 0) {//未领取
        	viewholder.leftImageView.setVisibility(View.VISIBLE);
            viewholder.receiveBtn.setVisibility(View.VISIBLE);
            viewholder.receiveBtn.setBackground(context.getResources().getDrawable(R.drawable.sign_receive_icon));
            viewholder.receiveBtn.setText("领取");
            viewholder.receiveBtn.setTextColor(context.getResources().getColor(R.color.gray_99));
        } else if (task.getGet() == 1) {//未领取
        	viewholder.leftImageView.setVisibility(View.VISIBLE);
            viewholder.receiveBtn.setVisibility(View.VISIBLE);
            viewholder.receiveBtn.setBackground(context.getResources().getDrawable(R.drawable.sign_receiveyes_icon));
            viewholder.receiveBtn.setText("领取");
            viewholder.receiveBtn.setTextColor(context.getResources().getColor(R.color.black));
        }else if (task.getGet() == 2) {//已领取
        	viewholder.leftImageView.setVisibility(View.VISIBLE);
            viewholder.receiveBtn.setVisibility(View.VISIBLE);
            viewholder.receiveBtn.setBackground(null);
            viewholder.receiveBtn.setText("已领取");
            viewholder.receiveBtn.setTextColor(context.getResources().getColor(R.color.gray_99));
        }else if (task.getGet() == -1) {//不显示
        	viewholder.leftImageView.setVisibility(View.GONE);
            viewholder.receiveBtn.setVisibility(View.GONE);
        }
        viewholder.receiveBtn.setTag(task.getId());
        // Only claimable tasks get a listener; clearing it otherwise stops a recycled button from
        // claiming the task previously bound to it.
        if(task.getGet()==1){
        	viewholder.receiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAward(task);
                }
            });
        }else{
        	viewholder.receiveBtn.setOnClickListener(null);
        }
        return convertView;
    }

    class SignTaskViewHolder {
        TextView titleView;
        TextView tipsView;
        TextView receiveBtn;
        TextView liveTitleView;
        TextView liveContentView;
        TextView leftImageView;//前面圆点
        RelativeLayout topMenu;
    }


    /**
     * Sends the login parameters plus the task id to /signgirl/award. A result of 1, with data
     * present and a listener set, passes the award message on, sets the task's get state to 2 and
     * redraws. Any other result shows the server message as a toast on the application context.
     */
    public void requestAward(final Tasks task) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("id", task.getId());
        ApiClient.post(UrlConfig.buildApiUrl("/signgirl/award"), new RequestParams(params), new JsonResponseHandler(MySignGirlResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
            	
            	MySignGirlResponse respInfo = (MySignGirlResponse)response;
                if (respInfo.getResult() == 1) {
                	// With result 1 but no data or no listener, nothing changes and the row stays
                	// claimable.
                	if(respInfo.getData()!= null && listener!= null){
                         listener.onAwardGranted(respInfo.getData().getAward());
                         task.setGet(2);
                         notifyDataSetChanged();
                     }
                } else {
                    CommonUtils.showToast(context.getApplicationContext(), response.getMsg());
                }
            }
        });
    }
    /**
     * Receives the award text from a successful claim, before the row is redrawn.
     */
    public interface AwardListener {
        void onAwardGranted(String awardMessage);
    }
}
