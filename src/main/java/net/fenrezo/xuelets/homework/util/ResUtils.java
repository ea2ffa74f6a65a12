package net.fenrezo.xuelets.homework.util;

import android.content.Intent;

import java.io.File;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.audio.RecordAudioActivity;

/** Turns what a picker or recorder hands back into resources. */
public class ResUtils {

    /**
     * The recording that RecordAudioActivity returned (its path and length in ARG_PATH and
     * ARG_TIME) as an audio resource (file type "5"); an empty resource when there is none.
     */
    public static M_Resource processAudio(Intent data) {
        M_Resource resource = new M_Resource();
        if (data == null) {
            return resource;
        }
        String path = data.getStringExtra(RecordAudioActivity.ARG_PATH);
        if (path != null) {
            resource.setPath(new File(path));
        }
        resource.setFileType("5");
        resource.setAudioTime(data.getLongExtra(RecordAudioActivity.ARG_TIME, 0));
        return resource;
    }
}
