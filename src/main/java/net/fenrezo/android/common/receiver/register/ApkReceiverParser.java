/*
 * Reads the compiled AndroidManifest.xml out of an APK and walks its binary XML chunks to rebuild
 * each receiver as an ActivityInfo with its IntentFilters. parseReceiverFromMenifest loads the
 * entry into a little-endian buffer. parse steps from chunk to chunk, taking the string table from
 * the string pool chunk and tracking the open receiver and intent-filter between start and end
 * elements. readAttributes and readStrings decode the raw records against that string table, and
 * addToFilter fills the current filter from action, category and data elements.
 */
package net.fenrezo.android.common.receiver.register;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.PatternMatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从APK读出编译后的AndroidManifest.xml（Android二进制XML），取出其中的receiver及intent-filter。
 */
class ApkReceiverParser implements IReceiverParser {

    /**
     * Chunk type codes, found in the first 16 bits of each chunk header; chunks of any other type
     * are skipped by their size.
     */
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_ELEMENT = 0x0102;
    private static final int CHUNK_END_ELEMENT = 0x0103;
    /**
     * Flag bit in the string pool header that marks UTF-8 strings rather than UTF-16 ones.
     */
    private static final int UTF8_FLAG = 1 << 8;
    /**
     * Data types of a typed attribute value, read from byte 15 of an attribute record.
     */
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_BOOLEAN = 0x12;

    @Override
    public List<ReceiverEntity> parseReceiverFromMenifest(File apkFile) throws ParseException {
        // The whole entry is copied into memory because parse reads by absolute offsets rather
        // than as a stream.
        try (ZipFile zip = new ZipFile(apkFile)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                throw new ParseException("no AndroidManifest.xml in " + apkFile, null);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Binary XML stores every number little-endian, while a ByteBuffer starts big-endian,
            // so the order must be set before any getShort or getInt.
            return parse(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
        } catch (ParseException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException("can't read the manifest of " + apkFile, e);
        }
    }

    private List<ReceiverEntity> parse(ByteBuffer xml) {
        List<ReceiverEntity> receivers = new ArrayList<>();
        String[] strings = new String[0];
        String packageName = "";
        ReceiverEntity receiver = null;
        IntentFilter filter = null;
        ActivityInfo exportedByFilter = null;
        // The file starts with its own chunk header, whose size is the 16-bit value at offset 2,
        // so the first inner chunk begins right after it.
        int position = xml.getShort(2) & 0xffff;
        // Each chunk header holds its type at +0 and its total size at +4; the loop stops once no
        // full 8-byte header fits.
        while (position + 8 <= xml.limit()) {
            int type = xml.getShort(position) & 0xffff;
            int size = xml.getInt(position + 4);
            if (type == CHUNK_STRING_POOL) {
                strings = readStrings(xml, position);
            } else if (type == CHUNK_START_ELEMENT) {
                // Offset 20 of a start or end element chunk holds the string index of the
                // element's name.
                String tag = strings[xml.getInt(position + 20)];
                Map<String, String> attributes = readAttributes(xml, position, strings);
                if ("manifest".equals(tag)) {
                    // The manifest element comes before the receivers, so packageName is known by
                    // the time relative names are expanded.
                    packageName = attributes.get("package");
                } else if ("receiver".equals(tag)) {
                    ActivityInfo info = new ActivityInfo();
                    String name = attributes.get("name");
                    // A relative class name is joined to the package: ".push.Foo" in package
                    // "com.example" gives "com.example.push.Foo".
                    info.name = name.startsWith(".") ? packageName + name : name;
                    info.packageName = packageName;
                    info.exported = "true".equals(attributes.get("exported"));
                    // With no explicit exported attribute the receiver is remembered here so that
                    // its first intent-filter can mark it exported; an explicit value leaves this
                    // null and is kept as written.
                    exportedByFilter = attributes.get("exported") == null ? info : null;
                    // A missing attribute counts as enabled; only the text "false" disables.
                    info.enabled = !"false".equals(attributes.get("enabled"));
                    info.permission = attributes.get("permission");
                    info.processName = attributes.get("process");
                    receiver = new ReceiverEntity(info);
                    receivers.add(receiver);
                } else if (receiver != null && "intent-filter".equals(tag)) {
                    filter = new IntentFilter();
                    if (exportedByFilter != null) {
                        exportedByFilter.exported = true;
                    }
                    if (attributes.get("priority") != null) {
                        // readAttributes returns integer values as decimal text, so parseInt turns
                        // them back into the number.
                        filter.setPriority(Integer.parseInt(attributes.get("priority")));
                    }
                    receiver.filters.add(filter);
                } else if (filter != null) {
                    addToFilter(filter, tag, attributes);
                }
            } else if (type == CHUNK_END_ELEMENT) {
                String tag = strings[xml.getInt(position + 20)];
                // Closing tags clear the state so that later elements are not attached to a
                // finished receiver or filter.
                if ("receiver".equals(tag)) {
                    receiver = null;
                } else if ("intent-filter".equals(tag)) {
                    filter = null;
                }
            }
            // Chunks lie back to back, so adding the size reaches the next header; nested elements
            // appear as flat start and end chunks in document order.
            position += size;
        }
        return receivers;
    }

    private static void addToFilter(IntentFilter filter, String tag, Map<String, String> attributes) {
        if ("action".equals(tag)) {
            filter.addAction(attributes.get("name"));
        } else if ("category".equals(tag)) {
            filter.addCategory(attributes.get("name"));
        } else if ("data".equals(tag)) {
            if (attributes.get("scheme") != null) {
                filter.addDataScheme(attributes.get("scheme"));
            }
            if (attributes.get("host") != null) {
                // A missing port attribute passes null, which IntentFilter takes as no port.
                filter.addDataAuthority(attributes.get("host"), attributes.get("port"));
            }
            if (attributes.get("path") != null) {
                // The three path attributes map to literal, prefix and simple-glob matching.
                filter.addDataPath(attributes.get("path"), PatternMatcher.PATTERN_LITERAL);
            }
            if (attributes.get("pathPrefix") != null) {
                filter.addDataPath(attributes.get("pathPrefix"), PatternMatcher.PATTERN_PREFIX);
            }
            if (attributes.get("pathPattern") != null) {
                filter.addDataPath(attributes.get("pathPattern"), PatternMatcher.PATTERN_SIMPLE_GLOB);
            }
            if (attributes.get("mimeType") != null) {
                try {
                    filter.addDataType(attributes.get("mimeType"));
                } catch (IntentFilter.MalformedMimeTypeException ignored) {
                    // a malformed type matches nothing
                }
            }
        }
    }

    /**
     * Attributes of a start element by their plain name (android:name -> name), values as text.
     */
    private static Map<String, String> readAttributes(ByteBuffer xml, int element, String[] strings) {
        Map<String, String> attributes = new HashMap<>();
        // ext is the start of the element's extension, which begins right after the chunk header
        // whose size sits at +2.
        int ext = element + (xml.getShort(element + 2) & 0xffff);
        // The extension gives the attribute array's offset from itself (+8), the size of one
        // record (+10) and the count (+12); records are stepped by that size rather than a fixed
        // one.
        int start = ext + (xml.getShort(ext + 8) & 0xffff);
        int attributeSize = xml.getShort(ext + 10) & 0xffff;
        int count = xml.getShort(ext + 12) & 0xffff;
        for (int i = 0; i < count; i++) {
            int at = start + i * attributeSize;
            // The namespace at +0 is not read, so android:name and a plain name both land under
            // "name", and a later duplicate replaces an earlier one.
            String name = strings[xml.getInt(at + 4)];
            // A raw value index of -1 means there is no raw string, so the typed value is used.
            int raw = xml.getInt(at + 8);
            int dataType = xml.get(at + 15) & 0xff;
            int data = xml.getInt(at + 16);
            String value;
            if (raw != -1) {
                value = strings[raw];
            } else if (dataType == TYPE_STRING) {
                // For a typed string, data is an index into the string table.
                value = strings[data];
            } else if (dataType == TYPE_BOOLEAN) {
                value = String.valueOf(data != 0);
            } else {
                // Other types, such as integers or resource references, become the decimal text of
                // the 32-bit data; a priority of 100 gives "100".
                value = String.valueOf(data);
            }
            attributes.put(name, value);
        }
        return attributes;
    }

    /**
     * String pool header: count at +8, flags at +16 and the strings' start offset at +20; the
     * table of count 32-bit offsets follows the header.
     */
    private static String[] readStrings(ByteBuffer xml, int chunk) {
        int count = xml.getInt(chunk + 8);
        boolean utf8 = (xml.getInt(chunk + 16) & UTF8_FLAG) != 0;
        int stringsStart = chunk + xml.getInt(chunk + 20);
        int offsets = chunk + (xml.getShort(chunk + 2) & 0xffff);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            // Each table entry is relative to the start of the strings.
            int at = stringsStart + xml.getInt(offsets + i * 4);
            if (utf8) {
                // A UTF-8 entry first stores its length in characters, in one byte, or two when
                // the high bit is set; that count is skipped because decoding needs the byte
                // length that follows.
                at += (xml.get(at) & 0x80) != 0 ? 2 : 1;
                int length = xml.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    // A set high bit means a two-byte length: a first byte 0x81 and a second 0x2C
                    // give (1 << 8) | 44 = 300 bytes, and the text starts one byte later.
                    length = ((length & 0x7f) << 8) | (xml.get(at + 1) & 0xff);
                    at++;
                }
                // array() is used with absolute offsets, which holds because the buffer wraps a
                // whole array that starts at index 0.
                strings[i] = new String(xml.array(), at + 1, length, Charset.forName("UTF-8"));
            } else {
                // UTF-16 strings store their length in 16-bit units, in one unit, or two when the
                // top bit is set; the byte count is twice that length.
                int length = xml.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (xml.getShort(at + 2) & 0xffff);
                    at += 2;
                }
                strings[i] = new String(xml.array(), at + 2, length * 2, Charset.forName("UTF-16LE"));
            }
        }
        return strings;
    }
}
