/*
 * Shows a gift message with a background for each direction, the gift's image and name with a
 * count, the coins earned on incoming gifts, and a label that depends on direction and relation
 * type. The gift is looked up by id in the cached gift list first, then in the off list, and the
 * first match is used. If neither list has the gift, the name and image are cleared but the label
 * is still set. If both lists are null, only the background is updated. A click passes the gift id
 * to the adapter's event listener.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

public class GiftViewHolder extends MsgViewHolderBase {
	private RelativeLayout giftLayout;
    private SimpleDraweeView giftIcon;
    private TextView coinText;
    private TextView giftNameText;
    private TextView labelText;
    /**
     * Set on each bind and read again by onItemClick.
     */
    private GiftAttachment attachment;

    @Override
    protected int getContentResId() {
        return R.layout.message_item_gift;
    }

    @Override
    protected void inflateContentView() {
    	giftLayout = (RelativeLayout) findView(R.id.im_gift_layout);
    	
    	giftIcon = (SimpleDraweeView) view.findViewById(R.id.im_gift_icon);
        coinText = (TextView) view.findViewById(R.id.im_gift_b);
        giftNameText = (TextView) view.findViewById(R.id.im_gift_name);
        labelText = (TextView) view.findViewById(R.id.im_gift_text_label);
    }

    @Override
    protected void bindContentView() {
    	if (isReceivedMessage()) {
    		giftLayout.setBackgroundResource(R.drawable.im_gift_receive);
		}else {
			giftLayout.setBackgroundResource(R.drawable.im_gift_send);
		}
    	
    	attachment = (GiftAttachment) message.getAttachment();
    	// With both cached lists null, the attachment is not inspected further and the views keep
    	// their earlier content.
    	if (GiftCache.getInstance().getGiftList() != null || GiftCache.getInstance().getOffGiftList() != null) {
    		IMGiftBean.IMGift imGift = null;
    		if (GiftCache.getInstance().getGiftList() != null) {
    			for (int i = 0 ; i < GiftCache.getInstance().getGiftList().size() ; i++) {
    				if (attachment.getGiftId().equals(((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getGiftid())) {
    					imGift = (IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i);
    					break;
					}
				}
    		}
    		
    		// The off list is searched only when the main list had no match.
    		if (imGift == null && GiftCache.getInstance().getOffGiftList() != null) {
    			for (int i = 0 ; i < GiftCache.getInstance().getOffGiftList().size() ; i++) {
        			if (attachment.getGiftId().equals(((IMGiftBean.IMGift) GiftCache.getInstance().getOffGiftList().get(i)).getGiftid())) {
        				imGift = (IMGiftBean.IMGift) GiftCache.getInstance().getOffGiftList().get(i);
        				break;
    				}
    			}
			}
    		
    		if (imGift != null) {
    			// Passing the old controller lets Fresco reuse it for the new image; animations
    			// play automatically.
    			DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(UrlConfig.getImgiftImageUrl(imGift.getGiftid()))
                        .setOldController(giftIcon.getController())
                        .build();
                giftIcon.setController(draweeController);
    			
    			// Example: a count of 3 shows the gift name followed by " ×3".
    			giftNameText.setText(imGift.getName() + " ×" + attachment.getCount());
    			if (isReceivedMessage()) {
    				coinText.setText("+" + attachment.getCoin() + "恋爱豆");
    				coinText.setVisibility(View.VISIBLE);
    				// Relation type 1 picks between two labels by whether the session coins value
    				// equals 1; any other relation type uses a third label.
    				if (attachment.getRelationType() == 1) {
						if (SessionInfo.getInstance().getCoins() == 1) {
							labelText.setText("学妹送的礼物");
						}else {
							labelText.setText("学长送的礼物");
						}
					}else {
						labelText.setText("同学送的礼物");
					}
				}else {
					coinText.setVisibility(View.GONE);
					if (attachment.getRelationType() == 1) {
						if (SessionInfo.getInstance().getCoins() == 1) {
							labelText.setText("送给学妹的礼物");
						}else {
							labelText.setText("送给学长的礼物");
						}
					}else {
						labelText.setText("送给同学的礼物");
					}
				}
			}else {
				// For an unknown gift, the name and image are cleared and the coin text is hidden
				// in both directions, but the labels follow the same rules as above.
				giftNameText.setText("");
				giftIcon.setController(null);
				if (isReceivedMessage()) {
    				coinText.setVisibility(View.GONE);
    				if (attachment.getRelationType() == 1) {
						if (SessionInfo.getInstance().getCoins() == 1) {
							labelText.setText("学妹送的礼物");
						}else {
							labelText.setText("学长送的礼物");
						}
					}else {
						labelText.setText("同学送的礼物");
					}
				}else {
					coinText.setVisibility(View.GONE);
					if (attachment.getRelationType() == 1) {
						if (SessionInfo.getInstance().getCoins() == 1) {
							labelText.setText("送给学妹的礼物");
						}else {
							labelText.setText("送给学长的礼物");
						}
					}else {
						labelText.setText("送给同学的礼物");
					}
				}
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
        // The gift id must parse as a decimal integer, or Integer.valueOf throws
        // NumberFormatException. The second argument is a fixed 1.
        String giftId = attachment.getGiftId();
        getAdapter().getEventListener().onGiftItemClick(Integer.valueOf(giftId), 1);
    }
}
