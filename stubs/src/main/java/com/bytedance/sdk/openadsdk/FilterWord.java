// Stand-in for the ad SDK's FilterWord class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

/**
 * One reason a user may give for disliking an ad.
 */
public class FilterWord {
    private final String mName;

    FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
