// Replacement for the in-house document view: shows PDF (Android's PdfRenderer) and plain text inline; no office-format renderer.
package android.xuele.lib.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shows a local document inside the layout. openFile returns false for a type it can't show
 * (Word, Excel, PowerPoint and anything else), so the caller hands the file to another app.
 */
public class DocActualContentLayout extends FrameLayout {
    /** Text files larger than this are not shown inline. */
    private static final int MAX_TEXT_BYTES = 2 * 1024 * 1024;

    private PdfRenderer mPdfRenderer;

    public DocActualContentLayout(Context context) {
        this(context, null);
    }

    public DocActualContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocActualContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the file; false when the file is missing, unreadable or of a type not shown here.
     */
    public boolean openFile(String filePath) {
        release();
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.US);
        try {
            if (name.endsWith(".pdf")) {
                return showPdf(file);
            }
            if (name.endsWith(".txt")) {
                return showText(file);
            }
        } catch (IOException | RuntimeException e) {
            release();
        }
        return false;
    }

    public void release() {
        removeAllViews();
        if (mPdfRenderer != null) {
            mPdfRenderer.close();
            mPdfRenderer = null;
        }
    }

    private boolean showPdf(File file) throws IOException {
        mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mPdfRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = mPdfRenderer.openPage(i);
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addScrolling(pages);
        return true;
    }

    private boolean showText(File file) throws IOException {
        if (file.length() > MAX_TEXT_BYTES) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        TextView text = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.BLACK);
        text.setTextIsSelectable(true);
        text.setText(out.toString("UTF-8"));
        addScrolling(text);
        return true;
    }

    private void addScrolling(android.view.View content) {
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(content);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
