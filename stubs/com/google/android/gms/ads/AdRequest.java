// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public Builder() {}

        public AdRequest build() { return new AdRequest(); }
    }
}
