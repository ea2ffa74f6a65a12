package net.fenrezo.android.extension.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;

import net.fenrezo.android.extension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Saving a file through the system downloader into a folder picked on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRequestJobTest {

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void fileIsQueuedForDownloadIntoThePickedFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "课件");
        folder.mkdirs();
        String url = "http://127.0.0.1:9/files/docs/lesson.pdf";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadRequestActivity.start(caller, url, "第一课讲义.pdf", 2048);
        DownLoadRequestActivity request = Robolectric.buildActivity(DownLoadRequestActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        request.findViewById(R.id.tv_downLoad_windowSavePath).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(request).getNextStartedActivityForResult();
        LocalFolderBrowserActivity browser = Robolectric.buildActivity(LocalFolderBrowserActivity.class, browse.intent).setup().get();
        RecyclerView list = browser.findViewById(R.id.rv_folderBrowser_list);
        LocalFolderBrowserAdapter adapter = (LocalFolderBrowserAdapter) list.getAdapter();
        int position = adapter.getData().indexOf(folder);
        row(list, position).findViewById(R.id.rl_folderBrowser_container).performClick();
        browser.findViewById(R.id.title_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        shadowOf(request).receiveResult(browse.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());

        request.findViewById(R.id.tv_downLoad_windowConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request queued = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(queued).getUri());
        assertEquals(Uri.fromFile(new File(folder, "第一课讲义.pdf")), shadowOf(queued).getDestination());
    }
}
