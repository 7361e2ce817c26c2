/*
 * Holds two gift lists, off_giftlist and im_giftlist, each made of IMGift items that carry display
 * and price fields plus a mutable checked flag. GiftCache stores both lists and uses setChecked on
 * the im list to mark a selected item. Callers read and replace the lists through the getters and
 * setters; nothing here copies or validates them, so both start as null until set.
 */
package com.netease.nim.uikit.bean;

import java.util.List;

public class IMGiftBean {
	/**
	 * Both lists are null on a new instance; readers must handle null as well as empty.
	 */
	private List<IMGift> off_giftlist;

	private List<IMGift> im_giftlist;

	public List<IMGift> getOff_giftlist() {
		return off_giftlist;
	}

	public void setOff_giftlist(List<IMGift> off_giftlist) {
		this.off_giftlist = off_giftlist;
	}

	public List<IMGift> getIm_giftlist() {
		return im_giftlist;
	}

	public void setIm_giftlist(List<IMGift> im_giftlist) {
		this.im_giftlist = im_giftlist;
	}

	/**
	 * A non-static inner class, so each IMGift created with new needs an enclosing IMGiftBean
	 * instance, and each one keeps a reference to it.
	 */
	public class IMGift{
		private int bg;
		private int boyreper;
		private int coin;
		private int effect;
		private String giftid;
		private String group_name;
		private String name;
		private int reper;
		private String unit_name;
		/**
		 * The one field that changes after loading: GiftCache.clear and getGiftList set it on the
		 * cached items, so a change is seen by every holder of the same list.
		 */
		private boolean checked;
        private String giftUrl;

		public int getBg() {
			return bg;
		}

		public void setBg(int bg) {
			this.bg = bg;
		}

		public String getUnit_name() {
			return unit_name;
		}

		public void setUnit_name(String unit_name) {
			this.unit_name = unit_name;
		}

		public int getBoyreper() {
			return boyreper;
		}

		public void setBoyreper(int boyreper) {
			this.boyreper = boyreper;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public int getEffect() {
			return effect;
		}

		public void setEffect(int effect) {
			this.effect = effect;
		}

		public String getGiftid() {
			return giftid;
		}

		public void setGiftid(String giftid) {
			this.giftid = giftid;
		}

		public String getGroup_name() {
			return group_name;
		}

		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getReper() {
			return reper;
		}

		public void setReper(int reper) {
			this.reper = reper;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setGiftUrl(String giftUrl) {
            this.giftUrl = giftUrl;
        }
    }
}
