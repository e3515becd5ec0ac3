// Stand-in for Google Mobile Ads' RequestConfiguration: keeps the test device ids it is given.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    public RequestConfiguration(int childDirected, int underAge, String maxRating, List<String> testDeviceIds) {
        // The other three arguments are dropped, while the real class keeps them.
        this.testDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }
}
