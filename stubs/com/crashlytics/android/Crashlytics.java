package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting kit: Fabric.with takes it, and nothing is reported.
 */
public class Crashlytics {
}
