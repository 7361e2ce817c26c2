/*
 * Renders a custom chat message carrying a truth question with answer options and lets the
 * receiver pick one, posting the choice to the server. bindContentView aligns the bubble and
 * answer column by direction, then fills text, rows and tips from the TruthAttachment, which is
 * kept in a field for submitAgree. Unlike the dare holder, answer rows are clickable and tips are
 * visible only on received messages, so the sender sees the options without acting on them. The
 * coin balance from the response is applied before the result code is checked. The code then picks
 * between price tips, the recharge activity and a toast.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.TruthApplyResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.attachment.TruthAttachment;
import com.zenroro.club.sv.msg.chat.bean.KnockAnswer;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

import java.util.List;
import java.util.Map;

public class TruthViewHolder extends MsgViewHolderBase {

	/**
	 * Replaced on every bind; submitAgree reads its id when a row is tapped.
	 */
	private TruthAttachment attachment;

	private TextView contentText;
	private LinearLayout parentLayout;
	private LinearLayout answerLayout;
	private LinearLayout answersContainer;
	private TextView tipsText;

	@Override
	protected int getContentResId() {
		return R.layout.msg_item_truth;
	}

	@Override
	protected void inflateContentView() {
		contentText = (TextView) findView(R.id.message_item_truth_text);
		parentLayout = (LinearLayout) findView(R.id.message_item_truth_parent);
		answerLayout = (LinearLayout) findView(R.id.message_item_truth_answer);
		answersContainer = (LinearLayout) findView(R.id.message_item_truth_answer_layout);
		tipsText = (TextView) findView(R.id.message_item_truth_tips);
	}

	@Override
	protected void bindContentView() {
		updateBubbleLayout();
		bindTruthContent();
	}

	/**
	 * 判断消息方向对气泡View重新进行定制。
	 */
	private void updateBubbleLayout() {
		// Received messages get the left bubble and the wider padding on the left; the else branch
		// mirrors this on the right. Every margin and gravity is set in both branches, so a reused
		// holder keeps none from the other side.
		if (isReceivedMessage()) {
			contentText
					.setBackgroundResource(R.drawable.nim_message_item_left_selector);
			contentText.setPadding(ScreenUtil.dip2px(20),
					ScreenUtil.dip2px(8), ScreenUtil.dip2px(10),
					ScreenUtil.dip2px(8));
			((LayoutParams) contentText.getLayoutParams()).gravity = Gravity.LEFT;

			LayoutParams layoutParams = (LayoutParams) answerLayout.getLayoutParams();
			// With density 3.0 the margin is 30px; the opposite margin is reset to 0.
			layoutParams.leftMargin = (int) (10 * ScreenUtil.density);
			layoutParams.rightMargin = 0;
			layoutParams.gravity = Gravity.LEFT;
			
			((FrameLayout.LayoutParams)parentLayout.getLayoutParams()).gravity = Gravity.LEFT;
		} else {
			contentText
					.setBackgroundResource(R.drawable.nim_message_item_right_selector);
			contentText.setPadding(ScreenUtil.dip2px(10),
					ScreenUtil.dip2px(8), ScreenUtil.dip2px(15),
					ScreenUtil.dip2px(8));
			((LayoutParams) contentText.getLayoutParams()).gravity = Gravity.RIGHT;
			
			LayoutParams layoutParams = (LayoutParams) answerLayout.getLayoutParams();
			layoutParams.rightMargin = (int) (10 * ScreenUtil.density);
			layoutParams.leftMargin = 0;
			layoutParams.gravity = Gravity.RIGHT;
			
			((FrameLayout.LayoutParams)parentLayout.getLayoutParams()).gravity = Gravity.RIGHT;
		}
	}

	private void bindTruthContent() {
		attachment = (TruthAttachment) message.getAttachment();
		// With no attachment, views keep whatever the previous bind set.
		if (attachment != null) {
			String content = attachment.getContent();
			if (!TextUtils.isEmpty(content)) {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(content);
				contentText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
				contentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TruthViewHolder.this.onItemClick();
					}
				});
				MoonUtil.identifyFaceExpression(NimUIKit.getContext(), contentText,
								content, ImageSpan.ALIGN_BOTTOM);
				contentText.setMovementMethod(LinkMovementMethod.getInstance());
				contentText.setOnLongClickListener(longClickListener);
			} else {
				contentText.setVisibility(View.GONE);
			}
			// Removes rows from an earlier bind so a reused holder does not accumulate answers.
			answersContainer.removeAllViews();
			List<KnockAnswer> list = attachment.getAnswers();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					final KnockAnswer answer = list.get(i);
					String text = answer.getText();
					// Empty answers are skipped but still advance i, so the margin rule follows
					// list position, not visible position.
					if (!TextUtils.isEmpty(text)) {
						TextView textView = (TextView) LayoutInflater.from(
								context).inflate(R.layout.msg_item_truth_answer_text,
								null);
						answersContainer.addView(textView);
						textView.setText(text);
						// The row at position 0 keeps no top margin while later rows get 10dp; in
						// both cases a click listener is attached only for received messages.
						if (i == 0) {
							if (isReceivedMessage()) {
								textView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitAgree(answer.getId());
									}
								});
							}
						} else {
							// Valid because addView gave the parentless inflated row default
							// LinearLayout params.
							LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
							layoutParams.topMargin = (int) (10 * ScreenUtil.density);
							if (isReceivedMessage()) {
								textView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitAgree(answer.getId());
									}
								});
							}
						}
					}
				}
			}
			// Sent messages always hide tips; received ones show them only when non-empty.
			if(isReceivedMessage()){
				String tips = attachment.getTips();
				if(!TextUtils.isEmpty(tips)){
					tipsText.setVisibility(View.VISIBLE);
					tipsText.setText(tips);
				}else{
					tipsText.setVisibility(View.GONE);
				}
			}else{
				tipsText.setVisibility(View.GONE);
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
	

	private void submitAgree(int answerId) {

		// Sends the attachment id as agree_id together with the tapped answer's id.
		Map<String, String> params = CommonUtils.getLoginParams();
		params.put("agree_id", attachment.getId()+"");
		params.put("answer_id", answerId+"");

		ApiClient.post(UrlConfig.buildApiUrl("/social/trueordare/agree"), new RequestParams(params), new JsonResponseHandler(TruthApplyResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				TruthApplyResponse applyRes = (TruthApplyResponse)response;
				// The balance update runs before the result check, so a non-negative get_mycoin is
				// applied even when the result is -5 or another code; -1 skips it.
				if(applyRes.getData() != null){
					int get_mycoin = applyRes.getData().get_mycoin();

					if(get_mycoin > -1){
						getAdapter().getEventListener().updateEnergyQMDBeanCoin(get_mycoin);
					}
				}
				// Result 1 shows coin and bean amounts when a price is present; -5 opens the
				// recharge activity; anything else shows the server message as a toast.
				if (response.getResult() == 1) {
					if(applyRes.getData() != null && applyRes.getData().get_price() != null){
						getAdapter().getEventListener().coinOrBeanTips(applyRes.getData().get_price().getCoin(),applyRes.getData().get_price().getBean());
					}
				}else if(response.getResult() == -5){
					showRechargeDialog();
				}else{
					CommonUtils.showToast(context, response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable e) {
			}
		});
	}
	
	/**
	 * Starts the recharge screen from the holder's context.
	 */
	private void showRechargeDialog(){
        Intent intent = new Intent(context, RechargeDialogActivity.class);
    	context.startActivity(intent);
	}
}
