// Stands in for TRTC's beauty filter: keeps the smoothing, whitening and ruddy levels (0 to 9) it is given.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private float beautyLevel, whitenessLevel, ruddyLevel;

    public void setBeautyLevel(float level) { beautyLevel = level; }

    public void setWhitenessLevel(float level) { whitenessLevel = level; }

    public void setRuddyLevel(float level) { ruddyLevel = level; }

    public float getBeautyLevel() { return beautyLevel; }

    public float getWhitenessLevel() { return whitenessLevel; }

    public float getRuddyLevel() { return ruddyLevel; }
}
