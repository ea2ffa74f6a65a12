/*
 * Looks up video durations with MediaMetadataRetriever on a background XLTask and caches them by
 * url in a single shared instance. Each request stores its url in the view's tag under
 * xl_video_duration_tag. A result is delivered only if the tag still names the same url, so a late
 * result for a view that has since asked about another video is cached but not reported.
 */
package net.fenrezo.android.media.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.media.R;

public class VideoInfoManager {
    private static VideoInfoManager mVideoInfo = new VideoInfoManager();

    /**
     * Maps each url to the duration read from METADATA_KEY_DURATION. This class only ever adds
     * entries.
     */
    private HashMap<String, Long> mVideoPathTimeMap = new HashMap<>();

    public static VideoInfoManager getInstance() {
        return mVideoInfo;
    }

    public void getVideoDuration(String url, View tagView, IVideoCallBack callBack) {
        // A cache hit records the url on the view's tag and calls back at once.
        if (mVideoPathTimeMap.containsKey(url)) {//判断是否已经获取过了
            tagView.setTag(R.id.xl_video_duration_tag, url);
            callBack.onSuccess(mVideoPathTimeMap.get(url));
            return;
        }


        new XLTask<Long>() {
            @Override
            protected void onPreExecute() {
                // The tag is written before the background work starts, so a later request on the
                // same view replaces it.
                tagView.setTag(R.id.xl_video_duration_tag, url);
                super.onPreExecute();
            }

            @Override
            protected Long doInBackground() throws Exception {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(url);
                    return ConvertUtil.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    retriever.release();
                }
            }

            @Override
            protected void onSuccess(Long aLong) {
                // The result is cached even when the view has moved on. Example: the view asks for
                // A and then B, and A's result arrives while the tag says B. A is cached, but A's
                // callback is skipped.
                mVideoPathTimeMap.put(url, aLong);
                Object tag = tagView.getTag(R.id.xl_video_duration_tag);
                if (tag == null) {
                    return;
                }
                if (TextUtils.equals((String) tag, url)) {
                    callBack.onSuccess(aLong);
                }

            }
        }.execute();

    }


    public interface IVideoCallBack {
        void onSuccess(long aLong);
    }


}
