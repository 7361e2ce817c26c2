// Stand-in for the NetEase IM SDK (com.netease.nimlib): status bar notice settings (no notices are posted by the stand-in).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
