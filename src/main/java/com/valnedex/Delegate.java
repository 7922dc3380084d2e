package com.valnedex;

/**
 * Static references to the last instance of each activity that was assigned. Each one is null
 * until it is first set; NotificationActivity clears its own when destroyed.
 */
public class Delegate {
    static DeepActivity theDeepActivity;
    static MainActivity theMainActivity;
    static NotificationActivity theNotificationActivity;
}
