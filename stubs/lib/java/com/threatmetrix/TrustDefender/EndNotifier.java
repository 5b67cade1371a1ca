// Stand-in for ThreatMetrix's com.threatmetrix.TrustDefender.EndNotifier (device profiling SDK,
// not served): told when a profiling request has ended.
package com.threatmetrix.TrustDefender;

public interface EndNotifier {
    void complete(Profile.Result result);
}
