// Stand-in for ThreatMetrix's com.threatmetrix.TrustDefender.Profile (device profiling SDK, not
// served): holds the Result a profiling request ends with.
package com.threatmetrix.TrustDefender;

public class Profile {

    public static class Result {
        private final String sessionID;
        private final THMStatusCode status;

        Result(String sessionID, THMStatusCode status) {
            this.sessionID = sessionID;
            this.status = status;
        }

        public String getSessionID() {
            return sessionID;
        }

        public THMStatusCode getStatus() {
            return status;
        }
    }
}
