/*
 * A Robolectric shadow for the hidden android.graphics.pdf.PdfProcessor. create reads the whole
 * descriptor, rejects data that does not start with the %PDF- header, and uses a regex to record
 * each page's width and height from its /MediaBox. The page-count and page-size methods answer
 * from that list, in the order the page objects appear in the file. Rendering, retaining,
 * releasing and destroying do nothing, so a bitmap passed to renderPage keeps whatever it held
 * before.
 */
package net.fenrezo.android.extension.file;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only: PdfRenderer's engine (pdfium, with libcore's file descriptor internals) can't run
 * on the JVM, so here a document's pages are read from its own page objects (their /MediaBox, in
 * points) and rendered as blank pages of that size.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * The lookahead (?!s) rejects /Pages. The lazy [^>]*? then takes the first /MediaBox before
     * any '>' in the same dictionary. Groups 1 to 4 are the box's four numbers in order.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)[^>]*?/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    /**
     * Holds one {width, height} pair per matched page, in file order; create fills it.
     */
    private final List<int[]> mPages = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        byte[] bytes;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            bytes = in.readAllBytes();
        }
        // Checks only the first five bytes. ISO-8859-1 maps each byte to one char, and input
        // shorter than five bytes fails the comparison.
        if (!new String(bytes, 0, Math.min(5, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        Matcher page = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        while (page.find()) {
            // Width is group 3 minus group 1 and height is group 4 minus group 2, truncated to
            // int; for example [0 0 300 420] gives 300 by 420.
            mPages.add(new int[]{(int) (Float.parseFloat(page.group(3)) - Float.parseFloat(page.group(1))),
                    (int) (Float.parseFloat(page.group(4)) - Float.parseFloat(page.group(2)))});
        }
    }

    @Implementation
    protected int getNumPages() {
        return mPages.size();
    }

    @Implementation
    protected int getPageWidth(int index) {
        // An index past the matched pages throws IndexOutOfBoundsException from the list.
        return mPages.get(index)[0];
    }

    @Implementation
    protected int getPageHeight(int index) {
        return mPages.get(index)[1];
    }

    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
