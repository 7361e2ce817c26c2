/*
 * Shows a full-screen dialog when a live broadcast ends. It offers four share buttons, a back
 * button, a link to the host's profile, and a grid of other rooms. Every share, back and profile
 * action dismisses the dialog and then calls showSettings on the RoomView callback, so setCallback
 * must come before any tap. showMasters removes the current room from the list it receives and
 * installs a new grid adapter; the rightchange button reruns it on the stored list.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.live.adapter.LiveEndAdapter;
import com.zenroro.club.sv.login.share.ShareHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class LiveEndDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Window window = null;
    private ImageView wechatShare,qzoneShare,qqShare,friendsShare;
    private ShareBean shareBean;
    private TextView backText;
    private TextView userInfoText;
    private RoomView callback;
    private GridView liveGrid;
    private RelativeLayout recommendLayout;
    private ShareHelper shareHelper;
    private LinearLayout rightChangeLayout;
    
    /**
     * Empty until showMasters is called, after which it refers to the same list object that
     * showMasters filtered.
     */
    private List<HallMasterData> masterList =new ArrayList<HallMasterData>();
    private LiveEndAdapter liveAdapter;
    /**
     * Kept as the string form of the int passed to the constructor, so it is never empty.
     */
    private String roomId;
    
    public LiveEndDialog(Context context,int roomId,ShareBean shareBean) {
        super(context, R.style.FlowerDialogStyleBottom);
        this.context = context;
        this.shareBean= shareBean;
        this.roomId=String.valueOf(roomId);
        initViews(context);
    }


    private void initViews(Context context) {
        window=getWindow();
        window.setContentView(R.layout.dialog_live_end);
        shareHelper=new ShareHelper(context);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        wechatShare = (ImageView) findViewById(R.id.live_share_wechat);
        qzoneShare = (ImageView) findViewById(R.id.live_share_qzone);
        qqShare = (ImageView) findViewById(R.id.live_share_qq);
        friendsShare = (ImageView) findViewById(R.id.live_share_friends);
        liveGrid=(GridView) findViewById(R.id.change_liveimg);
        recommendLayout=(RelativeLayout) findViewById(R.id.live_recommend_live);
        
        rightChangeLayout=(LinearLayout)findViewById(R.id.rightchange);
        rightChangeLayout.setOnClickListener(this);
        wechatShare.setOnClickListener(this);
        qzoneShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        friendsShare.setOnClickListener(this);
        
        backText = (TextView) findViewById(R.id.live_end_back);
        userInfoText = (TextView) findViewById(R.id.live_end_into_userinfo);
        backText.setOnClickListener(this);
        userInfoText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_share_wechat:
                // Each share button passes its own channel number (0, 3, 2 or 1) to ShareHelper
                // along with the same ShareBean.
                shareHelper.share(shareBean,0);
                this.dismiss();
                callback.showSettings();
                break;
            case R.id.live_share_qzone:
            	shareHelper.share(shareBean,3);
                this.dismiss();
                callback.showSettings();
                break;
            case R.id.live_share_qq:
            	shareHelper.share(shareBean,2);
                this.dismiss();
                callback.showSettings();
                break;
            case R.id.live_share_friends:
            	shareHelper.share(shareBean,1);
                this.dismiss();
                callback.showSettings();
                break;
            case R.id.live_end_back:
                this.dismiss();
                callback.showSettings();
                break;
            case R.id.live_end_into_userinfo://进入个人信息
            	 Intent intent = new Intent(context, UserInfoActivity.class);
                 // The room id is reused as the target user id. It was built from an int, so it
                 // parses back to the same value.
                 int touid = TextUtils.isEmpty(roomId) ? 0 : Integer.valueOf(roomId);
                 intent.putExtra("touid", touid);
                 intent.putExtra("appface", RoomSession.getInstance().getAvatar());
                 context.startActivity(intent);
                 this.dismiss();
                 callback.showSettings();
                break;
            case R.id.rightchange:
            	// showMasters must have run first, because it creates liveAdapter. The rerun sets
            	// a fresh adapter, and the notify call then refreshes it.
            	showMasters(masterList);
            	liveAdapter.notifyDataSetChanged();
            	break;
            default:
                break;
        }
    }

    public void setCallback(RoomView callback) {
        this.callback = callback;
    }
    
    public void showMasters(final List<HallMasterData> masters) {
        // Entries are removed in place, so the caller's list is changed too. Stepping i back after
        // each removal prevents skipping the element that shifted into that slot. For example,
        // with roomId "5" and ids [5, 5, 7], both 5s are removed and [7] remains.
        for(int i=0;i<masters.size();i++){
        	if(roomId.equals(String.valueOf(masters.get(i).getRoomid()))){
        		masters.remove(i);
        		i--;
        	}
        }
    	// The filtered list becomes the stored list that the rightchange button reuses.
    	masterList=masters;
    	liveAdapter=new LiveEndAdapter(masters,context);
    	liveGrid.setAdapter(liveAdapter);
    	liveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    			HallMasterData data=masters.get(position);
    			
			}
    	});	
    }
}
