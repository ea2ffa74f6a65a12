// Part of the stand-in server (see StandInServer): the upload hosts. Received files are stored under
// the files folder by their content's MD5 and served back at /files/<fileKey>.
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class UploadEndpoints implements StandInServer.Endpoints {

    static final String FILES = "/files/";

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        // Re_FileUpload: status, error, fileKey.
        server.registerOpen("upload", r -> {
            String key = save(store, r);
            if (key == null) {
                return Reply.fail("没有收到文件");
            }
            JSONObject answer = Reply.ok("status", true);
            answer.put("error", 0);
            answer.put("fileKey", key);
            answer.put("url", url(r, key));
            return answer;
        });
        // ResultJson of the avatar host: fileKey and the image's URL.
        server.registerOpen("icons/SaveIconMobile", r -> {
            String key = save(store, r);
            if (key == null) {
                return Reply.fail("没有收到文件");
            }
            JSONObject answer = Reply.ok("status", true);
            answer.put("fileKey", key);
            answer.put("userHead", url(r, key));
            answer.put("url", url(r, key));
            return answer;
        });
    }

    /** The URL on this server of a stored file (a full URL stays as it is). */
    static String url(Request r, String fileKey) {
        if (fileKey == null || fileKey.isEmpty()) {
            return "";
        }
        return fileKey.startsWith("http") ? fileKey : r.origin() + FILES + fileKey;
    }

    /** Stores the request's file part; answers its file key, or null without one. */
    static String save(Store store, Request r) throws IOException {
        Request.Part part = r.file("Filedata") != null ? r.file("Filedata") : r.anyFile();
        if (part == null) {
            return null;
        }
        String ext = "";
        int dot = part.fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = part.fileName.substring(dot);
        } else if (!r.param("FileType").isEmpty()) {
            ext = "." + r.param("FileType").replace(".", "");
        }
        String key = md5(part.bytes) + ext.toLowerCase();
        File dir = store.filesDir();
        dir.mkdirs();
        Files.write(new File(dir, key).toPath(), part.bytes);
        return key;
    }

    /** GET /files/<key>: a stored file, or one that ships beside the data file (stubs/server/files). */
    static void serveFile(HttpExchange exchange, Store store, String path) throws IOException {
        String name = path.substring(FILES.length());
        File file = new File(store.filesDir(), name);
        if (!file.isFile()) {
            file = new File(store.seedFilesDir(), name);
        }
        if (name.contains("..") || !file.isFile()) {
            byte[] body = Reply.fail("no such file").toJSONString().getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
