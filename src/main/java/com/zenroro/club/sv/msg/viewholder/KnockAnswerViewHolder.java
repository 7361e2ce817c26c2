/*
 * Shows a paid knock message: a gift-style bubble with a title, a coin amount and a caption, plus
 * a list of tappable answers on incoming messages. applyBubbleStyle aligns the bubble and answer
 * area to the left for incoming messages and to the right for outgoing ones. bindAttachment then
 * fills the views. Tapping an answer makes submitAnswer post the question id and that answer's id
 * to the server. Only a result other than 1 gives feedback, as a toast with the server message.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.bean.KnockAnswer;
import com.zenroro.club.sv.msg.chat.attachment.FeeAttachment;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

import java.util.List;
import java.util.Map;

public class KnockAnswerViewHolder extends MsgViewHolderBase{
    private RelativeLayout giftLayout;
    private TextView titleText;
    private TextView coinText;
    private TextView messageText;
    private LinearLayout answerContainer;
    /**
     * Attachment of the message bound last; submitAnswer reads its question id when an answer is
     * tapped.
     */
    private FeeAttachment attachment;
    private LinearLayout parentLayout;
    private LinearLayout answerList;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_fee;
    }

    @Override
    protected void inflateContentView() {
    	giftLayout = (RelativeLayout) findView(R.id.msg_item_fee_gift_layout);
        titleText = (TextView) findView(R.id.msg_item_fee_title);
        messageText = (TextView) findView(R.id.msg_item_fee_text);
        coinText = (TextView) findView(R.id.msg_item_fee_num);
        parentLayout = (LinearLayout) findView(R.id.msg_item_fee_parent);
        answerContainer = (LinearLayout) findView(R.id.msg_item_fee_answer);
        answerList = (LinearLayout) findView(R.id.msg_item_fee_answer_layout);
    }

    @Override
    protected void bindContentView() {
    	applyBubbleStyle();
    	bindAttachment();
    }

    /**
     * 动态调整消息气泡的背景和尖角方向
     */
    private void applyBubbleStyle() {
    	 if (isReceivedMessage()) {
    		 giftLayout.setBackgroundResource(R.drawable.im_gift_receive);
    		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answerContainer.getLayoutParams();
    		 // The margin is 10 dp in pixels, e.g. 30 px at density 3. The opposite margin is
    		 // zeroed because a recycled view may carry the other direction's value.
    		 params.leftMargin = (int) (ScreenUtil.density * 10);
    		 params.rightMargin = 0;
    		 params.gravity = Gravity.LEFT;
    		 ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.LEFT;
		 } else {
			 giftLayout.setBackgroundResource(R.drawable.im_gift_send);
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answerContainer.getLayoutParams();
			 params.rightMargin = (int) (ScreenUtil.density * 10);
			 params.leftMargin = 0;
			 params.gravity = Gravity.RIGHT;
			 ((FrameLayout.LayoutParams) parentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
		  }
    
    }
    
    private void bindAttachment() {
    	attachment = (FeeAttachment) message.getAttachment();
    	if (attachment != null) {
    		if (isReceivedMessage()) {
				String title = attachment.getTitle();
				// An empty or null title hides the title line.
				if (TextUtils.isEmpty(title)) {
					titleText.setVisibility(View.GONE);
				}else {
					titleText.setVisibility(View.VISIBLE);
					titleText.setText(title);
				}
				
				int coin = attachment.getCoin();
				// A coin count of 0 hides the coin line.
				if (coin != 0) {
					coinText.setVisibility(View.VISIBLE);
					coinText.setText("+" + coin + "恋爱豆");
				}else {
					coinText.setVisibility(View.GONE);
				}
				
				messageText.setText("对方送给你的礼物");
				// Earlier answer views are removed first, so a recycled view does not keep the
				// previous message's answers.
				answerList.removeAllViews();
				answerContainer.setVisibility(View.VISIBLE);
				List<KnockAnswer> arrays = attachment.getAnswers();
				if (arrays != null && arrays.size() > 0) {
					for (int i = 0; i < arrays.size(); i++) {
						final KnockAnswer answer = arrays.get(i);
						// Answers with empty text are skipped, but their index still counts, so
						// the top margin depends on position in the full list, not among the shown
						// answers.
						if (!TextUtils.isEmpty(answer.getText())) {
							TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
							// The view is added before its layout params are read: inflated with a
							// null parent it has none until addView gives it the list's default
							// LinearLayout params.
							answerList.addView(textView);
							textView.setText(answer.getText());
							
							if(i == 0){
								if (isReceivedMessage()) {
									textView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											submitAnswer(answer.getId());
										}
									});
								}
							}else {
								LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) textView.getLayoutParams();
								// Every answer after the first gets a 10 dp gap above it.
								params.topMargin = (int) (10 * ScreenUtil.density);
								if (isReceivedMessage()) {
									textView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											submitAnswer(answer.getId());
										}
									});
								}
							}
						}
					}
				}
			}else {
				// Outgoing messages show only the caption; the title, coin and answers are hidden.
				coinText.setVisibility(View.GONE);
				answerContainer.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);
				messageText.setText("你送给对方的礼物");
			}
    		
		}
	}

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }
    
    /**
     * Sends the login params from CommonUtils plus question_id and answer_id, both as strings.
     */
    private void submitAnswer(int id) {
		Map params = CommonUtils.getLoginParams();
		params.put("question_id", "" + attachment.getQuestionId());
		params.put("answer_id", "" + id);
		
		ApiClient.post(UrlConfig.buildApiUrl("/social/knock/answer"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// A result of 1 counts as success and shows nothing; any other result shows the
				// server message.
				if (response.getResult() != 1) {
					CommonUtils.showToast(context, response.getMsg());
				}
			}
			
			// Network failures give no feedback.
			@Override
			public void onFailure(Throwable e) {
			}
		});
	}
}
