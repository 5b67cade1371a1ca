// Stand-in for ThreatMetrix's com.threatmetrix.TrustDefender.Config (device profiling SDK, not
// served): the settings TrustDefender.init takes.
package com.threatmetrix.TrustDefender;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class Config {
    private Context context;
    private String orgId;
    private long timeoutMillis;
    private boolean registerForLocationServices;

    public Config setContext(Context context) {
        this.context = context;
        return this;
    }

    public Config setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public Config setTimeout(int timeout, TimeUnit unit) {
        this.timeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public Config setRegisterForLocationServices(boolean register) {
        this.registerForLocationServices = register;
        return this;
    }
}
