/*
 * FreeBit ストレージ API の代替: a small working replacement of the FreeBit storage API written for this
 * project, serving the /smapi paths the app (jp.co.ralmevia.freebit) calls. It works on a folder of its own,
 * with a Space in it for each account that a storage token was issued to.
 */
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import net.arnx.jsonic.JSON;

public class FreeBitServer {
    private static final String DIR_TYPE = "httpd/unix-directory";
    private static final DateTimeFormatter DATETIME =
            DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").withZone(ZoneOffset.ofHours(9));
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern RANGE = Pattern.compile("(\\d+)-(\\d+)/(\\d+)");

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final File mRoot;
    private final long mCapacity;
    private final Function<String, String> mTokenOwner;
    private final Map<String, Space> mSpaces = new HashMap<>();

    private record Upload(File target, long total, long wholeCrc, CRC32 crc, File tmp) {}

    private record Bin(String type, InputStream in, long length) {}

    /** 失敗応答: HTTP ステータス (status.statusCode にも入れる) と resultCode */
    private static class Fail extends Exception {
        final int mHttp;
        final int mResult;

        Fail(int http, int result) {
            super(null, null, false, false);
            mHttp = http;
            mResult = result;
        }
    }

    /**
     * port 0 = ephemeral; capacity = each account's capacity in bytes; tokenOwner gets the Basic value verbatim
     * and gives the account that the token was issued to (null: no such token).
     */
    public FreeBitServer(int port, File root, long capacity, Function<String, String> tokenOwner) throws IOException {
        mRoot = root;
        mCapacity = capacity;
        mTokenOwner = tokenOwner;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/smapi/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    /** 契約 stand-in (18080) と組にして起動する (18081)。args: [データフォルダ] [accounts.json] */
    public static void main(String[] args) throws IOException {
        ContractServer contract = new ContractServer(18080,
                args.length > 1 ? new File(args[1]) : ContractServer.DEFAULT_ACCOUNTS);
        new FreeBitServer(18081, new File(args.length > 0 ? args[0] : "target/freebit-data"), 5L << 30,
                contract::storageOwner).start();
        contract.start();
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The account's storage, as the tests look at it. */
    public synchronized Space files(String account) {
        return mSpaces.computeIfAbsent(account, Space::new);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object r;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String owner = auth != null && auth.startsWith("Basic ") ? mTokenOwner.apply(auth.substring(6)) : null;
            if (owner == null) {
                throw new Fail(401, 300);
            }
            Space space = files(owner);
            Map<String, Object> p = params(ex);
            synchronized (space) {
                r = space.call(ex.getRequestURI().getPath(), p);
            }
        } catch (Fail f) {
            code = f.mHttp;
            r = result(f.mResult, f.mHttp);
        } catch (Exception e) {
            code = 500;
            r = result(900, 500);
        }
        try (ex) {
            if (r instanceof Bin b) {
                ex.getResponseHeaders().set("Content-Type", b.type());
                ex.sendResponseHeaders(200, b.length() == 0 ? -1 : b.length());
                try (InputStream in = b.in(); OutputStream out = ex.getResponseBody()) {
                    in.transferTo(out);
                }
            } else {
                byte[] json = JSON.encode(r).getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(code, json.length);
                ex.getResponseBody().write(json);
            }
        }
    }

    /**
     * One account's storage, in <root>/<account>: files = the storage, trash/<key>/{path,item} = the recycle bin,
     * tmp = uploads in progress.
     */
    public class Space implements StoredFiles {
        private final File mFiles;
        private final File mTrash;
        private final File mTmp;
        private final Map<String, Upload> mUploads = new HashMap<>();
        private final Map<String, String> mFileKeys = new HashMap<>();

        private Space(String account) {
            File root = new File(mRoot, account);
            mFiles = new File(root, "files");
            mTrash = new File(root, "trash");
            mTmp = new File(root, "tmp");
            mFiles.mkdirs();
            mTrash.mkdirs();
            mTmp.mkdirs();
        }

        @Override
        public synchronized void mkdirs(String path) {
            new File(mFiles, path).mkdirs();
        }

        @Override
        public synchronized void write(String path, byte[] data, long modified) throws IOException {
            File f = new File(mFiles, path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            f.setLastModified(modified);
        }

        @Override
        public synchronized void allocate(String path, long size) throws IOException {
            try (RandomAccessFile f = new RandomAccessFile(new File(mFiles, path), "rw")) {
                f.setLength(size);
            }
        }

        @Override
        public synchronized byte[] read(String path) throws IOException {
            File f = new File(mFiles, path);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }

        @Override
        public synchronized List<String> list(String path) {
            String[] names = new File(mFiles, path).list();
            return names == null ? null : Stream.of(names).sorted().toList();
        }

        @Override
        public synchronized boolean delete(String path) {
            return new File(mFiles, path).delete();
        }

        @Override
        public synchronized int trashed() {
            return mTrash.list().length;
        }

        @Override
        public synchronized boolean uploading() {
            return mTmp.list().length > 0;
        }

        private Object call(String api, Map<String, Object> p) throws Fail, IOException {
            switch (api) {
            case "/smapi/getList/": {
                File dir = file(str(p, "path"));
                if (!dir.isDirectory()) throw new Fail(404, 0);
                File[] children = dir.listFiles();
                Arrays.sort(children);
                List<Object> items = new ArrayList<>();
                for (File f : children) items.add(item(f, rel(f), f.lastModified()));
                return ok(200, "response", Map.of("info", info(1, items.size(), 1), "items", items));
            }
            case "/smapi/get/": {
                File f = existingFile(p);
                return new Bin(contentType(f), new FileInputStream(f), f.length());
            }
            case "/smapi/downLoadExtension/": {
                File f = existingFile(p);
                if (!p.containsKey("filekey")) {
                    String key = UUID.randomUUID().toString();
                    mFileKeys.put(key, rel(f));
                    return ok(100, "filekey", key);
                }
                if (!rel(f).equals(mFileKeys.get(str(p, "filekey")))) throw new Fail(400, 203);
                long start = Long.parseLong(str(p, "startposition"));
                InputStream in = new FileInputStream(f);
                in.skipNBytes(start);
                return new Bin(contentType(f), in, f.length() - start);
            }
            case "/smapi/upLoad/": {
                byte[] data = (byte[]) p.get("file");
                Files.write(target(p, data.length).toPath(), data);
                return ok(200);
            }
            case "/smapi/upLoadExtension/": {
                Matcher m = RANGE.matcher(str(p, "contentrange"));
                if (!m.matches()) throw new Fail(400, 203);
                long start = Long.parseLong(m.group(1)), end = Long.parseLong(m.group(2));
                long chksum = Long.parseLong(str(p, "chksum"), 16);
                String key = (String) p.get("contentkey");
                if (key == null) {
                    File target = target(p, Long.parseLong(m.group(3)));
                    key = UUID.randomUUID().toString();
                    File tmp = new File(mTmp, key);
                    Files.write(tmp.toPath(), new byte[0]);
                    mUploads.put(key, new Upload(target, Long.parseLong(m.group(3)), chksum, new CRC32(), tmp));
                } else {
                    Upload u = mUploads.get(key);
                    byte[] data = (byte[]) p.get("file");
                    if (u == null || start != u.tmp().length() || end - start + 1 != data.length || end >= u.total()) {
                        throw new Fail(400, 203);
                    }
                    u.crc().update(data);
                    boolean last = end + 1 == u.total();
                    if (u.crc().getValue() != chksum || last && chksum != u.wholeCrc()) {
                        mUploads.remove(key);
                        u.tmp().delete();
                        throw new Fail(200, 204);
                    }
                    Files.write(u.tmp().toPath(), data, StandardOpenOption.APPEND);
                    if (last) {
                        mUploads.remove(key);
                        Files.move(u.tmp().toPath(), u.target().toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                return ok(100, "contentkey", key, "contentrange", str(p, "contentrange"), "chksum", str(p, "chksum"));
            }
            case "/smapi/mkdir/": {
                File d = file(str(p, "path"));
                if (d.exists() || !d.mkdirs()) throw new Fail(409, 0);
                return ok(200);
            }
            case "/smapi/move/": {
                File src = existing(str(p, "srcpath")), dst = file(str(p, "destpath"));
                if (dst.exists()) throw new Fail(409, 0);
                if (!dst.getParentFile().isDirectory()) throw new Fail(404, 0);
                Files.move(src.toPath(), dst.toPath());
                return ok(100);
            }
            case "/smapi/delete/": {
                File f = existing(str(p, "path"));
                if (Boolean.parseBoolean(str(p, "physical"))) {
                    remove(f);
                } else {
                    File entry = trashEntry(rel(f));
                    remove(entry);
                    entry.mkdirs();
                    Files.writeString(new File(entry, "path").toPath(), rel(f));
                    Files.move(f.toPath(), new File(entry, "item").toPath());
                }
                return ok(200);
            }
            case "/smapi/trash/getDelList/": {
                List<File> all = trashEntries();
                int count = p.containsKey("count") ? Integer.parseInt(str(p, "count")) : Math.max(all.size(), 1);
                int page = p.containsKey("page") ? Integer.parseInt(str(p, "page")) : 1;
                List<Object> items = new ArrayList<>();
                for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
                    File e = all.get(i);
                    File path = new File(e, "path");
                    items.add(item(new File(e, "item"), Files.readString(path.toPath()), path.lastModified()));
                }
                return ok(100, "info", info((all.size() + count - 1) / count, all.size(), page), "items", items);
            }
            case "/smapi/trash/restore/": {
                File target = file(str(p, "path"));
                File entry = trashEntry(rel(target));
                if (!entry.exists()) throw new Fail(404, 202);
                if (target.exists()) throw new Fail(409, 0);
                target.getParentFile().mkdirs();
                Files.move(new File(entry, "item").toPath(), target.toPath());
                remove(entry);
                return ok(100);
            }
            case "/smapi/trash/compDel/": {
                String path = rel(file(str(p, "path")));
                if (!path.equals("/") && !trashEntry(path).exists()) throw new Fail(404, 0);
                for (File e : path.equals("/") ? trashEntries() : List.of(trashEntry(path))) remove(e);
                return ok(100);
            }
            case "/smapi/account/getStorageInfo/": {
                long real = size(mFiles), trash = trashSize();
                return ok(100, "maxsize", mCapacity, "usesize", real + trash, "realsize", real, "trashsize", trash);
            }
            default:
                throw new Fail(501, 0);
            }
        }

        /** アップロード先 (path = フォルダ, filename = 名前)。容量超過は 507 */
        private File target(Map<String, Object> p, long size) throws Fail, IOException {
            File t = file(str(p, "path") + "/" + str(p, "filename"));
            if (!t.getParentFile().isDirectory()) throw new Fail(404, 209);
            if (t.isDirectory()) throw new Fail(409, 400);
            if (t.exists() && "abort".equals(p.get("confrictmode"))) throw new Fail(409, 0);
            if (size(mFiles) + trashSize() + size > mCapacity) throw new Fail(507, 207);
            return t;
        }

        private File file(String path) throws Fail {
            Path n = new File(mFiles, path).toPath().normalize();
            if (!n.startsWith(mFiles.toPath())) throw new Fail(400, 203);
            return n.toFile();
        }

        private File existing(String path) throws Fail {
            File f = file(path);
            if (!f.exists()) throw new Fail(404, 211);
            return f;
        }

        private File existingFile(Map<String, Object> p) throws Fail {
            File f = existing(str(p, "path"));
            if (!f.isFile()) throw new Fail(404, 211);
            return f;
        }

        private String rel(File f) {
            return "/" + mFiles.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        }

        private File trashEntry(String path) {
            return new File(mTrash, UUID.nameUUIDFromBytes(path.getBytes(UTF_8)).toString());
        }

        /** 削除日時の新しい順 */
        private List<File> trashEntries() {
            List<File> l = new ArrayList<>(Arrays.asList(mTrash.listFiles()));
            l.sort(Comparator.comparingLong((File e) -> new File(e, "path").lastModified()).reversed());
            return l;
        }

        private long trashSize() throws IOException {
            long s = 0;
            for (File e : trashEntries()) s += size(new File(e, "item"));
            return s;
        }
    }

    private static long size(File f) throws IOException {
        if (!f.exists()) return 0;
        try (Stream<Path> s = Files.walk(f.toPath())) {
            return s.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
        }
    }

    private static void remove(File f) throws IOException {
        if (!f.exists()) return;
        try (Stream<Path> s = Files.walk(f.toPath())) {
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }

    private static String contentType(File f) {
        String t = URLConnection.guessContentTypeFromName(f.getName());
        return t != null ? t : "application/octet-stream";
    }

    private static Map<String, Object> item(File f, String href, long time) {
        boolean dir = f.isDirectory();
        long size = dir ? 0 : f.length();
        String name = href.substring(href.lastIndexOf('/') + 1);
        return Map.of("ticketcount", 0, "href", href, "name", name, "displayname", name, "displaypath", href,
                "prop", Map.of("size", String.valueOf(size), "actualsize", size,
                        "contenttype", dir ? DIR_TYPE : contentType(f),
                        "datetime", DATETIME.format(Instant.ofEpochMilli(time))));
    }

    private static Map<String, Object> info(int pages, int allitems, int page) {
        return Map.of("pages", pages, "allitems", allitems, "page", page);
    }

    private static Map<String, Object> ok(int resultCode, Object... kv) {
        Map<String, Object> m = result(resultCode, 200);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> result(int resultCode, int statusCode) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", resultCode);
        m.put("status", Map.of("statusCode", statusCode, "message", statusCode == 200 ? "OK" : "NG"));
        return m;
    }

    private static String str(Map<String, Object> p, String key) throws Fail {
        Object v = p.get(key);
        if (!(v instanceof String s)) throw new Fail(400, 201);
        return s;
    }

    /** クエリと multipart/form-data (文字列の部分は String、filename 付きの部分は byte[] と "filename") */
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return p;
        String delimiter = "\r\n--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String[] parts = ("\r\n" + new String(ex.getRequestBody().readAllBytes(), ISO_8859_1))
                .split(Pattern.quote(delimiter));
        for (int i = 1; i < parts.length - 1; i++) {
            int h = parts[i].indexOf("\r\n\r\n");
            String head = new String(parts[i].substring(0, h).getBytes(ISO_8859_1), UTF_8);
            byte[] body = parts[i].substring(h + 4).getBytes(ISO_8859_1);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                p.put("filename", f.group(1));
                p.put(n.group(1), body);
            } else {
                p.put(n.group(1), new String(body, UTF_8));
            }
        }
        return p;
    }
}
