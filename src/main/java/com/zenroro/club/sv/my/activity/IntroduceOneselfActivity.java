/*
 * Lets the user edit a self-introduction of up to 100 characters and send it to the account's
 * intro update endpoint. onCreate reads the current intro and a sex value from the launching
 * intent, fills the editor and wires the click handlers. The text watcher copies every edit into
 * introText, updates the counter and trims input past the limit. Saving posts only when introText
 * differs from the original, and a server result of 1 hands the new intro back to the caller
 * through setResult before finishing. The two guide buttons also return introText and finish, but
 * they post nothing.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class IntroduceOneselfActivity extends BaseActivity implements View.OnClickListener {
    private EditText introEditText;
    /**
     * Intro passed in by the caller under the "intro" extra. It may be null, and the save button
     * compares it with introText to decide whether to post.
     */
    private String originalIntro;
    private RelativeLayout backLayout, saveLayout;
    private TextView countText;
    /**
     * Latest editor content, written by the text watcher on each change. Because the watcher is
     * attached before setText in onCreate, a prefilled intro already sets this to originalIntro,
     * so saving unedited text posts nothing.
     */
    private String introText;

    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private TextView guideOkView, guideCloseView;
    private int sex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        originalIntro = getIntent().getStringExtra("intro");
        // Read from the "sex" extra, defaulting to 0 when the caller gives none.
        sex = getIntent().getIntExtra("sex", 0);
        guideLayout = (RelativeLayout) findViewById(R.id.introdece_guide);

        guideImage = (ImageView) findViewById(R.id.introdece_guide_img);
        guideOkView = (TextView) findViewById(R.id.introdece_guide_ok);
        guideCloseView = (TextView) findViewById(R.id.introdece_guide_close);

        guideOkView.setOnClickListener(this);
        guideCloseView.setOnClickListener(this);

        introEditText = (EditText) findViewById(R.id.introduceEditText);
        countText = (TextView) findViewById(R.id.introducetextnumber);
        backLayout = (RelativeLayout) findViewById(R.id.topintro_back);
        saveLayout = (RelativeLayout) findViewById(R.id.topintro_save);

        // Attached before the editor is filled so the initial setText also runs the watcher, which
        // sets the counter and introText.
        introEditText.addTextChangedListener(textWatcher);
        saveLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        introEditText.setOnClickListener(this);

        // The placeholder intro is shown as a hint rather than as editable text
        if(originalIntro != null){
            if(originalIntro.equals("此用户很懒，什么都没有写")){
                introEditText.setHint(originalIntro);
            }else {
                introEditText.setText(originalIntro);
            }
        }

    }

    /**
     * Posts the login parameters plus the new intro. On result 1 it hides the guide, returns the
     * intro with RESULT_OK and finishes. Any other result shows the server's message and finishes
     * without setting a result. A network failure only shows a toast and leaves the screen open,
     * so the user can press save again.
     */
    public void saveIntro(final String intro) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("intro", intro);
        String url = UrlConfig.buildApiUrl("/account/update_intro");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    guideLayout.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.putExtra("intro", intro);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(),getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topintro_back:
                finish();
                break;
            case R.id.topintro_save:
                // A null introText means nothing was typed or prefilled, and an equal one means no
                // change. Both cases show a fixed toast instead of posting.
                if(introText != null && !introText.equals(originalIntro)){
                    saveIntro(introText);
                }else {
                    CommonUtils.showToast(getApplicationContext(),"没做任何修改");
                }
                break;
            // Tapping the editor clears the hint when the placeholder intro was given, moves the
            // cursor to the end when a real intro was prefilled, and clears the text when no intro
            // was passed.
            case R.id.introduceEditText:
                if(originalIntro != null){
                    if (originalIntro.equals("此用户很懒，什么都没有写")){
                        introEditText.setHint("");
                    }else{
                        String str = introEditText.getText().toString();
                        if(str != null) {
                            introEditText.setSelection(str.length());
                        }
                    }
                }else {
                    introEditText.setText("");
                }
                introEditText.setCursorVisible(true);
                break;
            // Both guide buttons fall through to the same handling, which returns the current text
            // without posting it.
            case R.id.introdece_guide_ok:
            case R.id.introdece_guide_close:
                guideLayout.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("intro", introText);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            text = s;
            // Keeps the activity's copy of the text current for the save check and the guide
            // buttons.
            introText = s.toString();
        }

        // Keeps the intro at no more than 100 characters and updates the counter
        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = introEditText.getSelectionStart();
            selectionEnd = introEditText.getSelectionEnd();

            // The count uses the length before trimming. Deleting from s runs this watcher again
            // on the shorter text, and that call rewrites the counter.
            countText.setText(text.length()+"/100");
            if (text.length() > 100) {
                // Removes the character before the cursor together with any selected range. For
                // example, typing a 101st character at the end gives start = end = 101, so
                // delete(100, 101) drops that character and leaves 100.
                s.delete(selectionStart-1, selectionEnd);
                int tempSelection = selectionStart;
                introEditText.setText(s);
                introEditText.setSelection(tempSelection);
            }
        }
    };
}
