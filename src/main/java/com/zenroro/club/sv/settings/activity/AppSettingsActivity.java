/*
 * Shows a settings screen with two rows. One row shows the on-device cache size and clears the
 * cache. The other shows the installed version name and asks the server whether a newer build
 * exists. Cache work runs on a single java.util.Timer thread: CacheSizeTask reads the size and
 * posts it to the handler, which writes it into the cache row on the main thread, and
 * ClearCacheTask wipes the cache and then queues a fresh size read. Clearing happens only after
 * the user confirms in a CommonDialog, and onDestroy cancels the timer and drops queued handler
 * messages so no result reaches the views afterwards.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.CheckUpdateResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.glide.GlideHelper;
import com.zenroro.club.sv.home.dialog.UpdateDialog;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CacheUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用设置页
 */
public class AppSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backView;
    private MyItemLayout clearCacheItem, versionItem;
    private CommonDialog dialog;

    /**
     * One Timer means one background thread, so a size task queued from inside ClearCacheTask runs
     * only after the clear has finished.
     */
    private Timer timer = new Timer();
    private TimerTask cacheTask, clearTask;

    private final int CACHE_SIZE_RESULT = 1;
    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and can safely set view text that the timer thread
     * produced.
     */
    private Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CACHE_SIZE_RESULT:
                    // msg.obj is the string from readCacheSize, which is empty if reading the size
                    // threw.
                    clearCacheItem.setTextRightContent((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings_layout);
        initViews();
        bindListeners();
        refreshCacheSize();
    }

    private void refreshCacheSize(){
        // 计算缓存大小
        startCacheSizeTask();
        // The version name is read once here and is not refreshed after a cache clear.
        versionItem.setTextRightContent(NetworkUtils.getVersionName(this));
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.top_title);
        backView = (RelativeLayout)findViewById(R.id.top_back);
        // 显示标题
        titleView.setText(getString(R.string.settings_app));

        clearCacheItem = (MyItemLayout)findViewById(R.id.settings_clear_cache);
        versionItem = (MyItemLayout)findViewById(R.id.settings_version_update);
    }

    private void bindListeners() {
        clearCacheItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.settings_version_update:
                //版本检测
                checkVersionUpdate();
                break;
            case R.id.settings_clear_cache:
                //清除缓存
                showClearCacheDialog();
                break;
        }
    }
//清除缓存
    private void clearCache() {
        // The timer-based clear runs only when both Glide checks pass; the Fresco and Universal
        // Image Loader clears below run in either case, on the calling thread.
        if(GlideHelper.getInstance().isDiskCacheEnabled() && GlideHelper.getInstance().isAutoClearAllowed())
        {
            // Cancelling drops an earlier clear that has not started yet; a task that is already
            // running is not stopped by cancel.
            if(clearTask != null)
            {
                clearTask.cancel();
            }
            clearTask = new ClearCacheTask();
            timer.schedule(clearTask, 0);
        }

        //清除Fresco缓存部分
        try{
            // Each library clear sits in its own try block, so an exception from one is discarded
            // and does not skip the ones after it.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
        }catch(Exception e){
        }
        try{
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        }catch(Exception e){
        }
        try{
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
        }catch(Exception e){
        }
    }
    //读取缓冲区的大小
    private void startCacheSizeTask(){
        // Only the newest size request stays pending; an older one that has not started is
        // dropped, so repeated calls do not stack up reads.
        if(cacheTask != null)
            cacheTask.cancel();
        cacheTask = new CacheSizeTask();
        try{
            timer.schedule(cacheTask, 0);
        }catch(IllegalStateException e){
            // timer already cancelled in onDestroy
        }
    }
    private String readCacheSize(){
        String result = "";
        try{
            result = CacheUtils.getCacheSize(AppSettingsActivity.this);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    class CacheSizeTask extends TimerTask {
        @Override
        public void run() {
            String cacheSize = readCacheSize();
            Message msg = new Message();
            msg.what = CACHE_SIZE_RESULT;
            msg.obj = cacheSize;
            handler.sendMessage(msg);
        }
    }

    class ClearCacheTask extends TimerTask
    {
        @Override
        public void run() {
            CacheUtils.clearCache(AppSettingsActivity.this);
            // Queues a new size read so the row shows the size after clearing; this call comes
            // from the timer thread and only schedules work, leaving the view update to the
            // handler.
            startCacheSizeTask();
        }
    }

    public void showClearCacheDialog() {
        dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setText("是否确认清除？");
        dialog.setPositiveButton(getResources().getString(R.string.ok), this::onClearConfirmed);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), this::onClearCancelled);
        dialog.show();
    }

    /**
     * Dismisses through the dialog field, which showClearCacheDialog set to the dialog that owns
     * this button.
     */
    final void onClearConfirmed(View v) {
        clearCache();
        dialog.dismiss();
    }
    final void onClearCancelled(View v) {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        // Drops any queued CACHE_SIZE_RESULT message so handleMessage cannot write to
        // clearCacheItem once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //检查版本更新
    public void checkVersionUpdate(){
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("channel", "" + LoginManager.getInstance().getChannel());
        ApiClient.post(UrlConfig.buildApiUrl("/check/update_version"), new RequestParams(params), new JsonResponseHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CheckUpdateResponse myResponse = (CheckUpdateResponse)response;
                    // A dialog appears only for result 1 with data whose update type is above 1;
                    // for example type 1, or a null data block, leaves the screen unchanged.
                    if (myResponse.getData() != null && myResponse.getData().getUpdateType() > 1) {
                        // The version is shown with a V prefix, so 2.3.0 from the server is
                        // displayed as V2.3.0.
                        UpdateDialog updateDialog = new UpdateDialog(AppSettingsActivity.this, "V" + myResponse.getData().getNewestVersion(), myResponse.getData().getUpdateMessage(), myResponse.getData().getUpdateType(), myResponse.getData().getUpdateUrl());
                        // Back presses and outside taps do not dismiss this dialog.
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setCancelable(false);
                        updateDialog.show();
                    }
                }
            }
        });
    }
}
