/*
 * One platform entry of a position, with its ids; an entry without a codeId is flagged through
 * errorMsg at construction.
 */
package com.elvatix.adunion.core.model;

/**
 * One platform entry of a position: platformType "1" GDT, "3" Mintegral, "5" Pangle; the platform's
 * code id (Mintegral: unit id) and placement id. errorMsg is set when the entry cannot be used.
 */
public class PlatformPosition {

    public String platformType;
    public String codeId;
    public String placementId;
    public String errorMsg;

    public PlatformPosition(String platformType, String codeId, String placementId) {
        this.platformType = platformType;
        this.codeId = codeId;
        this.placementId = placementId;
        // A null codeId and an empty one both flag the entry; JSON parsing turns a missing codeId
        // into an empty string.
        if (codeId == null || codeId.isEmpty()) {
            errorMsg = "platform " + platformType + " has no codeId";
        }
    }

    /** One ad object per platform and ids. */
    public String getInstanceKey() {
        // Example: type "5", codeId "c1" and an empty placementId give "5:c1:". toString returns
        // the same key, so logs show it.
        return platformType + ":" + codeId + ":" + placementId;
    }

    @Override
    public String toString() {
        return getInstanceKey();
    }
}
