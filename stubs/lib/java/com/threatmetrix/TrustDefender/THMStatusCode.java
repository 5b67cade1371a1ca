// Stand-in for ThreatMetrix's com.threatmetrix.TrustDefender.THMStatusCode (device profiling SDK,
// not served anywhere public).
package com.threatmetrix.TrustDefender;

public enum THMStatusCode {
    THM_OK("Okay");

    private final String desc;

    THMStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
