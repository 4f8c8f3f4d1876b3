// Stand-in for the Moloco SDK (com.moloco.sdk:moloco-sdk), which the registry does not serve.
package com.moloco.sdk.publisher.privacy;

/** Keeps the privacy settings it is given; no SDK reads them here. */
public final class MolocoPrivacy {
    private static PrivacySettings privacySettings;

    private MolocoPrivacy() {}

    public static void setPrivacy(PrivacySettings settings) { privacySettings = settings; }

    public static final class PrivacySettings {
        private final Boolean isUserConsent;
        private final Boolean isAgeRestrictedUser;
        private final Boolean isDoNotSell;

        public PrivacySettings(Boolean isUserConsent, Boolean isAgeRestrictedUser, Boolean isDoNotSell) {
            this.isUserConsent = isUserConsent;
            this.isAgeRestrictedUser = isAgeRestrictedUser;
            this.isDoNotSell = isDoNotSell;
        }
    }
}
