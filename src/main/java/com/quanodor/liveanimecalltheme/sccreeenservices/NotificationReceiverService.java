/*
 * A notification listener service that overrides none of the base class callbacks.
 */
package com.quanodor.liveanimecalltheme.sccreeenservices;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;

@SuppressLint("OverrideAbstract")
public class NotificationReceiverService extends NotificationListenerService {
}
