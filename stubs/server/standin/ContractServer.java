// A plain stand-in for the app's contract server, written for this project: serves only the /webapi
// paths the app calls (parameters in ussite_* headers, JSON body with "status"), plus the terms-of-use
// text, help page and version file. Accounts come from accounts.json beside this file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

public class ContractServer {

    public static final File DEFAULT_ACCOUNTS = new File("stubs/server/standin/accounts.json");

    public static class Message {
        public String sentence;
        public int count;
    }

    public static class Device {
        public String deviceId;
        public String serialno;
        public String deviceName;
        public String os;
        public String version;
    }

    public static class Account {
        public String email;
        public String password;
        public String cloudPlanName;
        public String storageSettingName;
        public int storageType;
        public String capacity;
        public int trashBoxMaxDay;
        public String secretKey;
        public String cmid;
        public int accountStatus;
        public List<Map<String, String>> baseSettings;
        public Message message;
        public List<Device> devices = new ArrayList<Device>();
    }

    private static class Session {
        Account account;
        long expires;
        String storageToken;
    }

    private final HttpServer mServer;
    private final Map<String, Account> mAccounts = new LinkedHashMap<String, Account>();
    private final Map<String, Session> mSessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, String> mLatestTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mLatestKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mStorageTokens = new ConcurrentHashMap<String, String>();
    private volatile int mStoragePort = 18081;
    private final Map<String, String> mZettaMediaSecrets = new ConcurrentHashMap<String, String>();
    private volatile int mZettaMediaPort = 18082;
    private volatile String mVersion = "1.0";
    private volatile long mKeyLifetime = 3600 * 1000L;

    public ContractServer(int port, File accounts) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(accounts.toPath()), StandardCharsets.UTF_8)) {
            List<Account> list = JSON.decode(r, new TypeReference<List<Account>>() {});
            for (Account a : list) {
                mAccounts.put(a.email, a);
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new ContractServer(18080, args.length > 0 ? new File(args[0]) : DEFAULT_ACCOUNTS).start();
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** FreeBit stand-in の API ポート (getStorageServerInfo が返す) */
    public void setStoragePort(int port) {
        mStoragePort = port;
    }

    /** ZettaMedia stand-in のポート (storageType 1 のアカウントに getStorageServerInfo が返す) */
    public void setZettaMediaPort(int port) {
        mZettaMediaPort = port;
    }

    /** getStorageTicket が snack と組で発行した c_code (無ければ null) */
    public String zettaMediaSecret(String snack) {
        return mZettaMediaSecrets.get(snack);
    }

    /** これから発行する認証キーの有効期間 (ミリ秒) */
    public void setKeyLifetime(long millis) {
        mKeyLifetime = millis;
    }

    /** /version.txt で返すバージョン */
    public void setVersion(String version) {
        mVersion = version;
    }

    /** 最後のログインで発行した認証キー */
    public String authKey(String email) {
        return mLatestKeys.get(email);
    }

    /** 最後のログインで発行したストレージトークン */
    public String storageToken(String email) {
        return mLatestTokens.get(email);
    }

    /** The account that the storage token was issued to (null: no such token) */
    public String storageOwner(String token) {
        return mStorageTokens.get(token);
    }

    /** 発行済みの認証キーをすべて期限切れにする (次の呼び出しが 106 になる) */
    public void expireKeys() {
        for (Session s : mSessions.values()) {
            s.expires = 0;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        switch (path) {
        case "/terms.txt":
            send(ex, 200, "text/plain; charset=UTF-8", "利用規約\n\nこれはスタンドインサーバーの利用規約です。\n");
            return;
        case "/help.html":
            send(ex, 200, "text/html; charset=UTF-8", "<html><body><h1>Help</h1></body></html>");
            return;
        case "/version.txt":
            send(ex, 200, "text/plain; charset=US-ASCII", mVersion + ",");
            return;
        case "/webapi/redirect":
            Map<String, String> form = new LinkedHashMap<String, String>();
            for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    form.put(kv.substring(0, i), kv.substring(i + 1));
                }
            }
            send(ex, 200, "text/html; charset=UTF-8", "<html><body><p>viewid: " + form.get("ussite_viewid")
                    + "</p><p>email: " + form.get("ussite_email") + "</p></body></html>");
            return;
        default:
            if (!path.startsWith("/webapi/")) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
        }
        send(ex, 200, "application/json; charset=UTF-8", JSON.encode(api(path.substring(8), ex)));
    }

    private Map<String, Object> api(String name, HttpExchange ex) throws IOException {
        if (name.equals("login")) {
            Account a = mAccounts.get(h(ex, "email"));
            if (a == null) {
                return r(102);
            }
            if (!a.password.equals(h(ex, "password"))) {
                return r(103);
            }
            Session s = new Session();
            s.account = a;
            s.expires = System.currentTimeMillis() + mKeyLifetime;
            s.storageToken = UUID.randomUUID().toString().replace("-", "");
            String key = UUID.randomUUID().toString();
            mSessions.put(key, s);
            mStorageTokens.put(s.storageToken, a.email);
            mLatestTokens.put(a.email, s.storageToken);
            mLatestKeys.put(a.email, key);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            f.setTimeZone(TimeZone.getTimeZone("GMT+9"));
            return r(1, "authKey", key, "expiration", f.format(new Date(s.expires)),
                    "storageCapacity", a.capacity, "cmid", a.cmid);
        }
        Session s = mSessions.get(h(ex, "authkey"));
        if (s == null) {
            return r(105);
        }
        if (s.expires < System.currentTimeMillis()) {
            return r(106);
        }
        Account a = s.account;
        String id = h(ex, "deviceid");
        switch (name) {
        case "logout":
            mSessions.remove(h(ex, "authkey"));
            return r(1);
        case "getContractInfo":
            return r(1, "cmid", a.cmid, "mailAddress", a.email, "cloudPlanName", a.cloudPlanName,
                    "storageSettingName", a.storageSettingName, "storageCapacity", a.capacity,
                    "accountStatus", a.accountStatus, "trashBoxMaxDay", a.trashBoxMaxDay, "storageType", a.storageType);
        case "checkDevice": {
            // deviceid があれば ID で、なければ serialno で端末を探す
            String serial = h(ex, "serialno");
            Device mine = null;
            Device other = null;
            for (Account o : mAccounts.values()) {
                for (Device d : o.devices) {
                    if (id.isEmpty() ? serial.equals(d.serialno) : id.equals(d.deviceId)) {
                        if (o == a && serial.equals(d.serialno)) {
                            mine = d;
                        } else {
                            other = d;
                        }
                    }
                }
            }
            if (mine != null) {
                return r(110, "deviceId", mine.deviceId);
            }
            if (other != null) {
                return r(112, "deviceId", other.deviceId);
            }
            if (id.isEmpty() && !a.devices.isEmpty()) {
                return r(113, "device", a.devices);
            }
            return r(111, "deviceId", id.isEmpty() ? UUID.randomUUID().toString() : id);
        }
        case "setDeviceInfo": {
            Device d = find(a, id);
            if (d == null) {
                d = new Device();
                d.deviceId = id.isEmpty() ? UUID.randomUUID().toString() : id;
                a.devices.add(d);
            }
            d.serialno = h(ex, "serialno");
            d.os = h(ex, "os");
            d.deviceName = URLDecoder.decode(h(ex, "devicename"), "UTF-8");
            d.version = URLDecoder.decode(h(ex, "version"), "UTF-8");
            return r(1, "deviceId", d.deviceId);
        }
        case "getDeviceName": {
            Device d = find(a, id);
            return r(1, "deviceName", d == null ? null : d.deviceName);
        }
        case "getAllDeviceInfo":
            return r(1, "device", a.devices);
        case "getStorageTicket":
            if (a.storageType == 1) {
                String snack = UUID.randomUUID().toString().replace("-", "");
                String ccode = UUID.randomUUID().toString().replace("-", "");
                mZettaMediaSecrets.put(snack, ccode);
                return r(1, "storageType", a.storageType, "ticket", s.storageToken, "snack", snack, "ccode", ccode);
            }
            return r(1, "authKey", s.storageToken, "storageType", a.storageType);
        case "getStorageServerInfo":
            if (a.storageType == 1) {
                List<Object> info = new ArrayList<Object>();
                for (int type = 1; type <= 3; type++) {
                    info.add(r(0, "serverType", type, "storageType", 1,
                            "ipAddress", "127.0.0.1", "port", mZettaMediaPort, "scheme", "http"));
                }
                return r(1, "serverInfo", info);
            }
            return r(1, "serverInfo", List.of(r(0, "serverType", 1, "storageType", 2,
                    "ipAddress", "127.0.0.1", "port", mStoragePort, "scheme", "http")));
        case "getSecretKey":
            return r(1, "secretKey", a.secretKey);
        case "pollingMessage":
            return r(1, "sentence", a.message.sentence, "messagecount", a.message.count, "unreadMsgCount", a.message.count);
        case "getBaseSettingInfo":
            return r(1, "baseSettings", a.baseSettings);
        default:
            return r(999);
        }
    }

    private static Device find(Account a, String id) {
        for (Device d : a.devices) {
            if (d.deviceId.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** ussite_ ヘッダーの値 (無ければ "") */
    private static String h(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst("ussite_" + name);
        return v == null ? "" : v;
    }

    private static Map<String, Object> r(int status, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (status != 0) {
            m.put("status", status);
        }
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
