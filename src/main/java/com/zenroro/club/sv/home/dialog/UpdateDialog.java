/*
 * Presents an app-update prompt with a version label, release notes and an update button. Tapping
 * update checks that the system download manager is enabled, starts the APK download when a URL is
 * present, then swaps this dialog for a non-cancelable loading dialog. If the download manager is
 * disabled, it shows a toast and opens that package's settings page instead. closeMode decides
 * whether the user may close the prompt.
 */
package com.zenroro.club.sv.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.LoadingDialog2;
import com.zenroro.club.sv.update.ApkDownloader;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.List;

//版本更新
public class UpdateDialog extends Dialog implements View.OnClickListener {

    /*MODE
        2 可以手动去关闭
        3 隐藏关闭按钮
     */
    private int closeMode;
    private Window window;
    private Context context;
    private String version;
    private String content;
    private String downloadUrl;

    public UpdateDialog(Context context, String version, String content, int closeMode, String downloadUrl) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.version = version;
        this.closeMode = closeMode;
        // Release notes arrive with "|" as the line separator, escaped because replaceAll takes a
        // regex, so "A|B" becomes two lines. content must not be null here.
        this.content = content.replaceAll("\\|", "\n");
        this.downloadUrl = downloadUrl;
        initView();
    }

    private LinearLayout updateButton;
    private TextView versionText, contentText;
    private ImageView closeButton;

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_update);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full screen width, with the height wrapped to the notes.
        layoutParams.width = (int) ScreenUtils.screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        updateButton = (LinearLayout) findViewById(R.id.update_dialog_btn);
        versionText = (TextView) findViewById(R.id.update_dialog_version);
        contentText = (TextView) findViewById(R.id.update_dialog_content);
        closeButton = (ImageView) findViewById(R.id.update_dialog_close);
        versionText.setText(version);
        contentText.setText(content);
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only modes 2 and 3 change visibility; any other value keeps the close button's
        // visibility from the layout.
        if (closeMode == 2) {
            closeButton.setVisibility(View.VISIBLE);
        } else if (closeMode == 3) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_dialog_close:
                dismiss();
                break;
            case R.id.update_dialog_btn:
                startUpdate();
                // Shown after startUpdate returns, with both cancel and outside-touch turned off;
                // it also receives closeMode.
                LoadingDialog2 loading = new LoadingDialog2(context,closeMode);
                loading.setCanceledOnTouchOutside(false);
                loading.setCancelable(false);
                loading.show();
                dismiss();
                break;
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + "com.android.providers.downloads");
        intent.setData(uri);
        // Checking first keeps startActivity from throwing ActivityNotFoundException when no
        // activity handles this settings intent.
        if (isIntentResolvable(intent)) {
            context.startActivity(intent);
        }
    }

    private boolean isIntentResolvable(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit startActivity can reach.
        int flags = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, flags);
        if (activities.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDownloadEnabled() {
        boolean enabled = false;
        try {
            int stateCode = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // The default and explicitly enabled states both count as enabled; only the three
            // disabled states leave enabled false.
            if (stateCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && stateCode !=
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && stateCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                enabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    private void startUpdate() {
        if (!isDownloadEnabled()) {
            CommonUtils.showToast(context, "下载服务不用,请您启用");
            openAppSettings();
        } else if (!TextUtils.isEmpty(downloadUrl)) {
            // The app name string is passed as the third argument.
            ApkDownloader.download(context, downloadUrl, context.getResources().getString(R.string.app_name));
        }
    }
}
