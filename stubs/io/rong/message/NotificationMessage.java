// Stand-in for RongCloud IM's NotificationMessage: the base of notice-type messages.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}
