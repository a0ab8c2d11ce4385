/*
 * Holds the fields of one position as parsed by AdUnionSdk: its id, its platform entries in try
 * order, and its failure limit, which defaults to the entry count. The list is held as passed in.
 */
package com.elvatix.adunion.core.model;

import java.util.List;

/**
 * A position of the app: its platform entries in the order they are tried, and how many failed loads
 * in a row end a load.
 */
public class PositionConfig {

    public final String posId;
    public final List<PlatformPosition> platforms;
    public final int maxFailCount;

    public PositionConfig(String posId, List<PlatformPosition> platforms, int maxFailCount) {
        this.posId = posId;
        this.platforms = platforms;
        this.maxFailCount = maxFailCount;
    }
}
