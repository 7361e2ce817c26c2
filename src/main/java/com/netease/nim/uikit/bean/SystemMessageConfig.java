/*
 * Keeps fixed user ids, as strings, for system, like, custom, stranger, fee and tip messages. The
 * three getters always return the _ONLINE constants.
 */
package com.netease.nim.uikit.bean;

/**
 * 
 * 消息id和自定义消息id配置类
 *
 */
public class SystemMessageConfig {
	
	public static final String CUSTOM_UID_ONLINE = "300000035";
	public static final String SYSTEM_MESSAGE_UID_ONLINE = "10000";
	public static final String LIKE_MESSAGE_UID_ONLINE = "10001";

	public static final String CUSTOM_UID_OFFLINE = "10000207";
	public static final String SYSTEM_MESSAGE_UID_OFFLINE = "10000";
	public static final String STRANGER_UID = "123460";
	public static final String LOVE_FEE_UID = "10002";

	public static final String SYSTEM_TIPS = "911";

	public static final String LIKE_MESSAGE_UID_OFFLINE = "10001";
	
	/**
	 * SYSTEM_MESSAGE_UID_ONLINE and _OFFLINE hold the same string, so callers comparing ids must
	 * use equals, not ==.
	 */
	public static final String getSystemMessageUid(){
		return SYSTEM_MESSAGE_UID_ONLINE;
	}
	
	public static final String getFansMessageUid(){
		return LIKE_MESSAGE_UID_ONLINE;
	}
	
	public static final String getCustomUid(){
		return CUSTOM_UID_ONLINE;
	}

}
