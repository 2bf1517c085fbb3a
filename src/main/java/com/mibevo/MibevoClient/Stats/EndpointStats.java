/*
 * Holds one snapshot of an endpoint's statistics as public mutable fields: host and build
 * descriptors, TCP and UDP byte counters, timing figures, and lists of per-device, per-interface
 * and per-user stats. Its only behaviour is a field-by-field equals that delegates to the equals
 * of each nested stats type, so comparing two snapshots walks the whole tree.
 */
package com.mibevo.MibevoClient.Stats;

import java.util.ArrayList;

public class EndpointStats {
    public String applicationTag;
    public String buildTag;
    /**
     * The camera, monitor and window-share lists all hold LocalVideoSourceStats, so equals
     * compares their elements through that class's equals.
     */
    public ArrayList<LocalVideoSourceStats> localCameraStats;
    /**
     * Byte counts are kept per transport, and equals checks all four, so equal totals split
     * differently between TCP and UDP do not match.
     */
    public long bytesReceivedTcp;
    public long bytesReceivedUdp;
    public long bytesSentTcp;
    public long bytesSentUdp;
    /**
     * connectTime and timeStamp are strings, so equals compares their text, and the same instant
     * written in two formats counts as different.
     */
    public String connectTime;
    public ArrayList<LocalMicrophoneStats> localMicrophoneStats;
    public ArrayList<LocalVideoSourceStats> localMonitorStats;
    public ArrayList<LocalRendererStats> localRendererStats;
    public ArrayList<LocalSpeakerStats> localSpeakerStats;
    public ArrayList<LocalVideoSourceStats> localWindowShareStats;
    public LogStats logStats;
    public long loginTimeConsumedMs;
    public String id;
    public String libraryVersion;
    public long maxBitRate;
    public long maxEncodePixelRateInitial;
    public long mediaEnableTimeConsumedMs;
    public long mediaRouteAcquireTimeConsumedMs;
    public ArrayList<NetworkInterfaceStats> networkInterfaceStats;
    public String osName;
    public String osVersion;
    public String processorBrand;
    public String processorModel;
    public int processorPhysicalCores;
    public int processorLogicalCores;
    public int processorSpeed;
    public long roomEnterTimeConsumedMs;
    public String timeStamp;
    public ArrayList<UserStats> userStats;

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and yields false; a subclass instance passes and is
        // compared on these fields only.
        if (!(o instanceof EndpointStats)) {
            return false;
        } else {
            EndpointStats o1 = (EndpointStats) o;
            // Each String, list and logStats field on this side must be non-null, because equals
            // is called on it directly; the other object's null fields just give false.
            // ArrayList.equals needs the same count and order of elements. The && chain stops at
            // the first differing field.
            return this.applicationTag.equals(o1.applicationTag) &&
                    this.buildTag.equals(o1.buildTag) &&
                    this.bytesReceivedTcp == o1.bytesReceivedTcp &&
                    this.bytesReceivedUdp == o1.bytesReceivedUdp &&
                    this.bytesSentTcp == o1.bytesSentTcp &&
                    this.bytesSentUdp == o1.bytesSentUdp &&
                    this.connectTime.equals(o1.connectTime) &&
                    this.id.equals(o1.id) &&
                    this.libraryVersion.equals(o1.libraryVersion) &&
                    this.localCameraStats.equals(o1.localCameraStats) &&
                    this.localMicrophoneStats.equals(o1.localMicrophoneStats) &&
                    this.localMonitorStats.equals(o1.localMonitorStats) &&
                    this.localRendererStats.equals(o1.localRendererStats) &&
                    this.localSpeakerStats.equals(o1.localSpeakerStats) &&
                    this.localWindowShareStats.equals(o1.localWindowShareStats) &&
                    this.logStats.equals(o1.logStats) &&
                    this.loginTimeConsumedMs == o1.loginTimeConsumedMs &&
                    this.maxBitRate == o1.maxBitRate &&
                    this.maxEncodePixelRateInitial == o1.maxEncodePixelRateInitial &&
                    this.mediaEnableTimeConsumedMs == o1.mediaEnableTimeConsumedMs &&
                    this.mediaRouteAcquireTimeConsumedMs == o1.mediaRouteAcquireTimeConsumedMs &&
                    this.networkInterfaceStats.equals(o1.networkInterfaceStats) &&
                    this.osName.equals(o1.osName) &&
                    this.osVersion.equals(o1.osVersion) &&
                    this.processorBrand.equals(o1.processorBrand) &&
                    this.processorLogicalCores == o1.processorLogicalCores &&
                    this.processorModel.equals(o1.processorModel) &&
                    this.processorPhysicalCores == o1.processorPhysicalCores &&
                    this.processorSpeed == o1.processorSpeed &&
                    this.roomEnterTimeConsumedMs == o1.roomEnterTimeConsumedMs &&
                    this.timeStamp.equals(o1.timeStamp) &&
                    this.userStats.equals(o1.userStats);
        }
    }
}
