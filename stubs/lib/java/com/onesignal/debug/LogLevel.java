// Stand-in for OneSignal's log levels (see com.onesignal.OneSignal).
package com.onesignal.debug;

public enum LogLevel {
    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
}
