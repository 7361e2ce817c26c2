/*
 * Holds a response payload as one AnchorLive object, read and written through getData and setData
 * on top of what HttpBaseResponse provides. AnchorLive groups four strings with a ChatRoom, and
 * each field stays null until its setter runs.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.chatroom.ChatRoom;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AnchorLiveResponse extends HttpBaseResponse{
	private AnchorLive data;

	public AnchorLive getData() {
		return data;
	}

	public void setData(AnchorLive data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so creating an AnchorLive with new needs an existing
	 * AnchorLiveResponse, as in response.new AnchorLive().
	 */
	public class AnchorLive{
		private String appface;
		private String nickname;
		private String roomid;
		private String rtmp;
		/**
		 * Held by reference: getChatRoom returns the same object setChatRoom was given, so changes
		 * made through either side are shared.
		 */
		private ChatRoom chatRoom;
		
		public String getAppface() {
			return appface;
		}
		public String getNickname() {
			return nickname;
		}
		public String getRoomid() {
			return roomid;
		}
		public String getRtmp() {
			return rtmp;
		}
		public void setAppface(String appface) {
			this.appface = appface;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public void setRoomid(String roomid) {
			this.roomid = roomid;
		}
		public void setRtmp(String rtmp) {
			this.rtmp = rtmp;
		}
		public ChatRoom getChatRoom() {
			return chatRoom;
		}
		public void setChatRoom(ChatRoom chatRoom) {
			this.chatRoom = chatRoom;
		}
	}
}
