package net.fenrezo.app.live.model;

import java.io.Serializable;

// One live stream or one recorded piece of a camera: its HLS address, a cover image and its time.
public class LiveDTO implements Serializable {
    public String hlsUrl;
    public String imgUrl;
    public long beginTime;
    public long endTime;
}
