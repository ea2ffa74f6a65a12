// Part of the stand-in server (see StandInServer): the upload hosts (single file, avatar, blocks).
// Received files are stored under the files folder by their content's MD5, served back at /files/<fileKey>.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLConnection;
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
        // RE_BatchCheckExist: which whole files (by MD5) the server holds already.
        server.registerOpen("upload/ExistFiles", r -> {
            JSONArray data = new JSONArray();
            for (String key : r.params("filekeys")) {
                data.add(exists(key, new File(store.filesDir(), key).isFile()));
            }
            return Reply.ok("data", data);
        });
        // Block upload: init hands out a save token, bput stores blocks, mkfile joins them.
        server.registerOpen("block/init", r -> {
            JSONObject upload = new JSONObject(true);
            upload.put("blocks", r.intParam("FileBlocks", 0));
            upload.put("fileType", r.param("FileType"));
            upload.put("hashes", new JSONObject());
            String saveToken = store.newId("save");
            store.object("blockUploads").put(saveToken, upload);
            JSONObject answer = Reply.ok("status", true);
            answer.put("error", 0);
            answer.put("host", r.origin() + "/");
            answer.put("savetoken", saveToken);
            return answer;
        });
        // Re_BlockBatchCheck: the keys are {"saveToken","blockHash","blcokIndex"} JSON texts.
        server.registerOpen("block/ExistBlocks", r -> {
            JSONArray data = new JSONArray();
            for (String text : r.params("ExistBlocks")) {
                JSONObject key = JSON.parseObject(text);
                String hash = key.getString("blockHash");
                boolean exist = blockFile(store, hash).isFile();
                JSONObject upload = store.object("blockUploads").getJSONObject(key.getString("saveToken"));
                if (exist && upload != null) {
                    upload.getJSONObject("hashes").put(key.getString("blcokIndex"), hash);
                }
                data.add(exists(hash, exist));
            }
            return Reply.ok("data", data);
        });
        server.registerOpen("block/bput", r -> {
            JSONObject upload = store.object("blockUploads").getJSONObject(r.param("SaveToken"));
            Request.Part part = r.file("Filedata") != null ? r.file("Filedata") : r.anyFile();
            if (upload == null || part == null) {
                return Reply.fail("上传未初始化");
            }
            String hash = r.param("BlockHash", md5(part.bytes));
            File file = blockFile(store, hash);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), part.bytes);
            upload.getJSONObject("hashes").put(String.valueOf(r.intParam("BlockIndex", 0)), hash);
            JSONObject answer = Reply.ok("status", true);
            answer.put("error", 0);
            return answer;
        });
        server.registerOpen("block/mkfile", r -> {
            JSONObject upload = store.object("blockUploads").getJSONObject(r.param("SaveToken"));
            if (upload == null) {
                return Reply.fail("上传未初始化");
            }
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (int i = 0; i < upload.getIntValue("blocks"); i++) {
                String hash = upload.getJSONObject("hashes").getString(String.valueOf(i));
                if (hash == null || !blockFile(store, hash).isFile()) {
                    return Reply.fail("缺少第" + (i + 1) + "块");
                }
                whole.write(Files.readAllBytes(blockFile(store, hash).toPath()));
            }
            String key = store(store, whole.toByteArray(), "." + upload.getString("fileType"));
            store.object("blockUploads").remove(r.param("SaveToken"));
            JSONObject answer = Reply.ok("status", true);
            answer.put("error", 0);
            answer.put("fileKey", key);
            answer.put("url", url(r, key));
            return answer;
        });
    }

    private static JSONObject exists(String key, boolean exist) {
        JSONObject check = new JSONObject(true);
        check.put("fileKey", key);
        check.put("exist", exist);
        return check;
    }

    private static File blockFile(Store store, String hash) {
        return new File(new File(store.filesDir(), "blocks"), hash.replaceAll("[^0-9A-Za-z]", ""));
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
        int dot = part.fileName.lastIndexOf('.');
        String ext = dot >= 0 ? part.fileName.substring(dot) : "." + r.param("FileType").replace(".", "");
        return store(store, part.bytes, ext);
    }

    /**
     * Keeps a file under its content's MD5, the file key that the app also uses for a file the
     * server holds already; its name's extension is noted for the content type it is served with.
     */
    static String store(Store store, byte[] bytes, String ext) throws IOException {
        String key = md5(bytes);
        File dir = store.filesDir();
        dir.mkdirs();
        Files.write(new File(dir, key).toPath(), bytes);
        store.object("fileTypes").put(key, ext.toLowerCase());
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
        String ext;
        synchronized (store) {
            ext = store.object("fileTypes").getString(name);
        }
        String type = URLConnection.guessContentTypeFromName(ext != null ? "f" + ext : name);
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
