// Stand-in for the ad SDK's DislikeInfo class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * The reasons an express ad offers for disliking it.
 */
public class DislikeInfo {
    private final List<FilterWord> mFilterWords;

    DislikeInfo(List<FilterWord> filterWords) {
        mFilterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }
}
