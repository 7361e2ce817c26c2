// Stand-in for the NetEase IM SDK (com.netease.nimlib): client options given to NIMClient.init (none are read).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
