// Stand-in for ThreatMetrix's com.threatmetrix.TrustDefender.TrustDefender (device profiling SDK,
// not served; the real one sends device data to the profiling service). This stand-in collects
// and sends nothing: a profiling request ends at once, on a background thread as the real one
// does, with THM_OK and the request's session ID (a new random ID when none was given).
package com.threatmetrix.TrustDefender;

import java.util.UUID;

public class TrustDefender {
    private static final TrustDefender INSTANCE = new TrustDefender();
    private Config config;

    private TrustDefender() {
    }

    public static TrustDefender getInstance() {
        return INSTANCE;
    }

    public THMStatusCode init(Config config) {
        this.config = config;
        return THMStatusCode.THM_OK;
    }

    public THMStatusCode doProfileRequest(ProfilingOptions options, final EndNotifier notifier) {
        final String sessionID = options.sessionID != null
                ? options.sessionID : UUID.randomUUID().toString().replace("-", "");
        new Thread(() -> notifier.complete(new Profile.Result(sessionID, THMStatusCode.THM_OK)),
                "TrustDefender-profile").start();
        return THMStatusCode.THM_OK;
    }
}
