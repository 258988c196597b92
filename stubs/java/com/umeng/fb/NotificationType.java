// Stand-in for the outside feedback service's notification kinds.
package com.umeng.fb;

public enum NotificationType {
	NotificationBar, AlertDialog
}
