/*
 * Describes one local video source, such as an entry in the camera, monitor or window-share lists
 * of EndpointStats: its size, frame-interval figures, bit-rate target, frame count and the
 * renderer streams it feeds. It also has an equals that compares all of these fields.
 */
package com.mibevo.MibevoClient.Stats;

import com.mibevo.MibevoClient.Endpoint.MediaFormat;

import java.util.ArrayList;

public class LocalVideoSourceStats {
    public long frameIntervalMeasured;
    public long height;
    public String id;
    public long frameIntervalSet;
    public ArrayList<LocalRendererStreamStats> localRendererStreams;
    public String name;
    public MediaFormat format;
    public ArrayList<RemoteRendererStreamStats> remoteRendererStreams;
    public int targetBitRate;
    public int totalFrames;
    public long width;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LocalVideoSourceStats)) {
            return false;
        } else {
            LocalVideoSourceStats o1 = (LocalVideoSourceStats) obj;
            // format is compared by reference with ==, not equals. id, name and both stream lists
            // need non-null values on this side, and the order of list elements matters.
            return this.format == o1.format &&
                    this.frameIntervalMeasured == o1.frameIntervalMeasured &&
                    this.frameIntervalSet == o1.frameIntervalSet &&
                    this.height == o1.height &&
                    this.id.equals(o1.id) &&
                    this.localRendererStreams.equals(o1.localRendererStreams) &&
                    this.name.equals(o1.name) &&
                    this.remoteRendererStreams.equals(o1.remoteRendererStreams) &&
                    this.targetBitRate == o1.targetBitRate &&
                    this.totalFrames == o1.totalFrames &&
                    this.width == o1.width;
        }
    }
}
