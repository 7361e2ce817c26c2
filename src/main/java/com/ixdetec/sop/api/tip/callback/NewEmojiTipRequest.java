package com.ixdetec.sop.api.tip.callback;

import com.ixdetec.sop.api.tip.request.NewEmojiTipApi;

/**
 * The name ResponseCallback uses for {@link NewEmojiTipApi}: the same request and parsing.
 */
public class NewEmojiTipRequest extends NewEmojiTipApi {
}
