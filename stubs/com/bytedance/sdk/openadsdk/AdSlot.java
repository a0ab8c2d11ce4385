// Stand-in for Pangle's ad request slot (ad platform stand-in, see TTAdNative); the stand-in platform
// reads the code id, the other settings are kept as given.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final String userId;

    /**
     * Only the code id and user id reach the built slot; deep-link support and both accepted sizes
     * are dropped here, while Pangle's own AdSlot carries them into the ad request.
     */
    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.userId = builder.userId;
    }

    public static class Builder {
        private String codeId;
        private String userId;
        private boolean supportDeepLink;
        private float expressWidth, expressHeight;
        private int imageWidth, imageHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
