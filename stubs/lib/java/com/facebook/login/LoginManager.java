// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt here): nobody signs in
// through it, so logging out has nothing to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
