/*
 * Lists tasks with title, "(+award)" amount, tips and a status button, and routes button taps
 * either to navigation or to claiming. Status 0 attaches a TaskUriClickListener, whose tap reaches
 * onUriClick and handleAction, mapping the task's uri string to a screen or helper. Status 1
 * attaches a TaskAwardClickListener, whose tap reaches onTaskButtonClick and requestAward; status
 * 2 shows a finished image with no listener. A successful claim sets the task to status 2, redraws
 * the list and reports "+award" to the ActionListener. The activity is held through a
 * WeakReference and fetched at each use.
 */
package com.zenroro.club.sv.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.TaskResponse.TaskInfo;
import com.zenroro.club.sv.card.activity.SpeedChatBoyActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.dialog.BindPhoneDialog;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.my.activity.AddProblemAcitivty;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.IndustryChoiceActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.room.anchor.AnchorChecker;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	
	private List<TaskInfo> infos;
	private WeakReference<Activity> activityRef;
	
	/**
	 * Optional; when null a successful claim still updates the row but reports nothing.
	 */
	private ActionListener actionListener;
	
	public TaskListAdapter(List<TaskInfo> infos, WeakReference<Activity> activityRef) {
		this.infos = infos;
		this.activityRef = activityRef;
	}
	
	public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return infos!=null?infos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder viewHolder = null;
		
		if(convertView==null){
			viewHolder = new TaskViewHolder();
			convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.task_list_item_layout, null);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.task_item_title);
			viewHolder.addNumView = (TextView)convertView.findViewById(R.id.task_item_add_num);
			viewHolder.tipsView = (TextView)convertView.findViewById(R.id.task_item_tips);
			viewHolder.btnView = (ImageView)convertView.findViewById(R.id.task_item_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskViewHolder)convertView.getTag();
		}
		
		final TaskInfo info = infos.get(position);
		viewHolder.titleView.setText(info.getContent());
		// An award of 10 displays as "(+10)".
		viewHolder.addNumView.setText("(+"+info.getAward()+")");
		viewHolder.tipsView.setText(info.getTips());
		
		// Each status sets image, visibility and listener together because the ImageView may be
		// recycled from a row in another status.
		if(info.getStatus()==0){//未完成，去完成任务
			viewHolder.btnView.setVisibility(View.VISIBLE);
			viewHolder.btnView.setImageResource(R.drawable.task_btn_todo);
			viewHolder.btnView.setOnClickListener(TaskUriClickListener.create(this, info));
		} else if(info.getStatus()==1){//点击立即领取
			viewHolder.btnView.setVisibility(View.VISIBLE);
			viewHolder.btnView.setImageResource(R.drawable.task_btn_get);
			viewHolder.btnView.setOnClickListener(TaskAwardClickListener.create(this, info));
		} else if(info.getStatus()==2){//已领取，显示图片
			viewHolder.btnView.setVisibility(View.VISIBLE);
			viewHolder.btnView.setImageResource(R.drawable.task_btn_ok);
			viewHolder.btnView.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * Reached from TaskUriClickListener; the navigation depends only on the task's uri string.
	 */
	final void onUriClick(final TaskInfo info, final View view) {

        handleAction(info.getUri());
    }
	
	/**
	 * Reached from TaskAwardClickListener, which is attached only to status-1 rows.
	 */
	final void onTaskButtonClick(final TaskInfo info, final View view) {
        requestAward(info);
    }

    class TaskViewHolder {
		TextView titleView;
		TextView tipsView;
		TextView addNumView;
		ImageView btnView;
	}
    
    /**
     * Receives "+" followed by the award after a successful claim.
     */
    public interface ActionListener {
    	void onActionResult(String msg);
    }
    /**
     * Posts the login parameters and taskid to /task/award. Result 1 marks the task status 2 and
     * redraws so the button shows the done image, then reports "+award" (for example "+10") to the
     * listener. Result 24 opens BindPhoneDialog, and any other result toasts the server message. A
     * network failure toasts the fail_to_net string only when the activity is still alive.
     */
    private void requestAward(final TaskInfo info) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("taskid", "" + info.getTaskid());
        ApiClient.post(UrlConfig.buildApiUrl("/task/award"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    info.setStatus(2);
                    notifyDataSetChanged();
                    if(actionListener != null) {
                    	actionListener.onActionResult("+" + info.getAward());
                    }
                } else if (response.getResult() == 24) {
                    new BindPhoneDialog(activityRef.get()).show();
                } else {
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    CommonUtils.showToast(activity, activity.getString(R.string.fail_to_net));
                }
            }
        });
    }
	
	/**
	 * Maps a task uri to at most one navigation. Most values build an Intent that is started at
	 * the end. "video_auth" delegates to VideoAuthHelper without an Intent, and "live_room" hands
	 * the weak reference to AnchorChecker and returns at once. An unknown value, or an empty
	 * stored invite URL, leaves intent null so nothing happens.
	 */
	private void handleAction(String action) {
    	Intent intent = null;
        if ("trade".equals(action)) {
            /**      行业设置       */
            intent = new Intent(activityRef.get(), IndustryChoiceActivity.class);
            intent.putExtra("sex", SessionInfo.getInstance().getCoins());
        } else if ("level_rule".equals(action)) {
            intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
            if (SessionInfo.getInstance().getCoins() == 1) { //男性
                intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/h5/help/level_whatbean"));
                intent.putExtra("title", "帮助说明");
            } else {
                intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/h5/help/level_charm"));
                intent.putExtra("title", "帮助说明");
            }
        } else if ("interests".equals(action)) { //添加兴趣爱好
            intent = new Intent(activityRef.get(), EditUserAlbumActivity.class);
        } else if ("sweet_friends".equals(action)) {
        	// sweet_friends and the three im_ chat actions all open the same list screen with fans
        	// set to "1".
        	intent = new Intent(activityRef.get(), FollowAndFansListActivity.class);
			intent.putExtra("fans", "1");
        } else if ("video_auth".equals(action)) {// 视频认证
        	VideoAuthHelper.fetchAuthInfo(activityRef.get());
        } else if("upload_photo".equals(action)) {// 上传照片
        	intent = new Intent(activityRef.get(), EditUserAlbumActivity.class);
        } else if("im_video_chat".equals(action)) {// 视频聊天
        	intent = new Intent(activityRef.get(), FollowAndFansListActivity.class);
			intent.putExtra("fans", "1");
        } else if("user_question".equals(action)) {// 回答用问答
        	intent = new Intent(activityRef.get(), AddProblemAcitivty.class);
        } else if("im_text_chat".equals(action)) {// 图文聊天
        	intent = new Intent(activityRef.get(), FollowAndFansListActivity.class);
			intent.putExtra("fans", "1");
        } else if("im_voice_chat".equals(action)) {//语音聊天
        	intent = new Intent(activityRef.get(), FollowAndFansListActivity.class);
			intent.putExtra("fans", "1");
        } else if ("live_room".equals(action)) { // 进入直播间
        	AnchorChecker.checkAnchor(activityRef);
        	return; 
        } else if("fast_chat".equals(action)) {// 快速找牵手
        	intent = new Intent(activityRef.get(), SpeedChatBoyActivity.class);
        } else if("recommend".equals(action)) {
        	intent = new Intent(activityRef.get(), HomeActivity.class);
        	intent.putExtra("tab", "recommend");
        } else if("home_live".equals(action)){
        	intent = new Intent(activityRef.get(), HomeActivity.class);
        	intent.putExtra("tab", "live");
        } else if("rank_cost_day".equals(action)) {// 豪气榜
        	// Both ranking actions pass their own action name as the page extra.
        	intent = new Intent(activityRef.get(), NewRankingListActivity.class);
        	intent.putExtra("page", "rank_cost_day");
        } else if("rank_rcost_day".equals(action)){
        	intent = new Intent(activityRef.get(), NewRankingListActivity.class);
        	intent.putExtra("page", "rank_rcost_day");
        } else if("invite".equals(action)){
            // The page URL is read from the file_settings preferences under invite_url; when it is
            // absent or empty no page is opened.
            String url = (String)SharedPrefs.getPrefs(activityRef.get(), "file_settings").get("invite_url", "");
            if(!TextUtils.isEmpty(url)){
            	intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
            	intent.putExtra("title", "邀请有礼");
    			intent.putExtra("hall_master_data", url);
            }
        }
        if(intent!=null){
        	activityRef.get().startActivity(intent);
        }
    }
}
