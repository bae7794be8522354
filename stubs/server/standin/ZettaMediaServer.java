/*
 * ZettaMedia ストレージ API の代替: a small working replacement of the ZettaMedia storage API written for this
 * project, serving the /app/*.php paths the app (jp.co.ralmevia.zettamedia) calls. Every request is signed
 * (a = MD5 of snack + c_code + the call's values, s = snack); the c_code of a snack comes from the contract
 * stand-in. It works on a folder of its own: <root>/index.json = all entries (folders, files, recycle bin),
 * <root>/<usr_fileno> = a file's data.
 */
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Map.entry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

public class ZettaMediaServer implements StoredFiles {
    private static final long ROOT = 1;
    /** 署名に入る値 (snack + c_code の後にこの順で。fileWrite は block_data の生バイトが続く) */
    private static final Map<String, List<String>> SIGNED = Map.ofEntries(
            entry("serviceLogin", List.of("t")),
            entry("fileSelect", List.of("p_no", "limit", "name_next")),
            entry("fileInsert", List.of("p_no", "name", "type")),
            entry("getFileLocation", List.of("usr_fileno", "file_size")),
            entry("fileWrite", List.of("j", "pos", "block_size")),
            entry("setUploadComplete", List.of("usr_fileno", "total_size")),
            entry("fileRead", List.of("usr_fileno", "name")),
            entry("fileMove", List.of("usr_fileno", "p_no")),
            entry("fileRename", List.of("usr_fileno", "name")),
            entry("fileDelete", List.of("usr_fileno", "full_path")),
            entry("fileDestroy", List.of("usr_fileno")),
            entry("recycleBinSelect", List.of("limit", "usr_fileno_next")),
            entry("makeRecoverPath", List.of("recover_path")),
            entry("recycleBinRecover", List.of("usr_fileno", "p_no")),
            entry("recycleBinDestroy", List.of("usr_fileno")),
            entry("recycleBinEmpty", List.of()),
            entry("getUsedCapa", List.of()));

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final File mRoot;
    private final File mIndex;
    private final long mCapacity;
    private final Function<String, String> mSecrets;
    private final TreeMap<Long, Entry> mEntries = new TreeMap<>();
    private final Map<String, Long> mJuices = new HashMap<>();

    /** ZettaMediaFileInfo / ZettaMediaDelFileInfo の形 (delete_tm != 0 = ごみ箱の中)。index.json もこの形 */
    public static class Entry {
        public long usr_fileno;
        public long p_no;
        public String name;
        public long user_no = 1;
        public int type;
        public int up_ok_flag;
        public long file_size;
        public long regist_tm;
        public long modify_tm;
        public long access_tm;
        public long delete_tm;
        public String recover_path;
    }

    private static class Fail extends Exception {
        final int mRetval;

        Fail(int retval) {
            super(null, null, false, false);
            mRetval = retval;
        }
    }

    /** port 0 = ephemeral; capacity in bytes; secrets gives the c_code issued with a snack (null = none). */
    public ZettaMediaServer(int port, File root, long capacity, Function<String, String> secrets) throws IOException {
        mRoot = root;
        mIndex = new File(root, "index.json");
        root.mkdirs();
        mCapacity = capacity;
        mSecrets = secrets;
        if (mIndex.exists()) {
            List<Entry> index = JSON.decode(Files.readString(mIndex.toPath()), new TypeReference<List<Entry>>() {});
            for (Entry e : index) {
                mEntries.put(e.usr_fileno, e);
            }
        } else {
            add(0, "", 1);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/app/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    /** 契約 (18080)、FreeBit (18081)、ZettaMedia (18082) の stand-in を起動する。args: [データフォルダ] [accounts.json] */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "target/freebit-data");
        ContractServer contract = new ContractServer(18080,
                args.length > 1 ? new File(args[1]) : ContractServer.DEFAULT_ACCOUNTS);
        new FreeBitServer(18081, data, 5L << 30, contract::storageOwner).start();
        new ZettaMediaServer(18082, new File(data, "zettamedia"), 5L << 30, contract::zettaMediaSecret).start();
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

    @Override
    public synchronized void mkdirs(String path) throws Exception {
        folderAt(path);
    }

    @Override
    public synchronized void write(String path, byte[] data, long modified) throws Exception {
        Entry f = put(path, data.length);
        Files.write(data(f).toPath(), data);
        f.regist_tm = f.modify_tm = modified / 1000;
    }

    @Override
    public synchronized void allocate(String path, long size) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(data(put(path, size)), "rw")) {
            f.setLength(size);
        }
    }

    @Override
    public synchronized byte[] read(String path) throws IOException {
        Entry e = find(path);
        return e == null || e.type != 2 || e.up_ok_flag == 0 ? null : Files.readAllBytes(data(e).toPath());
    }

    @Override
    public synchronized List<String> list(String path) {
        Entry e = find(path);
        return e == null || e.type != 1 ? null : children(e.usr_fileno).stream().map(c -> c.name).toList();
    }

    @Override
    public synchronized boolean delete(String path) {
        Entry e = find(path);
        if (e != null) remove(e);
        return e != null;
    }

    @Override
    public synchronized int trashed() {
        return (int) mEntries.values().stream().filter(e -> e.delete_tm != 0).count();
    }

    @Override
    public synchronized boolean uploading() {
        return !mJuices.isEmpty();
    }

    /** アップロードが済んだファイルを置く (同じ名前があれば置き換える) */
    private Entry put(String path, long size) throws Fail {
        int i = path.lastIndexOf('/');
        long dir = folderAt(path.substring(0, Math.max(i, 0))).usr_fileno;
        String name = path.substring(i + 1);
        Entry old = child(dir, name);
        if (old != null) remove(old);
        Entry f = add(dir, name, 2);
        f.up_ok_flag = 1;
        f.file_size = size;
        return f;
    }

    /** path のフォルダ。無い階層は作る */
    private Entry folderAt(String path) throws Fail {
        Entry dir = mEntries.get(ROOT);
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            Entry c = child(dir.usr_fileno, name);
            dir = c != null ? c : add(dir.usr_fileno, name, 1);
            if (dir.type != 1) throw new Fail(-999);
        }
        return dir;
    }

    /** path ("/Documents/a.txt") にある (ごみ箱に入っていない) エントリ。無ければ null */
    private Entry find(String path) {
        Entry e = mEntries.get(ROOT);
        for (String name : path.split("/")) {
            if (e != null && !name.isEmpty()) e = child(e.usr_fileno, name);
        }
        return e;
    }

    private void handle(HttpExchange ex) throws IOException {
        String api = ex.getRequestURI().getPath().replaceFirst("^/app/(\\w+)\\.php$", "$1");
        if (!SIGNED.containsKey(api)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Object out = null;
        int retval = 0;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, ISO_8859_1);
            byte[] block = null;
            if (api.equals("fileWrite")) {
                int i = text.indexOf("block_data=");
                block = Arrays.copyOfRange(body, i + 11, body.length);
                text = text.substring(0, i);
            }
            Map<String, String> p = new HashMap<>();
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
            String code = mSecrets.apply(String.valueOf(p.get("s")));
            if (code == null) throw new Fail(-1);
            StringBuilder signed = new StringBuilder(p.get("s")).append(code);
            for (String name : SIGNED.get(api)) signed.append(p.get(name));
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(signed.toString().getBytes(UTF_8));
            if (block != null) md5.update(block);
            if (!HexFormat.of().formatHex(md5.digest()).equals(p.get("a"))) throw new Fail(-1);
            synchronized (this) {
                out = call(api, p, block);
                Files.writeString(mIndex.toPath(), JSON.encode(mEntries.values()));
            }
        } catch (Fail f) {
            retval = f.mRetval;
        } catch (Exception e) {
            retval = -3;
        }
        try (ex) {
            if (out instanceof File f) {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
                try (OutputStream o = ex.getResponseBody()) {
                    Files.copy(f.toPath(), o);
                }
                return;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("retval", retval);
            if (out != null) r.put("output", out);
            byte[] json = JSON.encode(r).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // fileRead は本文がデータなので、失敗は HTTP ステータスで返す
            int http = retval == 0 || !api.equals("fileRead") ? 200 : retval == -6 ? 404 : retval == -3 ? 500 : 400;
            ex.sendResponseHeaders(http, json.length);
            ex.getResponseBody().write(json);
        }
    }

    private Object call(String api, Map<String, String> p, byte[] block) throws Fail, IOException {
        switch (api) {
        case "serviceLogin":
            return Map.of("p_no", ROOT);
        case "fileSelect": {
            String next = p.get("name_next");
            List<Entry> l = children(folder(num(p, "p_no")).usr_fileno).stream()
                    .filter(e -> e.name.compareTo(next) > 0).toList();
            return page(l, Integer.parseInt(p.get("limit")), "file_info");
        }
        case "fileInsert": {
            long dir = folder(num(p, "p_no")).usr_fileno;
            int type = Integer.parseInt(p.get("type"));
            Entry old = child(dir, p.get("name"));
            if (old != null) {
                // 前回のアップロードが終わらなかったファイルだけは作り直せる
                if (type == 1 || old.type == 1 || old.up_ok_flag == 1) throw new Fail(-112);
                remove(old);
            }
            return Map.of("file_info", List.of(add(dir, p.get("name"), type)));
        }
        case "getFileLocation": {
            Entry f = file(p);
            if (f.up_ok_flag == 1) throw new Fail(-314);
            if (used() + Long.parseLong(p.get("file_size")) > mCapacity) throw new Fail(-203);
            String j = UUID.randomUUID().toString();
            mJuices.put(j, f.usr_fileno);
            Files.write(data(f).toPath(), new byte[0]);
            return Map.of("fsc_ip", "127.0.0.1", "fsc_port", port(), "j", j);
        }
        case "fileWrite": {
            Long no = mJuices.get(p.get("j"));
            if (no == null || !no.toString().equals(p.get("usr_fileno"))) throw new Fail(-924);
            if (block.length != Integer.parseInt(p.get("block_size"))) throw new Fail(-927);
            try (FileChannel c = FileChannel.open(data(mEntries.get(no)).toPath(), StandardOpenOption.WRITE)) {
                c.write(ByteBuffer.wrap(block), Long.parseLong(p.get("pos")));
            }
            return null;
        }
        case "setUploadComplete": {
            Entry f = file(p);
            if (f.up_ok_flag == 1) throw new Fail(-113);
            long size = Long.parseLong(p.get("total_size"));
            if (data(f).length() != size) throw new Fail(-777);
            mJuices.values().remove(f.usr_fileno);
            f.up_ok_flag = 1;
            f.file_size = size;
            f.modify_tm = now();
            return null;
        }
        case "fileRead": {
            Entry f = file(p);
            if (f.up_ok_flag == 0) throw new Fail(-6);
            return data(f);
        }
        case "fileMove": {
            Entry f = live(num(p, "usr_fileno")), dir = mEntries.get(num(p, "p_no"));
            if (!alive(dir)) throw new Fail(-202);
            if (dir.type != 1) throw new Fail(-205);
            if (child(dir.usr_fileno, f.name) != null) throw new Fail(-301);
            f.p_no = dir.usr_fileno;
            return null;
        }
        case "fileRename": {
            Entry f = live(num(p, "usr_fileno"));
            if (child(f.p_no, p.get("name")) != null) throw new Fail(-301);
            f.name = p.get("name");
            f.modify_tm = now();
            return null;
        }
        case "fileDelete": {
            Entry f = live(num(p, "usr_fileno"));
            f.delete_tm = now();
            f.recover_path = p.get("full_path");
            return null;
        }
        case "fileDestroy":
            remove(live(num(p, "usr_fileno")));
            return null;
        case "recycleBinSelect": {
            long next = num(p, "usr_fileno_next");
            List<Entry> l = mEntries.values().stream().filter(e -> e.delete_tm != 0 && e.usr_fileno > next).toList();
            return page(l, Integer.parseInt(p.get("limit")), "del_file_info");
        }
        case "makeRecoverPath":
            return Map.of("p_no", folderAt(p.get("recover_path")).usr_fileno);
        case "recycleBinRecover": {
            Entry f = trashed(num(p, "usr_fileno")), dir = mEntries.get(num(p, "p_no"));
            if (!alive(dir) || dir.type != 1) throw new Fail(-102);
            if (child(dir.usr_fileno, f.name) != null) throw new Fail(-301);
            f.p_no = dir.usr_fileno;
            f.delete_tm = 0;
            f.recover_path = null;
            return null;
        }
        case "recycleBinDestroy":
            remove(trashed(num(p, "usr_fileno")));
            return null;
        case "recycleBinEmpty":
            for (Entry e : new ArrayList<>(mEntries.values())) {
                if (e.delete_tm != 0) remove(e);
            }
            return null;
        default: // getUsedCapa
            return Map.of("used_size", String.valueOf(used()), "capa_size", String.valueOf(mCapacity));
        }
    }

    private static Map<String, Object> page(List<Entry> l, int limit, String key) {
        List<Entry> page = l.subList(0, Math.min(limit, l.size()));
        return Map.of("more", l.size() > limit ? 1 : 0, "count", page.size(), key, page);
    }

    private Entry add(long dir, String name, int type) {
        Entry e = new Entry();
        e.usr_fileno = mEntries.isEmpty() ? ROOT : mEntries.lastKey() + 1;
        e.p_no = dir;
        e.name = name;
        e.type = type;
        e.up_ok_flag = type == 1 ? 1 : 0;
        e.regist_tm = e.modify_tm = e.access_tm = now();
        mEntries.put(e.usr_fileno, e);
        return e;
    }

    /** エントリとその下をすべて消す */
    private void remove(Entry e) {
        for (Entry c : new ArrayList<>(mEntries.values())) {
            if (c.p_no == e.usr_fileno) remove(c);
        }
        mEntries.remove(e.usr_fileno);
        data(e).delete();
    }

    /** ごみ箱にもごみ箱の中のフォルダにも入っていない */
    private boolean alive(Entry e) {
        return e != null && e.delete_tm == 0 && (e.usr_fileno == ROOT || alive(mEntries.get(e.p_no)));
    }

    private Entry live(long no) throws Fail {
        Entry e = mEntries.get(no);
        if (!alive(e)) throw new Fail(-6);
        return e;
    }

    private Entry folder(long no) throws Fail {
        Entry e = live(no);
        if (e.type != 1) throw new Fail(-6);
        return e;
    }

    private Entry file(Map<String, String> p) throws Fail {
        Entry e = live(num(p, "usr_fileno"));
        if (e.type != 2) throw new Fail(-211);
        return e;
    }

    private Entry trashed(long no) throws Fail {
        Entry e = mEntries.get(no);
        if (e == null || e.delete_tm == 0) throw new Fail(-6);
        return e;
    }

    private List<Entry> children(long dir) {
        return mEntries.values().stream().filter(e -> e.p_no == dir && e.delete_tm == 0)
                .sorted(Comparator.comparing((Entry e) -> e.name)).toList();
    }

    private Entry child(long dir, String name) {
        return children(dir).stream().filter(e -> e.name.equals(name)).findFirst().orElse(null);
    }

    private long used() {
        return mEntries.values().stream().mapToLong(e -> e.file_size).sum();
    }

    private File data(Entry e) {
        return new File(mRoot, String.valueOf(e.usr_fileno));
    }

    private static long num(Map<String, String> p, String key) {
        return Long.parseLong(p.get(key));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
