/*
 * Manages the user's automatic greeting replies, which can be text or recorded voice, and an
 * on/off switch for the greeting feature, all backed by server endpoints. On start it reads the
 * saved switch state and loads the reply list; the adapter renders each reply, and a long press
 * deletes it. Adding opens a sliding panel. Text mode posts the typed message directly, while
 * voice mode records through a press-and-hold touch listener that drives the speech recognizer,
 * which both transcribes the speech and records a WAV file in the cache directory. When the final
 * transcript arrives, the panel shows the recording for playback, and saving goes through the
 * handler, which uploads the file with the transcript as its remark. One media player, rebuilt for
 * each playback, plays either the local file or a reply's msg value, and playingView tracks which
 * icon is animating.
 */
package com.zenroro.club.sv.settings.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.AutoReplyResponse;
import com.zenroro.club.sv.bean.http.AutoReplyResponse.AutoReply;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.SpeechResultParser;
import com.zenroro.club.sv.utils.UploadManager2;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetActivity extends BaseActivity implements View.OnClickListener, UploadManager2.UploadCallback {
    private LayoutInflater inflater;
    private SharedPrefs settings;

    //header item
    private TextView titleView;
    private RelativeLayout backLayout;

    //open button
    private ImageView openButton;
    private TextView addTipsView;
    private TextView addButton;

    //list
    private RecyclerView listView;
    private GreetAdapter adapter;

    //add layout
    private RelativeLayout addLayout;
    private View emptyView;
    private LinearLayout addContentLayout;

    //edit
    private TextView inputTipsView;
    private EditText inputEdit;
    /**
     * Natural height of the add panel, measured lazily by showAddLayout; 0 means not yet measured.
     * The same value is the slide distance for both showing and hiding.
     */
    private int addLayoutHeight;

    //voice layout
    private RelativeLayout voiceLayout;
    private ImageView voiceIcon;
    private TextView voiceDurationView;

    //bottom tips layout
    private LinearLayout bottomLayout;
    private ImageView bottomIcon;
    /**
     * True while the bottom bar is in press-to-talk or recorded-file state. showInputMode always
     * sets it to match the mode it shows, so the toggle in onClick stays consistent.
     */
    private boolean voiceMode;
    private TextView bottomText;

    //bottom save layout
    private LinearLayout saveLayout;
    private TextView cancelButton;
    private TextView saveButton;

    /**
     * Backing list for the adapter, replaced as a whole by showAutoReplies. Its size is also what
     * the add button checks against the limit of 3.
     */
    private List<AutoReply> autoReplies = new ArrayList<AutoReply>();
    /**
     * Local view of the greeting switch; true is sent to the server as status "0" and false as
     * "1".
     */
    private boolean popularizeEnabled = true;
    /**
     * Icon whose play animation is running, used to decide whether a tap toggles playback off.
     * Only startPlayAnimation sets it and stopPlayAnimation clears it, both only when the icon's
     * background is an AnimationDrawable.
     */
    private ImageView playingView;

    private SpeechRecognizer recognizer;
    /**
     * True from ACTION_DOWN until the first move, up or cancel event; startListening refuses to
     * start while it is false.
     */
    private boolean pressing = false;
    /**
     * Set when the user lifts the finger without cancelling. onResult builds the transcript only
     * when the last chunk arrives and this is still set.
     */
    private boolean resultPending = false;

    //record cancel
    protected View recordingLayout;
    private LinearLayout recordingContainer;
    private TextView recordingTipView;
    private ImageView recordingAnimView;
    private AnimationDrawable recordingAnimation;
    /**
     * Last cancel state shown on screen, so the recording overlay is redrawn only when the state
     * actually changes.
     */
    private boolean recordingCancelled = false;

    /**
     * Assigned only after a non-empty final transcript. Its path equals the asr_audio_path given
     * to the recognizer, so it refers to the file the recognizer was told to record to.
     */
    private File audioFile;
    private KSYMediaPlayer mediaPlayer;
    private String remark;
    /**
     * Press length in milliseconds, from the touch-down time to the lift time. It is shown in
     * whole seconds (4700 ms becomes 4'') and sent unchanged as the upload's duration.
     */
    private long recordDuration = 0;
    private String engineType = "cloud";
    /**
     * Recognition chunks keyed by their sn value. The LinkedHashMap keeps arrival order for
     * joining, and a repeated sn overwrites the earlier text for that key.
     */
    private HashMap<String, String> resultParts = new LinkedHashMap<String, String>();
    /**
     * Relative path under getCacheDir(). configureRecognizer joins it with string concatenation
     * and onResult uses new File(parent, child); both give the same path.
     */
    private String audioFileName = "/msc/greet_iat.wav";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet_layout);
        settings = SharedPrefs.getInstance(this, "file_settings");
        inflater = LayoutInflater.from(this);
        // initViews must run before loadAutoReplies, because the load response updates listView
        // and the adapter. settings must be set before both, because initViews reads the stored
        // switch.
        initViews();
        loadAutoReplies();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("主动打招呼");
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        backLayout.setOnClickListener(this);

        openButton = (ImageView) findViewById(R.id.greet_open_btn);
        // Defaults to enabled when nothing has been stored yet.
        popularizeEnabled = (boolean)settings.get("setting_popularize",true);
        updatePopularizeIcon();

        addTipsView = (TextView) findViewById(R.id.greet_add_tips);
        addButton = (TextView) findViewById(R.id.greet_add_btn);
        listView = (RecyclerView) findViewById(R.id.greet_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        adapter = new GreetAdapter();
        listView.setAdapter(adapter);

        addLayout = (RelativeLayout) findViewById(R.id.greet_add_layout);
        emptyView = findViewById(R.id.greet_add_empty_view);
        addContentLayout = (LinearLayout) findViewById(R.id.greet_add_content_layout);
        inputTipsView = (TextView) findViewById(R.id.greet_input_tips);
        inputEdit = (EditText) findViewById(R.id.greet_input_edit);
        voiceLayout = (RelativeLayout) findViewById(R.id.greet_input_voice);
        voiceIcon = (ImageView) findViewById(R.id.greet_input_voice_icon);
        voiceDurationView = (TextView) findViewById(R.id.greet_input_voice_duration);
        bottomLayout = (LinearLayout) findViewById(R.id.greet_input_bottom);
        bottomIcon = (ImageView) findViewById(R.id.greet_input_bottom_icon);
        bottomText = (TextView) findViewById(R.id.greet_input_bottom_text);
        saveLayout = (LinearLayout) findViewById(R.id.greet_input_bottom_save);
        cancelButton = (TextView) findViewById(R.id.greet_input_cancel_btn);
        saveButton = (TextView) findViewById(R.id.greet_input_save_btn);

        // The bottom text view and the cancel and save buttons are not wired here; showInputMode
        // attaches their listeners to fit each mode.
        openButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        bottomIcon.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        //record cancel
        recordingLayout = findViewById(R.id.greed_recording_layout);
        recordingContainer = (LinearLayout) findViewById(R.id.greed_recording_container);
        recordingTipView = (TextView) findViewById(R.id.greed_recording_tip);
        recordingAnimView = (ImageView) findViewById(R.id.greed_recording_anim_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.greet_open_btn:
                // The icon flips right away, but the preference is saved only on a successful
                // response, so a failed request flips the icon back.
                popularizeEnabled = !popularizeEnabled;
                updatePopularizeIcon();
                saveAutoReplySwitch();
                break;
            case R.id.greet_add_btn:
                // The limit counts the list as it was last loaded from the server.
                if (autoReplies.size() >= 3) {
                    CommonUtils.showToast(this, "最多添加3条哦~");
                    return;
                }
                // The panel always opens in press-to-talk mode, whatever mode was used last.
                showInputMode(0);
                showAddLayout(addContentLayout);
                break;
            case R.id.greet_input_voice:
                // audioFile is set only once a final transcript exists, and discarding deletes the
                // file, so either check can trigger the toast.
                if (audioFile == null || !audioFile.exists()) {
                    CommonUtils.showToast(this, "录音失败");
                    return;
                }
                // Tapping the icon that is already playing stops it. Tapping while another item
                // plays switches to this one, because playAudio stops the previous playback first.
                if (playingView != null) {
                    if (playingView == voiceIcon) {
                        stopPlaying();
                        return;
                    }
                }
                playAudio(audioFile.getAbsolutePath());
                startPlayAnimation(voiceIcon);
                break;
            case R.id.greet_input_bottom_icon:
                // Flips first and then maps the new value: voice becomes text (mode 1) and text
                // becomes voice (mode 0). showInputMode then sets voiceMode again to the same
                // value.
                voiceMode = !voiceMode;
                showInputMode(voiceMode ? 0 : 1);
                break;
            // Only reachable in text mode, since showInputMode(1) is the only place that attaches
            // a click listener to this view.
            case R.id.greet_input_bottom_text:
                String text = inputEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    CommonUtils.showToast(this, "请输入内容");
                    return;
                }
                addAutoReply(text);
                break;
            case R.id.greet_input_cancel_btn:
                // Discarding deletes the recorded WAV and returns to press-to-talk. audioFile
                // still points at the deleted path until a new transcript replaces it.
                if (audioFile != null && audioFile.exists()) {
                    audioFile.delete();
                }
                showInputMode(0);
                break;
            case R.id.greet_input_save_btn:
                if (audioFile == null || !audioFile.exists()) {
                    CommonUtils.showToast(this, "录音失败");
                    return;
                }
                // requestUpload only posts a message, so the parameters are built and the upload
                // starts from the handler's queue. loading shows the progress dialog in the
                // meantime.
                requestUpload();
                loading();
                break;
            // The empty view is the dimmed area around the panel, so tapping outside the panel
            // closes it.
            case R.id.greet_add_empty_view:
                if (addLayout.getVisibility() == View.VISIBLE) {
                    hideAddLayout(addContentLayout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the add panel and finishes the activity only when the panel is already
        // hidden.
        if (addLayout.getVisibility() == View.VISIBLE) {
            hideAddLayout(addContentLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        // cancel ends any running session without delivering a result, then destroy releases the
        // engine. Nulling the field lets a later permission grant create a new recognizer.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        super.onDestroy();
    }

    private void updatePopularizeIcon() {
        if (popularizeEnabled) {
            openButton.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else {
            openButton.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Sends the switch value to the push-setting endpoint. The caller has already flipped
     * popularizeEnabled, so the request carries the new value.
     */
    public void saveAutoReplySwitch(){
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // Type "5" selects which push setting this request changes.
        params.put("type", "5");
        // The mapping is inverted: enabled sends "0" and disabled sends "1".
        if(popularizeEnabled){
            params.put("status","0");
        }else{
            params.put("status","1");
        }
        ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class){

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Result 1 saves the new value. Any other result, or a network failure,
                        // flips the flag and the icon back, so the screen matches the last
                        // confirmed state.
                        if (response.getResult() == 1){
                            settings.put("setting_popularize",popularizeEnabled);
                        } else {
                            popularizeEnabled = !popularizeEnabled;
                            updatePopularizeIcon();
                            CommonUtils.showToast(GreetActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        popularizeEnabled = !popularizeEnabled;
                        updatePopularizeIcon();
                        CommonUtils.showToast(GreetActivity.this, getResources().getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * Switches the panel between press-to-talk (0), text entry (1) and recorded-file preview (2);
     * any other value changes nothing. The bottom text view serves as the hold-to-record target in
     * mode 0 and as the confirm button in mode 1.
     */
    private void showInputMode(int mode) {
        if (mode == 0) {//voice
            inputTipsView.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            CommonUtils.toggleKeyboard(false, this, inputEdit);
            voiceLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomIcon.setImageResource(R.drawable.greet_input_icon);
            voiceMode = true;
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
            bottomText.setText("按住说话");
            // Clearing the click listener while adding the touch listener means a press records
            // audio and does not also submit text; mode 1 swaps the two the other way round.
            bottomText.setOnClickListener(null);
            bottomText.setOnTouchListener(pressTouchListener);
        } else if (mode == 1) {//text
            inputTipsView.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            CommonUtils.toggleKeyboard(true, this, inputEdit);
            voiceLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomIcon.setImageResource(R.drawable.greet_voice_icon);
            voiceMode = false;
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
            bottomText.setText("确认添加");
            bottomText.setOnTouchListener(null);
            bottomText.setOnClickListener(this);
        } else if (mode == 2) {//record file
            inputTipsView.setVisibility(View.GONE);
            inputEdit.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            stopPlayAnimation(voiceIcon);
            saveLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomIcon.setImageResource(R.drawable.greet_input_icon);
            voiceMode = true;

            cancelButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        }
    }

    /**
     * Shows the panel container and slides the content up from below by its own height over 200
     * ms.
     */
    private void showAddLayout(final View contentLayout) {
        addLayout.setVisibility(View.VISIBLE);
        // measure(0, 0) passes an unspecified measure spec, so the content reports its natural
        // height. This works even before the first layout pass, and the result is cached after the
        // first call.
        if (addLayoutHeight == 0) {
            contentLayout.measure(0, 0);
            addLayoutHeight = contentLayout.getMeasuredHeight();
        }
        // Starting at translationY equal to the height puts the content just below its resting
        // place; animating to 0 brings it into view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", addLayoutHeight, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        // The empty view is hidden while the panel slides, so a tap during the animation cannot
        // start a hide. It is shown again once the panel is in place.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Reverse of showAddLayout. It closes the keyboard and slides the content back down by the
     * cached height before hiding the container.
     */
    private void hideAddLayout(final View contentLayout) {
        CommonUtils.toggleKeyboard(false, this, inputEdit);
        // Relies on addLayoutHeight, which was set when the panel was shown; the panel can only be
        // hidden after it has been shown.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, addLayoutHeight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The container is hidden only when the slide ends, so the whole downward motion
                // stays visible. The empty view stays gone until the next showAddLayout.
                addLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Fetches the current user's replies using the login parameters only. Callers that change
     * replies call this again so the list reflects the server.
     */
    private void loadAutoReplies() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/social/autoreply/get"), new RequestParams(params),
                new JsonResponseHandler(AutoReplyResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        AutoReplyResponse autoReplyResponse = (AutoReplyResponse) response;
                        // Result 1 passes the data to showAutoReplies; any other result shows the
                        // server message and leaves the current list unchanged.
                        if (response.getResult() == 1) {
                            showAutoReplies(autoReplyResponse.getData());

                        } else {
                            CommonUtils.showToast(GreetActivity.this, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Deletes one reply by its id, sent as a string.
     */
    private void deleteAutoReply(String id) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("id", id);
        ApiClient.post(UrlConfig.buildApiUrl("/social/autoreply/del"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CommonUtils.showToast(GreetActivity.this, "删除成功");
                            // The list is reloaded from the server rather than edited locally, so
                            // positions and review states come from the server.
                            loadAutoReplies();
                        } else {
                            CommonUtils.showToast(GreetActivity.this, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Adds a text reply. Type "1" marks text; voice replies go to the same endpoint through the
     * upload with type "2".
     */
    private void addAutoReply(String content) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // The text itself is sent under the "msg" field. The voice upload uses the same field name
        // for the file part.
        params.put("type", "1");
        params.put("msg", content);
        ApiClient.post(UrlConfig.buildApiUrl("/social/autoreply/add"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // On success it clears the input, reloads the list, closes the keyboard
                        // and slides the panel away. On failure the text stays in place so the
                        // user can retry.
                        if (response.getResult() == 1) {
                            CommonUtils.showToast(GreetActivity.this, "添加成功");
                            inputEdit.setText("");
                            loadAutoReplies();
                            CommonUtils.toggleKeyboard(false, GreetActivity.this, inputEdit);
                            hideAddLayout(addContentLayout);
                        } else {
                            CommonUtils.showToast(GreetActivity.this, response.getMsg());
                        }
                    }
                });
    }

    /**
     * A non-empty list replaces the adapter's data and shows the list. A null or empty list only
     * switches the list view to hidden and shows the tips view.
     */
    private void showAutoReplies(List<AutoReply> replies) {
        if (replies != null && replies.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            addTipsView.setVisibility(View.GONE);
            autoReplies.clear();
            autoReplies.addAll(replies);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            addTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter over autoReplies that delegates to createItemHolder and bindItem.
     */
    private class GreetAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because createItemHolder creates only GreetViewHolder instances.
            bindItem((GreetViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemHolder(viewGroup, viewType);
        }

        /**
         * Inflates one row and caches its child views in the holder, so binding does not look them
         * up again.
         */
        public GreetViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.greet_list_item_layout, viewGroup, false);
            GreetViewHolder holder = new GreetViewHolder(view);
            // GreetViewHolder declares its own itemView field, which hides the superclass field of
            // the same name. It has to be assigned here for bindItem's long-click listener to have
            // a view to attach to.
            holder.itemView = view;
            holder.titleView = (TextView) view.findViewById(R.id.greet_list_item_title);
            holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.greet_list_item_voice_layout);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.greet_list_item_voice_icon);
            holder.durationView = (TextView) view.findViewById(R.id.greet_list_item_duration);
            holder.statusView = (TextView) view.findViewById(R.id.greet_list_item_status);
            return holder;
        }

        /**
         * Fills a row from autoReplies at the given position and attaches the play and delete
         * listeners, capturing that position's reply.
         */
        public void bindItem(final GreetActivity.GreetViewHolder holder, int position) {
            // Any exception while binding is caught and ignored, and the row keeps whatever it
            // showed before.
            try{
                final AutoReply reply = autoReplies.get(position);
                // Type 1 shows the message as text. Any other type is treated as voice, with msg
                // used as the playback source.
                if (reply.getType() == 1) {//text
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.voiceLayout.setVisibility(View.GONE);
                    holder.titleView.setText(reply.getMsg());
                } else {//voice
                    holder.titleView.setVisibility(View.GONE);
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    // Duration is in milliseconds and is shown in whole seconds, for example 12500
                    // ms becomes 12''.
                    holder.durationView.setText( (reply.getDuration() / 1000) + "''");
                    // Recycled rows may still carry a running animation from an earlier item. This
                    // stops it, and also clears playingView when the icon's background is an
                    // AnimationDrawable.
                    stopPlayAnimation(holder.voiceIcon);
                    // Uses the same toggle rule as the panel's voice preview: tapping the playing
                    // icon stops it, and any other tap starts this reply.
                    holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (playingView != null) {
                                if (playingView == holder.voiceIcon) {
                                    stopPlaying();
                                    return;
                                }
                            }
                            playAudio(reply.getMsg());
                            startPlayAnimation(holder.voiceIcon);
                        }
                    });
                }
                // Review state 1 shows approved in green, 0 shows under review in red, and any
                // other value hides the label.
                if (reply.getState() == 1) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已通过");
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_1ece10));
                } else if (reply.getState() == 0) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("审核中");
                    holder.statusView.setTextColor(getResources().getColor(R.color.color_ff3333));
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }
                // A long press asks for confirmation before deleting. The positive button sends
                // the id and dismisses the dialog.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final CommonDialog dialog = new CommonDialog(GreetActivity.this);
                        dialog.setText("确定删除？");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAutoReply(reply.getId() + "");
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }catch (Exception e){}
        }

        @Override
        public int getItemCount() {
            return autoReplies.size();
        }
    }

    /**
     * Static holder whose fields are filled by createItemHolder rather than by its constructor.
     */
    private static class GreetViewHolder extends RecyclerView.ViewHolder {
        public GreetViewHolder(View itemView) {
            super(itemView);
        }

        View itemView;
        TextView titleView;
        RelativeLayout voiceLayout;
        ImageView voiceIcon;
        TextView durationView;
        TextView statusView;
    }

    /**
     * Drives recording from the press-and-hold button: down starts, up or cancel stops, and move
     * updates the cancel overlay.
     */
    private View.OnTouchListener pressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The permission check creates the recognizer only when permission is granted.
            // startListening runs right after and goes ahead only if the recognizer exists at that
            // moment.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressing = true;
                checkPermissionThenRecord();
                startListening();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger outside the button cancels the session and does not deliver a
                // result.
                boolean cancel = isTouchOutside(v, event);
                pressing = false;
                stopRecording(cancel);
                // For example, a press at 1000 ms released at 4700 ms gives 3700.
                recordDuration = (event.getEventTime() - event.getDownTime());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Any move clears pressing and redraws the overlay as cancelling or recording,
                // depending on where the finger is.
                boolean cancel = isTouchOutside(v, event);
                pressing = false;
                setRecordingCancelled(cancel);
            }
            return false;
        }
    };

    /**
     * Counts the touch as outside when the finger is left or right of the view, or more than 40 px
     * above its top edge; moving below the view does not count. For a view at x 100, width 300 and
     * top 1500, raw x 450 is outside, raw y 1455 is outside and raw y 1465 is inside.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return event.getRawX() < location[0] || event.getRawX() > location[0] + v.getWidth() ||
                event.getRawY() < location[1] - 40;
    }

    // check permission and init recognizer
    private void checkPermissionThenRecord() {
        // On grant, it creates and configures the recognizer only the first time, so later presses
        // reuse the same instance.
        AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                if (recognizer == null) {
                    // 语音配置对象初始化
                    recognizer = SpeechRecognizer.createRecognizer(GreetActivity.this, initListener); // 初始化识别无UI识别对象
                    configureRecognizer();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // On denial, it offers the settings dialog for the same request code and resets
                // the button background.
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(GreetActivity.this, requestCode).show();
                bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
            }
        });
        // Asks for storage and microphone permission under request code 100.
        check.checkPermission(this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Resetting here gives each new press an empty transcript and stops a result from an
        // earlier session being accepted as pending.
        resultPending = false;
        resultParts.clear();
    }

    /**
     * Starts a recognition session only if a recognizer exists and the finger is still down.
     */
    private void startListening() {
        if (recognizer == null) {
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
            return;
        }
        if (!pressing) {
            return;
        }
        // A non-zero return value is the engine's error code and is shown in the toast.
        int ret = recognizer.startListening(recognizerListener);
        if (ret != 0) {
            CommonUtils.showToast(this, "录音失败,错误码：" + ret);
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
        } else {
            // Each new session starts in the not-cancelled state. Since setRecordingCancelled acts
            // only on changes, this resets a cancel state left over from an earlier press.
            setRecordingCancelled(false);
            showRecordingAnim();
            bottomText.setBackgroundResource(R.drawable.shape_cccccc_2px);
        }
    }

    /**
     * Cancel shows the red background and the cancel icon. Otherwise it clears both and restarts
     * the recording animation.
     */
    private void updateRecordingUi(boolean cancel) {
        if (cancel) {
            // reach cancel button, update UI
            recordingTipView.setText(R.string.recording_cancel_tip);
            // change tip image
            recordingAnimView.setBackgroundResource(R.drawable.im_record_cancel);
            recordingContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
        } else {
            recordingContainer.setBackgroundResource(0);
            // restore UI state
            recordingTipView.setText(R.string.recording_cancel);
            recordingAnimView.setBackgroundResource(0);
            showRecordingAnim();
        }
    }

    /**
     * The animation resource is set as the background and then read back as an AnimationDrawable,
     * so the cast requires that resource to be a frame animation.
     */
    private void showRecordingAnim() {
        recordingLayout.setVisibility(View.VISIBLE);
        recordingAnimView.setBackgroundResource(R.drawable.record_audio_anim);
        recordingAnimation = (AnimationDrawable) recordingAnimView.getBackground();
        if (recordingAnimation != null) {
            recordingAnimation.start();
        }
    }

    /**
     * Hides the overlay and leaves the cancel icon as the resting background, stopping the frame
     * animation if it is running.
     */
    private void hideRecordingAnim() {
        recordingLayout.setVisibility(View.GONE);
        recordingAnimView.setBackgroundResource(R.drawable.im_record_cancel);
        if (recordingAnimation != null && recordingAnimation.isRunning()) {
            recordingAnimation.stop();
        }
    }

    /**
     * Does nothing without a recognizer. It also skips redrawing when the state is unchanged,
     * since moves arrive continuously.
     */
    private void setRecordingCancelled(boolean cancelled) {
        if (recognizer == null) {
            return;
        }

        if (recordingCancelled != cancelled) {
            recordingCancelled = cancelled;
            updateRecordingUi(cancelled);
        }
    }

    /**
     * Ends the press. Cancel discards the session, while a normal release stops audio input and
     * waits for the final result in onResult.
     */
    private void stopRecording(boolean reachCancelButton) {
        if (recognizer == null) {
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
            return;
        }

        bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);

        // Only the stopListening branch sets resultPending, so a cancelled press never reaches the
        // preview mode.
        if (reachCancelButton) {
            recognizer.cancel();
        } else {
            recognizer.stopListening();
            resultPending = true;
        }

        hideRecordingAnim();
    }

    /**
     * Any non-zero initialization code is reported as a toast and otherwise ignored.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                CommonUtils.showToast(GreetActivity.this, "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Receives recognition callbacks; only the end-of-speech, result and error callbacks do
     * anything.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        // The engine can end a session on its own after silence, so the pressed background is
        // reset here as well as on release.
        @Override
        public void onEndOfSpeech() {
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
        }

        // Every chunk is stored, but the transcript is assembled only from the last chunk of a
        // session that was released normally.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            collectResult(results);
            if (isLast && resultPending) {// 说完了且结果已出
                StringBuffer sb = new StringBuffer();
                // Parts are joined in insertion order; for example, sn 1 holding "hello" and sn 2
                // holding " there" gives "hello there".
                for (String key : resultParts.keySet()) {
                    sb.append(resultParts.get(key));
                }
                // An empty transcript leaves the panel in press-to-talk mode and does not set
                // audioFile, so silence yields nothing to save.
                if (!TextUtils.isEmpty(sb.toString())) {
                    remark = sb.toString();
                    audioFile = new File(getCacheDir(), audioFileName);
                    resultPending = false;
                    voiceDurationView.setText(recordDuration / 1000 + "''");
                    stopPlayAnimation(voiceIcon);
                    showInputMode(2);
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Error code 10118 is shown with getPlainDescription(false) and every other code with
            // getPlainDescription(true).
            if (error.getErrorCode() == 10118) {
                CommonUtils.showToast(GreetActivity.this, error.getPlainDescription(false));
            } else {
                CommonUtils.showToast(GreetActivity.this, error.getPlainDescription(true));
            }
            bottomText.setBackgroundResource(R.drawable.shape_transparent_bg_e3e3e3_2px);
        }


        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Sets up cloud Mandarin dictation with JSON results and WAV output. It is called once, right
     * after the recognizer is created.
     */
    public void configureRecognizer() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", engineType);
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "6000");
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("audio_format", "wav");
        // This path equals the one onResult wraps as audioFile, so the file that is previewed and
        // uploaded is the one set here.
        recognizer.setParameter("asr_audio_path", getCacheDir() + audioFileName);
    }
    /**
     * Extracts the chunk's text and its sn. If the JSON cannot be parsed, sn stays null and the
     * text is stored under the null key, which LinkedHashMap allows.
     */
    private void collectResult(RecognizerResult results) {
        String text = SpeechResultParser.parseSpeechResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultParts.put(sn, text);
    }

    /**
     * Created during field initialization on the activity's thread. Upload callbacks post here so
     * that UI work runs on that thread; progress messages (what 3) are sent but fall through to
     * the default case.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 builds and starts the upload; what 2 shows the server reply; what 4
                // reports a failed upload; other values are dropped.
                case 1:
                    buildUploadParams();
                    break;
                case 2:
                    String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                            + UploadManager2.getInstance().getElapsedMillis() + "毫秒";
                    String jsonData = (String) msg.obj;
                    showUploadResult(jsonData);
                    break;
                case 4:
                    dismissProgerssDialog();
                    CommonUtils.showToast(GreetActivity.this, getResources().getString(R.string.fail_to_net));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Defers building the parameters to the handler rather than doing it inside the click.
     */
    private void requestUpload() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Closes the progress dialog and parses the server reply. A null parse result shows the
     * network error, and malformed JSON shows its own toast.
     */
    protected void showUploadResult(String jsonData) {
        dismissProgerssDialog();
        try {
            Gson gson = new Gson();
            HttpBaseResponse result = gson.fromJson(jsonData, HttpBaseResponse.class);
            if (result == null) {
                CommonUtils.showToast(GreetActivity.this, getResources().getString(R.string.fail_to_net));
            } else {
                // Success clears the duration, deletes the local WAV and the transcript, then
                // reloads the list and closes the panel. Failure keeps the recording so the user
                // can save again.
                if (result.getResult() == 1) {
                    CommonUtils.showToast(GreetActivity.this, "添加成功");
                    recordDuration = 0;
                    if(audioFile!=null && audioFile.exists()){
                        audioFile.delete();
                    }
                    remark = null;
                    loadAutoReplies();
                    hideAddLayout(addContentLayout);
                } else {
                    CommonUtils.showToast(GreetActivity.this, result.getMsg());
                }
            }
        } catch (JsonSyntaxException e1) {
            CommonUtils.showToast(GreetActivity.this, "更换失败，请重试");
        }
    }

    /**
     * Requires audioFile to be set, which the save button checks before requesting the upload.
     */
    private void buildUploadParams() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", NetworkUtils.getVersionCode(this) + "");
        // Duration is in milliseconds and size in bytes of the recorded file; the transcript goes
        // in remark.
        params.put("duration", recordDuration + "");
        params.put("size", audioFile.length() + "");
        params.put("remark", remark);
        params.put("type", "2");//1文字 2语音
        uploadAudioFile(params);
    }

    /**
     * Registers this activity as the callback on the shared upload manager, then sends the WAV as
     * the "msg" file part to the same add endpoint used for text.
     */
    private void uploadAudioFile(HashMap<String, String> param) {
        loading();
        UploadManager2 manager = UploadManager2.getInstance();
        manager.setUploadCallback(this);
        // The file name combines the current time with the user id and a .wav suffix.
        manager.uploadFile(audioFile,System.currentTimeMillis()+SessionInfo.getInstance().getUserId()+".wav", "msg", UrlConfig.buildApiUrl("/social/autoreply/add"),  param, "audio/wav");
    }

    /**
     * Forwards the status code and response body to the handler as what 2.
     */
    @Override
    public void onUploadResult(int code, String jsonData) {
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = code;
        msg.obj = jsonData;
        handler.sendMessage(msg);
    }

    /**
     * Forwards the failure code as what 4; the handler shows the network error and does not read
     * the code.
     */
    @Override
    public void onUploadFailure(int code) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    /**
     * Posted as what 3, which the handler has no case for.
     */
    @Override
    public void onUploadProgress(int percent) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    /**
     * Builds the player only if none exists. Because stopPlaying always releases and nulls it,
     * every playback gets a fresh instance.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new KSYMediaPlayer.Builder(this).build();
            // playAudio prepares asynchronously, so playback starts here once preparation
            // finishes.
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            // At the end of playback it stops the animation of whichever icon playingView points
            // to at that moment.
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    stopPlayAnimation(playingView);
                }
            });
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    CommonUtils.showToast(GreetActivity.this, "播放失败");
                    return false;
                }
            });

            mediaPlayer.setTimeout(5, 30);
            mediaPlayer.setBufferTimeMax(0.0f);
            mediaPlayer.setBufferSize(15);
        }
    }

    /**
     * Stops any current playback first, then plays either a local path or a reply's msg value. An
     * empty source plays nothing.
     */
    private void playAudio(String audioUrl) {
        stopPlaying();
        initMediaPlayer();
        if (!TextUtils.isEmpty(audioUrl) && mediaPlayer != null) {
            try {
                // Called after stopPlaying has already cleared playingView, so here it changes
                // nothing; startPlayAnimation afterwards marks the new icon.
                stopPlayAnimation(playingView);
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call with no player. It releases the player and resets the icon, and onDestroy
     * relies on this.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        stopPlayAnimation(playingView);
    }

    /**
     * playingView changes only when the icon has a frame animation background; otherwise the
     * previous value is kept.
     */
    private void startPlayAnimation(ImageView playAudio) {
        if (playAudio != null) {
            if (playAudio.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) playAudio.getBackground()).start();
                playingView = playAudio;
            }
        }
    }

    /**
     * Resets the icon to frame index 2, the third frame, as its resting image, and clears
     * playingView whichever icon was passed in.
     */
    private void stopPlayAnimation(ImageView playAudio) {
        if (playAudio != null) {
            if (playAudio.getBackground() instanceof AnimationDrawable) {
                playingView = null;
                AnimationDrawable anim = (AnimationDrawable) playAudio.getBackground();
                anim.stop();
                anim.selectDrawable(2);
            }
        }
    }
}
