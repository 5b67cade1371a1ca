// Stand-in for OneSignal's debug settings (see com.onesignal.OneSignal).
package com.onesignal.debug;

public class IDebugManager {
    private LogLevel logLevel = LogLevel.WARN;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
