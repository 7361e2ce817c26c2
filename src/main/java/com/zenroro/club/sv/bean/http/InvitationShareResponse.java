/*
 * Describes one InvitationShare payload built from three nested types. InvitationShare holds a
 * ShareCfg plus strings and ints, ShareCfg holds five ShareData entries, and each ShareData holds
 * four strings. Data is read top-down: getData, then getShareCfg, then one of the five ShareCfg
 * getters, then the string fields. Any level can be null until its setter is called, so each step
 * of that chain needs its own null check.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class InvitationShareResponse extends HttpBaseResponse{

	private InvitationShare data;

	public InvitationShare getData() {
		return data;
	}

	public void setData(InvitationShare data) {
		this.data = data;
	}
	
	public class InvitationShare {
		/**
		 * Null until setShareCfg runs, while the int fields beside it default to 0.
		 */
		private ShareCfg shareCfg;
		private String shareUrl;
		private String qrcode;
		private int status;
		private int bean;
		private int money;
		public int getMoney() {
            return money;
        }
        public void setMoney(int money) {
            this.money = money;
        }
        public int getBean() {
			return bean;
		}
		public void setBean(int bean) {
			this.bean = bean;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public ShareCfg getShareCfg() {
			return shareCfg;
		}
		public void setShareCfg(ShareCfg shareCfg) {
			this.shareCfg = shareCfg;
		}
		public String getShareUrl() {
			return shareUrl;
		}
		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}
		public String getQrcode() {
			return qrcode;
		}
		public void setQrcode(String qrcode) {
			this.qrcode = qrcode;
		}
	}
	/**
	 * Five independent ShareData slots. Any of them may stay null while others are set, and one
	 * ShareData object may sit in several slots because each setter keeps the reference it is
	 * given.
	 */
	public class ShareCfg {
		private ShareData qq;
		private ShareData pengyou;
		private ShareData weibo;
		private ShareData wechat;
		private ShareData qzone;
		public ShareData getQq() {
			return qq;
		}

		public void setQq(ShareData qq) {
			this.qq = qq;
		}

		public ShareData getPengyou() {
			return pengyou;
		}

		public void setPengyou(ShareData pengyou) {
			this.pengyou = pengyou;
		}

		public ShareData getWeibo() {
			return weibo;
		}

		public void setWeibo(ShareData weibo) {
			this.weibo = weibo;
		}

		public ShareData getWechat() {
			return wechat;
		}

		public void setWechat(ShareData wechat) {
			this.wechat = wechat;
		}

		public ShareData getQzone() {
			return qzone;
		}

		public void setQzone(ShareData qzone) {
			this.qzone = qzone;
		}
	}
	/**
	 * Plain holder of four strings, each null until set, used as the type of every ShareCfg slot.
	 */
	public class ShareData {
		private String title;
		private String icon;
		private String content;
		private String showicon;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getShowicon() {
			return showicon;
		}
		public void setShowicon(String showicon) {
			this.showicon = showicon;
		}
	}
}
