// Stand-in for the ad SDK's AdSlot class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

/**
 * What a load asks for; the stand-in ads read the code id, the express size and the reward.
 */
public class AdSlot {
    String mCodeId = null;
    float mWidth = 0;
    float mHeight = 0;
    String mRewardName = null;
    int mRewardAmount = 0;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        /**
         * Each load answers with one ad, whatever the count.
         */
        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mWidth = width;
            mSlot.mHeight = height;
            return this;
        }

        /**
         * The stand-in ads have no image, so the size is not kept.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mSlot.mRewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mSlot.mRewardAmount = rewardAmount;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
