// Stand-in for GoogleAuthProvider of Firebase Authentication (com.google.firebase:firebase-auth), which the registry does not serve.
package com.google.firebase.auth;

/** Makes a Google credential from an id token. */
public final class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(final String idToken, final String accessToken) {
        return new AuthCredential() {
            @Override public String getProvider() { return PROVIDER_ID; }
            @Override public String getSignInMethod() { return PROVIDER_ID; }
        };
    }
}
