// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /**
     * Always -1 in this stub; the library returns what its builder set, -1 by default.
     */
    public int getTagForChildDirectedTreatment() { return TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED; }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder() {}

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() { return new RequestConfiguration(testDeviceIds); }
    }
}
