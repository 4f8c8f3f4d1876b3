// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry does not serve.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public Builder() {}

        public Builder setTagForUnderAgeOfConsent(boolean tag) { return this; }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) { return this; }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
