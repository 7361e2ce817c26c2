package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.utils.SharedPreferencesUtils;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.settings.activity.BlackListActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyAcitivty extends BaseActivity implements View.OnClickListener {

    private boolean shieldContact;
    private boolean hiddenLocation;
    private boolean hiddenWtop;
    private ImageView phoneNumberSwitch;
    private ImageView positionSwitch;
    private View hiddenWtopLayout;
    private ImageView hiddenWtopSwitch;
    
    private SharedPreferencesUtils preferences;

    // 保存用户手机通讯录中的联系人，手机号码
    private List<String> phoneContacts = new ArrayList<String>();

    private MyItemLayout blacklistItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // These keys are also written in updatePushSetting. The false defaults mean every switch
        // starts off until a change succeeds.
        preferences = SharedPreferencesUtils.getInstance(this, "file_settings");
        hiddenLocation = (boolean) preferences.get("hidden_location", false);
        shieldContact = (boolean) preferences.get("shield_contact", false);
        hiddenWtop = (boolean) preferences.get("hidden_wtop1", false);

        initViews();
    }

    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText("隐私");
        findViewById(R.id.top_back).setOnClickListener(this);

        phoneNumberSwitch = (ImageView) findViewById(R.id.privacy_phonenumber);
        positionSwitch = (ImageView) findViewById(R.id.privacy_position);

        hiddenWtopLayout = findViewById(R.id.privacy_hidden_wtop_layout);
        hiddenWtopSwitch = (ImageView) findViewById(R.id.privacy_hidden_wtop);
        // The wtop row is shown only when getCoins() returns exactly 2. Its switch still gets a
        // listener either way.
        if (SessionInfo.getInstance().getCoins() == 2) {
            hiddenWtopLayout.setVisibility(View.VISIBLE);
        } else {
            hiddenWtopLayout.setVisibility(View.GONE);
        }

        phoneNumberSwitch.setOnClickListener(this);
        positionSwitch.setOnClickListener(this);
        hiddenWtopSwitch.setOnClickListener(this);

        setSwitchIcon(phoneNumberSwitch, shieldContact);
        setSwitchIcon(positionSwitch, hiddenLocation);
        setSwitchIcon(hiddenWtopSwitch, hiddenWtop);

        blacklistItem = (MyItemLayout) findViewById(R.id.settings_blacklist);
        blacklistItem.setOnClickListener(this);
    }

    /**
     * Shows the on or off drawable for a boolean switch state.
     */
    private void setSwitchIcon(ImageView v, boolean x) {
        if (x) {
            v.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else {
            v.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.privacy_phonenumber:
                // The field is flipped before shieldContacts runs. The contacts path may flip it
                // back if nothing can be sent.
                shieldContact = !shieldContact;
                shieldContacts();
                break;
            case R.id.privacy_position:
                hiddenLocation = !hiddenLocation;
                updatePushSetting(10, hiddenLocation);
                break;
            case R.id.privacy_hidden_wtop:
                hiddenWtop = !hiddenWtop;
                updatePushSetting(18, hiddenWtop);
                break;
            case R.id.settings_blacklist:
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            default:
                break;
        }
    }


	
	/* =====================刷新通信录类型的处理======================= */

    /**
     * 上传通讯录
     */
    private void uploadContacts() {
        // Cleared first so a repeated upload does not append the same numbers twice.
        phoneContacts.clear();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneContacts.add(phoneNum);
            }
            cursor.close();
        }
        if (phoneContacts != null && phoneContacts.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String phone : phoneContacts) {
                sb.append(phone);
                sb.append(",");
            }
            // Drops the trailing comma, so ["123","456"] becomes "123,456". This is only reached
            // with a non-empty list, so the string is never empty here.
            uploadPhonebook(sb.toString().substring(0, sb.toString().length() - 1));
        }

    }

    /**
     * 屏蔽联系人
     */
    public void shieldContacts() {
        // Below API 23 the contacts permission needs no runtime grant, so contacts are read
        // directly. If the cursor is null or there are no numbers, the toggle is undone and no
        // request is sent.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                    null, null);
            if (cursor == null) {
                shieldContact = !shieldContact;
            } else {
                while (cursor.moveToNext()) {
                    String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneContacts.add(phoneNum);
                }
                if (phoneContacts == null || phoneContacts.size() <= 0) {
                    shieldContact = !shieldContact;
                } else {
                    // When shielding is turned on, the list is cleared so the success handler
                    // falls through to uploadContacts, which reads the phonebook again.
                    if (shieldContact) {
                        phoneContacts.clear();
                    }
                    updatePushSetting(11, shieldContact);
                }
            }

        } else {
            // Android 6.0 以上
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                    // On this path phoneContacts is not filled first. When shielding is on and the
                    // list is empty, the success handler reads contacts through uploadContacts.
                    updatePushSetting(11, shieldContact);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(PrivacyAcitivty.this).show();
                }
            }).checkPermission(this, 100, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * 更新隐私设置，成功后保存开关状态
     */
    public void updatePushSetting(final int type, final boolean pushSetting) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("type", "" + type);
        // The server flag is inverted: turning a switch on sends status "0", off sends "1".
        // Turning location hiding on sends type=10, status=0.
        if (pushSetting) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        ApiClient.request(UrlConfig.buildUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse object) {
                // Only result 1 commits. The icon and preference are written from the current
                // field, which onClick already flipped before the request.
                if (object.getResult() == 1) {
                    // These type codes must match onClick: 10 is location, 11 is contacts, 18 is
                    // the wtop switch.
                    if (type == 10) {
                        setSwitchIcon(positionSwitch, hiddenLocation);
                        preferences.put("hidden_location", hiddenLocation);
                    } else if (type == 11) {
                        setSwitchIcon(phoneNumberSwitch, shieldContact);
                        preferences.put("shield_contact", shieldContact);
                        // 如果开启屏蔽联系人，上传通讯录
                        if (shieldContact && (phoneContacts != null && phoneContacts.size() > 0)) {
                            StringBuilder sb = new StringBuilder();
                            for (String phone : phoneContacts) {
                                sb.append(phone);
                                sb.append(",");
                            }
                            uploadPhonebook(sb.toString().substring(0, sb.toString().length() - 1));
                        } else if (shieldContact) {
                            uploadContacts();
                        }
                    } else if (type == 18) {
                        setSwitchIcon(hiddenWtopSwitch, hiddenWtop);
                        preferences.put("hidden_wtop1", hiddenWtop);
                    }
                } else {
                    revertSetting(type, pushSetting);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The field returns to its previous value, which the switch icon still shows.
                revertSetting(type, pushSetting);
            }
        });
    }

    private void revertSetting(int type, boolean pushSetting) {
        if (type == 10) {
            hiddenLocation = !pushSetting;
        } else if (type == 11) {
            shieldContact = !pushSetting;
        } else if (type == 18) {
            hiddenWtop = !pushSetting;
        }
    }

    // 上传联系人
    public void uploadPhonebook(String phones) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("phones", phones);
        ApiClient.request(UrlConfig.buildUrl("/social/phonebook"), new RequestParams(params),
                new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse object) {
                        if (object.getResult() == 1) {
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
						// Only network failures are reported. A successful upload needs no further
						// action.
						CommonUtils.showToast(PrivacyAcitivty.this, getString(R.string.fail_to_net));
                    }
                });
    }
}
