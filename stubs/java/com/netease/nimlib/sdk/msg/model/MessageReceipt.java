// Stand-in for the NetEase IM SDK (com.netease.nimlib): a read receipt of a P2P session (the stand-in's peers send none).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {
}
