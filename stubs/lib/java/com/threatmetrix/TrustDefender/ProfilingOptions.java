// Stand-in for ThreatMetrix's com.threatmetrix.TrustDefender.ProfilingOptions (device profiling
// SDK, not served): the options of one profiling request.
package com.threatmetrix.TrustDefender;

public class ProfilingOptions {
    String sessionID;

    public ProfilingOptions setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }
}
