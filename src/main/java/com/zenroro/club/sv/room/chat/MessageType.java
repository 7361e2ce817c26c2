package com.zenroro.club.sv.room.chat;

/**
 * Constants carry no explicit codes; reordering them changes ordinal() values.
 */
public enum MessageType {
	System,			//系统消息
	SystemNoble,	//贵族入场
	Normal,			//普通消息 
	Gift,			//赠送礼物 
	Danmu,			//弹幕消息
	Thumbsup,		//点赞
	Win,			//中奖消息 
	Follow,			//关注
	Master,			//主持消息
	InRoom,			//进入房间
	Share			//分享
}
