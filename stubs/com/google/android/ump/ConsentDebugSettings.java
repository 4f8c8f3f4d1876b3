// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry does not serve.
package com.google.android.ump;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public static class Builder {
        private final List<String> testDeviceHashedIds = new ArrayList<>();

        public Builder(Context context) {}

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
