// Stand-in for the NetEase IM SDK (com.netease.nimlib): a friend of the logged-in user (the app keeps its friend list on its own server).
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class Friend implements Serializable {
}
