// Stand-in for the outside feedback service: no server sends replies here, so it only keeps the
// kind of notification asked for.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	private static NotificationType notificationType;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		notificationType = type;
	}

	public static NotificationType getNotificationType() {
		return notificationType;
	}
}
