// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.AdSlot (an ad request).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final int adCount;
    final float expressWidth;
    final float expressHeight;
    final int imageWidth;
    final int imageHeight;

    AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
    }

    /**
     * Only the code id has a public getter in this stub; the Pangle SDK's AdSlot also exposes the
     * ad count and accepted sizes.
     */
    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /** Size in dp of an express (template) ad. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        /** Size in px of an image ad. */
        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
