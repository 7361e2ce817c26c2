/*
 * Renders a self-destructing text message: the body text with a seconds countdown beside it,
 * replaced by a destroyed notice once time runs out. bindContentView first mirrors the layout for
 * incoming versus outgoing messages. It then works out the seconds left from the attachment's
 * duration and the message age, and hands that number to startCountdown. startCountdown either
 * shows the destroyed notice, or shows the text and starts a timer that the adapter supplies,
 * keyed by the message uuid. When the timer ends it calls startCountdown with zero, so the
 * destroyed notice replaces the text.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.zenroro.club.sv.login.account.LoginStamps;
import com.zenroro.club.sv.msg.chat.attachment.BarTextAttachment;
import com.strawberry.chat.R;

public class BurnTextViewHolder extends MsgViewHolderBase {
	private RelativeLayout barLayout;
    private TextView bodyText;
    private TextView destroyText;
    private TextView leftTimeText;
    private TextView rightTimeText;
    /**
     * Attachment of the message bound last; startCountdown and the timer callbacks read it, so
     * bindAttachment must set it before the countdown starts.
     */
    private BarTextAttachment attachment;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_text;
    }

    @Override
    protected void inflateContentView() {
    	barLayout = (RelativeLayout) findView(R.id.nim_message_item_bar_text_layout);
        bodyText = (TextView) findView(R.id.nim_message_item_bar_text_body);
        destroyText = (TextView) findView(R.id.nim_message_item_bar_text_destory);
        leftTimeText = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTimeText = (TextView) findView(R.id.nim_message_item_bar_right_time);
    }

    @Override
    protected void bindContentView() {
    	updateBubbleStyle();
        bindAttachment();
    }

    /**
     * 动态调整消息气泡的背景和尖角方向
     */
    private void updateBubbleStyle() {
    	// Incoming messages show the countdown on the right of a left-pointing bubble; outgoing
    	// ones show it on the left, with a 12dp gap before the right-pointing bubble.
    	if (isReceivedMessage()) {
            leftTimeText.setVisibility(View.GONE);
            rightTimeText.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) bodyText.getLayoutParams()).leftMargin = 0;
            bodyText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            bodyText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_left);
        } else {
        	leftTimeText.setVisibility(View.VISIBLE);
        	rightTimeText.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) bodyText.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            bodyText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            bodyText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_right);
        }

        setAvatarImageTopMargin();
    }

    private void bindAttachment() {
    	attachment = (BarTextAttachment) message.getAttachment();
    	if (attachment != null) {
        	// Incoming messages are timed from the message time, outgoing ones from the send time
        	// stored in the attachment.
        	long sendTime = message.getTime();
        	if (!isReceivedMessage()) {
				sendTime = attachment.getSendTime();
			}
        	
        	// The current time is estimated as the login timestamp plus the realtime elapsed since
        	// the last sync, and the message age in whole seconds is taken from the duration.
        	// Example: duration 10, sendTime 1,000,000, lastLoginTime 1,003,000 and 2,000 ms since
        	// the sync give an age of 5 s, so countTime is 5.
        	int countTime =attachment.getDuration() - (int)((LoginStamps.lastLoginTime + SystemClock.elapsedRealtime() - LoginStamps.lastSyncTime - sendTime) / 1000);
        	startCountdown(countTime);
		}  	
    }
    
    private void startCountdown(int countTime) {
    	int totalTime = attachment == null ? 0 : attachment.getDuration();
    	// The destroyed notice is shown instead of the text in three cases: a zero duration, no
    	// time left, or more time left than the whole duration (a send time ahead of the estimated
    	// clock).
    	if(totalTime == 0 || countTime <= 0 || countTime > totalTime) {
    		destroyText.setVisibility(View.VISIBLE);
    		barLayout.setVisibility(View.GONE);
            return;
    	}
    	
    	destroyText.setVisibility(View.GONE);
		barLayout.setVisibility(View.VISIBLE);
		bodyText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
		bodyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick();
			}
		});
		
		MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyText, attachment.getContent(), ImageSpan.ALIGN_BOTTOM);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        bodyText.setOnLongClickListener(longClickListener);
        
    	// The timer runs one extra second so the first tick shows countTime: with countTime 5 it
    	// lasts 6000 ms and ticks every 1000 ms.
    	CountDownTimer countDownTimer = getAdapter().getCountDownTimer(message.getUuid(), (countTime + 1) * 1000 ,1000, new MsgAdapter.CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            	if (isReceivedMessage()) {
            		rightTimeText.setText(millisUntilFinished / 1000 + "s");
				}else {
					leftTimeText.setText(millisUntilFinished / 1000 + "s");
				}
            }

            @Override
            public void onFinish() {
            	// For received messages the duration is set to zero and the message status saved,
            	// so later binds take the totalTime == 0 path. Outgoing messages are not saved and
            	// are judged again from their send time.
            	if (isReceivedMessage()) {
            		attachment.setDuration(0);
					message.setAttachment(attachment);
					NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
				}
            	 // Zero seconds left forces the destroyed branch and hides the text.
            	 startCountdown(0);
            }
        });
    	
    	if (isReceivedMessage()) {
    		rightTimeText.setText(countTime + "s");
    		countDownTimer.start();
		}else {
			leftTimeText.setText(countTime + "s");
			countDownTimer.start();
		}
    }

    /**
     * Returns 0 instead of a drawable id; the bubble drawable is set on bodyText in
     * updateBubbleStyle.
     */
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
}
