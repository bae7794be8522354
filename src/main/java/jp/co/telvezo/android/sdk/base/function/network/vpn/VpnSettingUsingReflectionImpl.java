/*
 * Implements VpnSetting by reaching hidden Android VPN classes through reflection and keeping each
 * profile on disk as one serialized platform profile object per directory. Storage lives under the
 * directory returned by VpnManager.getProfilePath, with one subdirectory per profile whose name
 * must equal the stored profile id. Add, update, delete, enable and the list calls each rescan
 * that tree instead of caching it. Public VpnProfile objects become internal profiles, then
 * platform PptpProfile instances through InternalVpnUtils, which InternalVpnSerializer writes and
 * reads back. Connecting and disconnecting go through an actor class loaded from the system
 * settings package, while connection status comes from the vpn.status system property; only PPTP
 * profiles are converted, and other types yield null along each path.
 */
package jp.co.telvezo.android.sdk.base.function.network.vpn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnPptpProfile;
import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Most reflective failures are logged and rethrown as OperationException, which no method here
 * declares, so callers see it as an unchecked exception; a few helpers print the error and return
 * null instead.
 */
class VpnSettingUsingReflectionImpl implements VpnSetting {
    /**
     * Name of the serialized profile file inside each per-profile directory, so a profile lives at
     * the storage root, then its id, then this file name.
     */
    private static final String PROFILE_OBJ_FILE = ".pobj";
    /**
     * System property key read by getVpnStatus; getConnectionStatus maps its text to a VpnStatus
     * value.
     */
    private static final String VPN_STATUS = "vpn.status";
    private static final String VPN_STATUS_OK = "ok";
    private static final String VPN_STATUS_DOWN = "down";
    private static final String SLASH = "/";
    /**
     * Full class name, used as the log tag by every log call, including those in the nested
     * classes.
     */
    private static final String TAG = VpnSettingUsingReflectionImpl.class.getName();
    /** コンテキスト */
    private Context mContext;
    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public VpnSettingUsingReflectionImpl(Context context) {
        SdkLog.i(TAG, "ENTER VpnSettingUsingReflectionImpl");
        // The context is kept for the object's lifetime; getProfilePath uses its class loader and
        // AuthenticationActor uses it for the package manager and files directory.
        mContext = context;
    }
    @Override
    public boolean isEnabled() {
        // True only when the property maps to CONNECTED; an unknown property value yields a null
        // status and therefore false, and exceptions from reading the property propagate.
        return VpnStatus.CONNECTED.equals(getConnectionStatus());
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#getConnectionStatus()
     */
    @Override
    public VpnStatus getConnectionStatus() {
        SdkLog.i(TAG, "getConnectionStatus isEnabled");

        // The property is read on every call; nothing is cached.
        String status = getVpnStatus();
        VpnStatus connectionStatus = null;

        // Mapping: null or empty means never connected, ok means connected, down means
        // disconnected; any other text leaves the result null, so callers must accept a null
        // status.
        if (status == null || status.equals("")) {
            connectionStatus = VpnStatus.NEVERCONNECTED;
        } else if (status.equals(VPN_STATUS_OK)) {
            connectionStatus = VpnStatus.CONNECTED;
        } else if (status.equals(VPN_STATUS_DOWN)) {
            connectionStatus = VpnStatus.DISCONNECTED;
        } else {
            SdkLog.w(TAG, "unknown status.");
        }

        return connectionStatus;
    }
    /**
     * SystemProperty 取得 void.
     * @return VPNステータス.
     */
    private String getVpnStatus() {
        // The system class loader is used to reach SystemProperties by name; get(String) is
        // static, so invoke below receives a null target.
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        try {
            Class<?> cls = cl.loadClass("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            method.setAccessible(true);

            Object obj = method.invoke(null, VPN_STATUS);
            // A null result also fails this instanceof test and is thrown, so this method never
            // returns null; an empty string is returned as it is.
            if (obj instanceof String) {
                return obj.toString();
            } else {
                throw new OperationException("failed to fetch VPN status");
            }
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#addProfile(jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile)
     */
    @Override
    public boolean addProfile(VpnProfile profile) {
        SdkLog.i(TAG, "ENTER addProfile");

        // A null profile is rejected before any storage is read.
        if (profile == null) {
            throw new IllegalArgumentException("profile is null");
        }
        boolean result = false;

        String profileName = profile.getProfileName();
        // The name is the lookup key used by update, delete and enable, so a name already on disk
        // makes the add return false without writing anything.
        if (!checkDuplicateName(profileName)) {
            // A fresh id becomes both the stored id and the directory name; createInsideProfile
            // returns null for non-PPTP types, which leaves the result false.
            VpnInsideProfile insideProfile = createInsideProfile(createVpnId(), profile);
            if (insideProfile != null) {
                // True only when the serialized file was written.
                result = saveProfileToStorage(insideProfile);
            }
        }
        return result;
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#updateProfile(jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile)
     */
    @Override
    public boolean updateProfile(VpnProfile profile) {
        SdkLog.d(TAG, "ENTER updateProfile");

        if (profile == null) {
            throw new IllegalArgumentException("profile is null");
        }
        boolean result = false;

        // The stored profile is found by the incoming profile's name, so the name cannot be
        // changed through this method; an unknown name returns false.
        VpnInsideProfile oldProfile = getVpnInsideProfile(profile.getProfileName());
        if (oldProfile != null) {
            // The existing id is reused so the rewritten profile lands in the same directory and
            // still passes checkIdConsistency.
            String id = oldProfile.getProfileId();

            if (copyFiles(getProfileDir(id) , getProfileDir(id))) {
                removeProfileFromStorage(oldProfile);
            }

            // Only id, name, server address and encryption flag are set on the rebuilt profile;
            // the stored connection status of oldProfile is not copied over. Saving overwrites the
            // .pobj file in place.
            VpnInsideProfile insideProfile = createInsideProfile(id, profile);
            result = saveProfileToStorage(insideProfile);
        }
        return result;
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#deleteProfile(java.lang.String)
     */
    @Override
    public boolean deleteProfile(String profileName) {
        SdkLog.d(TAG, "ENTER deleteProfile");

        // Returns false both when no stored profile has the name and when its directory could not
        // be removed.
        VpnInsideProfile vpnProfile = getVpnInsideProfile(profileName);
        if (vpnProfile == null) {
            return false;
        }
        return removeProfileFromStorage(vpnProfile);
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#enableProfile(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public boolean enableProfile(String profileName, String username, String password) {
        SdkLog.d(TAG, "ENTER enableProfile");

        // Only stored profiles can be enabled; the credentials are passed straight to the actor
        // and are not saved.
        VpnInsideProfile profile = getVpnInsideProfile(profileName);
        if (profile == null) {
            return false;
        }
        // Converts the stored profile into a platform PptpProfile instance, which the settings
        // actor takes as its VpnProfile argument.
        Object objVpn = InternalVpnUtils.createInternalProfile(profile);

        SdkLog.d(TAG, "enableProfile username " + username + "password ****");
        // connect is invoked reflectively on the settings package's actor; its outcome is not
        // reported back here, so this method does not learn whether the link came up.
        new AuthenticationActor(mContext, objVpn).connect(username, password);

        // CONNECTING is recorded on the inside profile, so the next serialization stores it, and
        // on the platform object handed to the actor.
        profile.setVpnStatus("CONNECTING");
        setState("CONNECTING", objVpn);

        // Removing and then saving rewrites the profile file with the new status; serialize
        // recreates the directory deleted here before writing.
        removeProfileFromStorage(profile);

        if (!saveProfileToStorage(profile)) {
            SdkLog.d(TAG, "enableProfile ステータスの保存に失敗");
        }

        // Returns true once the actor was called, even if saving the status failed.
        return true;
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#disableProfile()
     */
    @Override
    public boolean disableProfile() {
        boolean result = false;

        // Disconnect is attempted only while the status property reports connected; otherwise the
        // result is false.
        if (!isEnabled()) {
            result = false;
        } else {
            Object objVpn = null;
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            try {
                // A blank PptpProfile is built because the actor constructor needs a VpnProfile
                // argument; no stored profile is looked up for disconnecting.
                Class<?> clsVpn = cl.loadClass("android.net.vpn.PptpProfile");
                objVpn = clsVpn.newInstance();
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, "got ClassNotFoundException");
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, "got IllegalAccessException");
                throw new OperationException(e);
            } catch (InstantiationException e) {
                SdkLog.e(TAG, "got InstantiationException");
                throw new OperationException(e);
            }
            // The result is true once the reflective disconnect call returns without exception.
            new AuthenticationActor(mContext, objVpn).disconnect();
            result = true;
        }
        return result;
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#getProfileList()
     */
    @Override
    public List<VpnProfile> getProfileList() {
        SdkLog.i(TAG, "ENTER getProfileList");

        List<VpnProfile> vpnProfileList = Collections.synchronizedList(new ArrayList<VpnProfile>());

        // The storage root is fetched by reflection on each call.
        String path = getProfilePath() + SLASH;
        SdkLog.d(TAG, "ファイルパス " + path);

        File root = new File(path);
        String[] dirs = root.list();
        // File.list returns null when the path is missing, is not a directory or cannot be read;
        // this case returns null rather than an empty list, so callers must check.
        if (dirs == null) {
            SdkLog.d(TAG, "dirs == null " + path);
            vpnProfileList = null;
        } else {
            SdkLog.d(TAG, "dirs != null " + path);

            // Directory order comes from File.list and is not sorted, so list order is not
            // guaranteed between calls.
            for (String dir : dirs) {
                File file = new File(new File(root, dir), PROFILE_OBJ_FILE);
                // Subdirectories without a .pobj file are ignored, as are unreadable files, for
                // which deserializeInside returns null.
                if (file.exists()) {
                    VpnInsideProfile insideProfile = deserializeInside(file);
                    if (insideProfile == null) {
                        SdkLog.d(TAG, "getProfileList: insideProfile == null");
                        continue;
                    }
                    VpnProfile profile = null;
                    VpnType type = insideProfile.getType();
                    // Only PPTP entries are turned into public profiles; any other type leaves
                    // profile null and the entry is dropped below.
                    if (VpnType.PPTP.equals(type)) {
                        VpnPptpInsideProfile pptpInside = (VpnPptpInsideProfile)insideProfile;
                        VpnPptpProfile pptpProfile = new VpnPptpProfile(pptpInside.getProfileName(), pptpInside.getServerAddress());
                        // The encryption flag is carried over through the public enable or disable
                        // calls rather than a constructor argument.
                        if (pptpInside.isEncryptionEnabled()) {
                            pptpProfile.enableEncryption();
                        } else {
                            pptpProfile.disableEncryption();
                        }
                        profile = pptpProfile;
                    }
                    // An entry whose stored id differs from its directory name is skipped, so a
                    // profile file moved or copied into another directory is not listed.
                    if (!checkIdConsistency(dir, insideProfile)) {
                        SdkLog.d(TAG, "checkIdConsistency: false");
                        continue;
                    }
                    if (profile != null) {
                        vpnProfileList.add(profile);
                    }
                }
            }
        }
        return vpnProfileList;
    }
    /* (非 Javadoc)
     * @see jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting#getEnabledProfile()
     */
    @Override
    public VpnProfile getEnabledProfile() {
        VpnProfile vpnProfile = null;
        // A profile is reported only while the status property says connected and some stored
        // profile carries the status text CONNECTED.
        if (isEnabled()) {
            VpnInsideProfile insideProfile = getProfile();
            if (insideProfile != null) {
                // The inside profile is mapped back to its public form by a second scan keyed by
                // name.
                vpnProfile = getVpnProfile(insideProfile.getProfileName());
            }
        }
        return vpnProfile;
    }
    /**
     * 内部的に使うプロファイルを生成する。
     * @param id 一意の識別子
     * @param profile プロファイル
     * @return VPNプロファイル
     */
    private VpnInsideProfile createInsideProfile(String id, VpnProfile profile) {
        VpnInsideProfile insideProfile = null;
        String profileName = profile.getProfileName();
        String serverAddress = profile.getServerAddress();
        // Only PPTP is handled; any other type returns null, which addProfile treats as a failed
        // add.
        VpnProfile.ProfileType type = profile.getType();
        switch (type) {
        case PPTP:
            // The cast relies on getType reporting PPTP only for VpnPptpProfile instances.
            VpnPptpProfile pptpProfile = (VpnPptpProfile)profile;
            VpnPptpInsideProfile pptpInsideProfile = new VpnPptpInsideProfile(profileName, serverAddress);
            // The id is set here, not in the constructor; it decides the storage directory used by
            // serialize.
            pptpInsideProfile.setProfileId(id);
            pptpInsideProfile.setEncryptionEnabled(pptpProfile.isEncryptionEnabled());
            insideProfile = pptpInsideProfile;
            break;
        default:
            break;
        }
        return insideProfile;
    }
    /**
     * 接続に使われているVPNプロファイルを取得する。
     * ドメインサフィックス、ルートアドレスも取得する。
     * @return VPNプロファイル
     */
    private VpnInsideProfile getProfile() {
        VpnInsideProfile insideProfile = null;
        List<VpnInsideProfile> tmpList = Collections.synchronizedList(new ArrayList<VpnInsideProfile>());
        // The empty list created above is replaced by getList's result, which may be null.
        tmpList = getList();
        if (tmpList == null) {
            return insideProfile;
        }
        for (VpnInsideProfile vp : tmpList) {
            // Returns the first profile, in directory order, whose stored status text is
            // CONNECTED; that text is what fromInternalProfile read from the platform object's
            // state.
            if ("CONNECTED".equals(vp.getVpnStatus())) {
                insideProfile = vp;
                break;
            }
        }
        return insideProfile;
    }
    /**
     * VPNプロファイルのリストを取得する。
     * ドメインサフィックス、ルートアドレスも取得する。
     *
     * @return VPNプロファイルのリスト
     */
    private List<VpnInsideProfile> getList() {

        String path = getProfilePath() + SLASH;
        final File root = new File(path);
        String[] dirs = root.list();
        List<VpnInsideProfile> profileList = Collections.synchronizedList(new ArrayList<VpnInsideProfile>());
        // A null directory listing returns null, not an empty list.
        if (dirs == null) {
            SdkLog.d(TAG, "dirs == null " + path);
            profileList = null;
        } else {
            SdkLog.d(TAG, "dirs != null " + path);

            for (String dir : dirs) {
                File file = new File(new File(root, dir), PROFILE_OBJ_FILE);
                if (file.exists()) {
                    // Each readable file goes through fromInternalProfile, so entries carry id,
                    // status, domain suffixes and route list as well as the public fields.
                    VpnInsideProfile profile = deserializeInside(file);
                    if (profile == null) {
                        SdkLog.d(TAG, "getList: profile == null");
                        continue;
                    }
                    SdkLog.d(TAG, "dir :" + dir);
                    SdkLog.d(TAG, "ID :" + profile.getProfileId());

                    // Entries whose id differs from the directory name are dropped, keeping ids
                    // and directories matched for the remove and save paths.
                    if (!checkIdConsistency(dir, profile)) {
                        SdkLog.d(TAG, "!checkIdConsistency(dir, profile))");
                        continue;
                    }

                    profileList.add(profile);
                }
            }
        }
        return profileList;
    }
    /**
     * 保持データからVPNを削除する。
     * @param vpnProfile プロファイル
     * @return 実行結果。<br/>
     */
    private boolean removeProfileFromStorage(VpnInsideProfile vpnProfile) {

        boolean ret = true;

        // プロファイルの削除
        String path = getProfilePath() + SLASH + vpnProfile.getProfileId() + SLASH + PROFILE_OBJ_FILE;
        Log.d(TAG, "Delete Path : " + path);

        File file = new File(path);
        // The file is deleted first because File.delete removes a directory only when it is empty;
        // the result of this first delete is ignored.
        file.delete();
        // プロファイルの保存ディレクトリ削除
        path = getProfilePath() + SLASH + vpnProfile.getProfileId();
        file = new File(path);

        // The return value reflects only the directory removal; any other file left in the
        // directory makes it fail and the method return false.
        if (!file.delete()) {
            ret = false;
        }

        return ret;
    }
    /**
     * VPNプロファイルを取得する。
     * @param profileName 名前
     * @return VPNプロファイル
     */
    private VpnProfile getVpnProfile(String profileName) {

        List<VpnProfile> list = getProfileList();
        VpnProfile vpnProfile = null;
        // Linear search by exact, case-sensitive name over the public list; null when nothing
        // matches.
        for (VpnProfile vp : list) {
            if (vp.getProfileName().equals(profileName)) {
                vpnProfile = vp;
                break;
            }
        }
        return vpnProfile;
    }
    /**
     * VPNプロファイルを取得する。
     * ドメインサフィックス、ルートアドレスも取得する。
     * @param profileName 名前
     * @return VPNプロファイル
     */
    private VpnInsideProfile getVpnInsideProfile(String profileName) {
        VpnInsideProfile vpnProfile = null;
        List<VpnInsideProfile> list = Collections.synchronizedList(new ArrayList<VpnInsideProfile>());
        // プロファイルの一覧を取得する
        list = getList();
        // A missing storage directory is logged as an error and reported as no profile.
        if (list == null) {
            SdkLog.e(TAG, "getVpnInsideProfile list == null");
            return vpnProfile;
        }
        // Names are compared with equals, so matching is case-sensitive; addProfile keeps names
        // unique, so at most one match is expected.
        for (VpnInsideProfile vp : list) {
            if (vp.getProfileName().equals(profileName)) {
                vpnProfile = vp;
                break;
            }
        }
        return vpnProfile;
    }
    /**
     * VPNプロファイル存在チェック
     * @param profileName VPNプロファイル名
     * @return true:既に存在する場合, false:存在しない場合
     * */
    private boolean checkDuplicateName(String profileName) {
        // Only stored PPTP profiles appear in this list, so names of stored profiles of other
        // types are not checked.
        List<VpnProfile> list = getProfileList();
        boolean flg = false;
        for (VpnProfile vpnProfile : list) {
            if (vpnProfile.getProfileName().equals(profileName)) {
                flg = true;
                break;
            }
        }
        return flg;
    }
    /**
     * VPN IDの作成
     * @return VPN ID
     * */
    private String createVpnId() {
        String id;

        // Ids already on disk are collected so a new id does not reuse an existing directory name.
        Set<String> idSet = new HashSet<String>();
        List<VpnInsideProfile> insideProfileList = getList();
        for (VpnInsideProfile vpnProfile : insideProfileList) {
            idSet.add(vpnProfile.getProfileId());
        }
        do {
            // Math.random returns a double in [0, 1); the raw IEEE bits of a non-negative double
            // form a non-negative long, so abs changes nothing and the id is all digits. For
            // example 0.5 has bits 0x3FE0000000000000, giving the 19-digit id 4602678819172646912.
            id = String.valueOf(Math.abs(Double.doubleToLongBits(Math.random())));
        } while (!(id.length() >= 8) || idSet.contains(id));

        return id;
    }
    /**
     * 保持データからVPNプロファイルを追加する。
     *
     * @param profile プロファイル
     * @return 実行結果
     */
    private boolean saveProfileToStorage(VpnInsideProfile profile) {

        // Writes the profile into the directory named by its id, replacing any earlier file there;
        // false when the profile cannot be converted.
        return new InternalVpnSerializer().serialize(profile);
    }
    /**
     * プロファイル保存ディレクトリ取得 void.
     * @return プロファイル保存ディレクトリ.
     */
    private String getProfilePath() {
        SdkLog.i(TAG, "ENTER getProfilePath");

        // The context's class loader resolves the hidden VpnManager class here, unlike the system
        // loader used by the other lookups.
        ClassLoader cl = mContext.getClassLoader();
        try {
            Class<?> cls = cl.loadClass("android.net.vpn.VpnManager");
            Method method = cls.getDeclaredMethod("getProfilePath");
            method.setAccessible(true);
            // getProfilePath is static, so invoke ignores the Class object passed as target; the
            // returned string is the root of all profile storage.
            return (String)method.invoke(cls);
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }
    /**
     * デバイスの最上位ディレクトリ配下のディレクトリを取得する（ディレクトリとIDは合致）
     */
    private String getProfileDir(String id) {
        // Builds root, slash, id, the same layout used by serialize and removeProfileFromStorage.
        return getProfilePath() + SLASH + id;
    }
    /**
     * System画面の接続ステータスの変更を行う。
     * @param state 変更先のステータス
     * @param profile 変更対象のプロファイルインスタンス
     */
    private void setState(String state, Object profile) {
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        Class<?> clsVpnState = null;
        Object[] ary;
        try {
            clsVpnState = cl.loadClass("android.net.vpn.VpnState");
            // getEnumConstants lists the platform VpnState values; the one whose text equals state
            // is applied.
            ary = clsVpnState.getEnumConstants();
            for (Object a : ary) {
                // When no constant matches, for example a misspelled state, nothing is set and no
                // error is raised.
                if (a.toString().equals(state)) {
                    // getMethod finds only public methods, including inherited ones, so setState
                    // must be public on the profile's class or a superclass.
                    Method method = profile.getClass().getMethod("setState", clsVpnState);
                    method.invoke(profile, a);
                    SdkLog.d(TAG, "Set State : " + a.toString());
                    break;
                }
            }

            // The state is read back only for logging; the value is not checked.
            String resState = getVpnState(profile);
            SdkLog.d(TAG, "Get State : " + resState);

        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }
    /**
     * 現在のVPN接続状態を取得する。
     * @param profile 対象のプロファイルインスタンス
     * @return 接続状態
     */
    private String getVpnState(Object profile) {
        try {
            // getState is found by its public signature; the text returned is the state's
            // toString, which for an enum constant is its name unless overridden.
            Method method = profile.getClass().getMethod("getState");
            Object obj = method.invoke(profile);
            SdkLog.d(TAG, "Get State : " + obj.toString());
            return obj.toString();
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }
    /**
     * シリアライズされたデータからオブジェクトを取り出す。
     * @param file データのある場所を指すファイル
     * @return 内部的に使うプロファイル
     */
    private VpnInsideProfile deserializeInside(File file) {
        // Returns null when the file is absent or cannot be read or converted; read errors are
        // printed, not thrown.
        return new InternalVpnSerializer().deserialize(file);
    }

    /**
     * ディレクトリ名と保持プロファイルのIDが整合しているか確認する
     * @param dirName ディレクトリ名
     * @param profile プロファイル
     * @return 整合している場合はtrue
     */
    private boolean checkIdConsistency(String dirName, VpnInsideProfile profile) {
        boolean ret = true;
        // For a directory named 4602678819172646912 holding a profile with that id the result is
        // true; any other id, including null, gives false.
        if (!(dirName.equals(profile.getProfileId()))) {
            SdkLog.d(TAG, "ID inconsistent: " + dirName + " vs " + profile.getProfileId());
            ret = false;
        }
        return ret;
    }
    /**
     * スーパークラスに宣言されたメソッドを実行する。
     * @param <T> invokeTarget
     * @param invokeTarget 対象のインスタンス
     * @param name メソッド名
     * @param parameterTypes メソッドの引数タイプ
     * @param params メソッドの引数
     * @return メソッドの戻り値
     */
    public final static <T> Object invokeSuperClassMethod(final T invokeTarget, final String name,
            final Class<?>[] parameterTypes, final Object[] params) {
        try {
            // Looks only at methods declared on the direct superclass, of any access, not on the
            // target's own class or on higher ancestors; setAccessible allows non-public ones to
            // be called.
            Method method = invokeTarget.getClass().getSuperclass().getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            // Failures, including an exception thrown by the invoked method itself, become
            // OperationException.
            return method.invoke(invokeTarget, params);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, "got InvocationTargetException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        }
    }

    /**
     * ファイルをコピーする。
     * @param sourcePath コピー元
     * @param targetPath コピー先
     * @return コピー元とコピー先が同じ場合はfalse
     */
    private static boolean copyFiles(String sourcePath, String targetPath) {
        // Converts both paths to File and delegates, so the same equality rule applies.
        return copyFiles(new File(sourcePath)
                            , new File(targetPath));
    }

    /**
     * ファイルまたはディレクトリを再帰的にコピーする。
     * @param sourceLocation コピー元
     * @param targetLocation コピー先
     * @return コピー元とコピー先が同じ場合はfalse
     */
    private static boolean copyFiles(File sourceLocation, File targetLocation) {
        boolean ret = true;
        // File.equals compares abstract paths, so a relative and an absolute spelling of one
        // location are not equal; identical paths return false before anything is touched.
        if (sourceLocation.equals(targetLocation)) {
            return false;
        }

        // Directories are copied recursively; mkdir creates only the last level, so the target's
        // parent must already exist.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                // Results of the recursive calls are ignored, so a nested failure does not change
                // the returned value.
                copyFiles(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else if (sourceLocation.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {

                in = new FileInputStream(sourceLocation);
                out = new FileOutputStream(targetLocation);

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // Streams are closed here and again in finally; closing a file stream twice has no
                // further effect, and the finally block covers the exception paths.
                in.close();
                out.close();

            } catch (FileNotFoundException e) {
                SdkLog.e(TAG, "got FileNotFoundException");
                throw new OperationException(e);
            } catch (IOException e) {
                SdkLog.e(TAG, "got IOException(copyFiles)");
                throw new OperationException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }



    /**
     * Inner class, so each instance needs an enclosing object; it wraps one instance of the
     * settings package's actor class and forwards calls to it reflectively.
     */
    class AuthenticationActor {
        private Object mActor;

        @SuppressWarnings("unchecked")
        public AuthenticationActor(Context context, Object profile) {

            try {
                // Finds the installed settings package's APK path; NameNotFoundException is raised
                // when that package is absent.
                String path = context.getPackageManager().getApplicationInfo(
                        "com.android.settings", 0).sourceDir;
                // DexClassLoader loads classes from that APK, writes optimized output to the app's
                // files directory and delegates first to the system class loader, so platform
                // classes resolve from the platform.
                Class<?> cls = new DexClassLoader(path,
                        context.getFilesDir().getAbsolutePath(), null,
                        ClassLoader.getSystemClassLoader())
                        .loadClass("com.android.settings.vpn.AuthenticationActor");

                // Class.forName uses this class's own loader; the constructor lookup needs the
                // exact Context and VpnProfile parameter types.
                Class clazz = Class.forName("android.net.vpn.VpnProfile");
                // clazz.cast checks at runtime that profile is a VpnProfile before it is passed to
                // the constructor.
                mActor = cls.getConstructor(Context.class, clazz).newInstance(mContext,
                        clazz.cast(profile));

            } catch (PackageManager.NameNotFoundException e) {
                SdkLog.e(TAG, "got NameNotFoundException");
                throw new OperationException(e);
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, "got ClassNotFoundException");
                throw new OperationException(e);
            } catch (SecurityException e) {
                SdkLog.e(TAG, "got SecurityException");
                throw new OperationException(e);
            } catch (NoSuchMethodException e) {
                SdkLog.e(TAG, "got NoSuchMethodException");
                throw new OperationException(e);
            } catch (InstantiationException e) {
                SdkLog.e(TAG, "got InstantiationException");
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, "got IllegalAccessException");
                throw new OperationException(e);
            } catch (InvocationTargetException e) {
                SdkLog.e(TAG, "got InvocationTargetException");
                throw new OperationException(e);
            }

        }
        public void connect(String username, String password) {
            if (mActor != null) {
                // Credentials go to the actor's connect(String, String), which must be declared on
                // the actor class itself.
                invoke(mActor, "connect", new Class[] {
                    String.class, String.class
                }, new Object[] {
                        username, password
                });
            }
        }

        public void disconnect() {
            if (mActor != null) {
                // getDeclaredMethod treats null parameter types as an empty list and invoke
                // accepts null arguments for a no-argument call, so this selects disconnect().
                invoke(mActor, "disconnect", null, null);
            }
        }

        @SuppressWarnings("unchecked")
        private <T> T invoke(Object object, String methodName, Class[] clazz, Object[] params) {
            try {
                // getDeclaredMethod searches only the actor's own class, not inherited methods;
                // setAccessible lets non-public methods be called.
                Method method = object.getClass().getDeclaredMethod(methodName, clazz);
                method.setAccessible(true);
                // The cast to T is unchecked because T is erased; the callers here discard the
                // result.
                return (T)method.invoke(object, params);
            } catch (SecurityException e) {
                SdkLog.e(TAG, "invoke failed : " + methodName);
                throw new OperationException(e);
            } catch (NoSuchMethodException e) {
                SdkLog.e(TAG, "invoke failed : " + methodName);
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, "invoke failed : " + methodName);
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, "invoke failed : " + methodName);
                throw new OperationException(e);
            } catch (InvocationTargetException e) {
                SdkLog.e(TAG, "invoke failed : " + methodName);
                throw new OperationException(e);
            }
        }
    }
    /** VPNヘのリフレクションためのユーティリティーを提供する。 */
    static class InternalVpnUtils {
        /** L2TP */
        private static final String TYPE_L2TP = "L2TP";
        /** L2TP_IPSEC_PSK */
        private static final String TYPE_L2TP_IPSEC_PSK = "L2TP_IPSEC_PSK";
        /** L2TP_IPSEC */
        private static final String TYPE_L2TP_IPSEC = "L2TP_IPSEC";
        /** PPTP */
        private static final String TYPE_PPTP = "PPTP";
        /**
         * 内部的に使うプロファイルをVPNで使用されるプロファイルに変換する。
         *
         * @param profile 内部的に使うプロファイル
         * @return VPNへのプロファイル
         */
        public static Object createInternalProfile(VpnInsideProfile profile) {
            Object vpnProfileObj = null;

            ClassLoader cl = ClassLoader.getSystemClassLoader();


            try {
                // Only PPTP profiles are converted; any other type returns null.
                if (VpnType.PPTP.equals(profile.getType())) {
                    VpnPptpInsideProfile pptpProfile = (VpnPptpInsideProfile)profile;
                    Class<?> clsVpnProfile = cl.loadClass("android.net.vpn.PptpProfile");
                    // Requires an accessible no-argument constructor on the platform class.
                    vpnProfileObj = clsVpnProfile.newInstance();

                    // setParam skips null values, so a missing name, server or id leaves the
                    // platform default in place; the setter's parameter type is taken from the
                    // value's class, String here.
                    setParam(clsVpnProfile, vpnProfileObj, "setName", pptpProfile.getProfileName());
                    setParam(clsVpnProfile, vpnProfileObj, "setServerName", pptpProfile.getServerAddress());
                    setParam(clsVpnProfile, vpnProfileObj, "setId", pptpProfile.getProfileId());
                    // The boolean setter needs boolean.class stated explicitly, because the boxed
                    // value's class is Boolean and would not match a primitive parameter.
                    setParam(clsVpnProfile, vpnProfileObj, "setEncryptionEnabled", boolean.class, pptpProfile.isEncryptionEnabled());

                    /****** State ******/
                    Class<?> clsVpnState = cl.loadClass("android.net.vpn.VpnState");

                    // The stored status text is matched against each VpnState constant; a null or
                    // unmatched status leaves the state unset.
                    Object array[] = clsVpnState.getEnumConstants();
                    for (Object a : array) {
                        SdkLog.d(TAG, "State(saveProfileToStorage) : " + a.toString());
                        SdkLog.d(TAG, "State(saveProfileToStorage VpnInsideProfile) : " + profile.getVpnStatus());
                        if (a.toString().equals(profile.getVpnStatus())) {
                            setParam(clsVpnProfile, vpnProfileObj, "setState", clsVpnState, a);
                            break;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, "got ClassNotFoundException");
                throw new OperationException(e);
            } catch (SecurityException e) {
                SdkLog.e(TAG, "got SecurityException");
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, "got IllegalArgumentException");
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, "got IllegalAccessException");
                throw new OperationException(e);
            } catch (InstantiationException e) {
                SdkLog.e(TAG, "got InstantiationException");
                throw new OperationException(e);
            }
            // Exceptions thrown by the invoked setters are already wrapped by setParam as
            // OperationException.
            return vpnProfileObj;

        }
        /**
         * VPNへのプロファイルを内部的に使うプロファイルに変換する。
         *
         * @param profile VPNへのプロファイル
         * @return 内部的に使うプロファイル
         */
        public static VpnInsideProfile fromInternalProfile(Object profile) {
            VpnInsideProfile vpnProfile = null;
            // A null input returns null without any lookup.
            if (profile == null) {
                return vpnProfile;
            }
            Class<?> vpnProfileCls;
            try {
                // Getters are looked up on the base VpnProfile class, so they apply to any
                // subclass instance.
                vpnProfileCls = Class.forName("android.net.vpn.VpnProfile");
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, "got ClassNotFoundException");
                throw new OperationException(e);
            }
            // Each getter failure is printed and yields null instead of throwing, so a partly
            // readable object still converts.
            String type = getTypeName(vpnProfileCls, profile);
            String name = getParam(vpnProfileCls, profile, "getName");
            String serviceName = getParam(vpnProfileCls, profile, "getServerName");
            String id = getParam(vpnProfileCls, profile, "getId");
            // The domain and route results are assigned to String; because getParam's type
            // parameter is erased, the type check happens at these assignments.
            String domain = getParam(vpnProfileCls, profile, "getDomainSuffices");
            String route = getParam(vpnProfileCls, profile, "getRouteList");

            // Only a type whose text is PPTP produces a result; any other type, or a null type,
            // returns null.
            if (TYPE_PPTP.equals(type)) {
                try {
                    Class<?> pptpProfileCls = Class.forName("android.net.vpn.PptpProfile");
                    // Boolean.TRUE.equals turns a null or failed lookup into false.
                    boolean encryptionEnabled = Boolean.TRUE.equals(getParam(pptpProfileCls, profile, "isEncryptionEnabled"));
                    VpnPptpInsideProfile pptpProfile = new VpnPptpInsideProfile(name, serviceName);
                    pptpProfile.setEncryptionEnabled(encryptionEnabled);
                    vpnProfile = pptpProfile;


                    // This reads the saved state into the inside profile. Any failure here is
                    // ignored so the conversion still completes.
                    try {
                        Method method = pptpProfileCls.getMethod("getState");
                        Object obj = method.invoke(profile);
                        SdkLog.d(TAG, "Res State : " + obj.toString());
                        pptpProfile.setVpnStatus(obj.toString());
                    } catch (Exception e) {
                        ;
                    }
                } catch (ClassNotFoundException e) {
                    // If PptpProfile cannot be loaded, the error is printed and null is returned.
                    e.printStackTrace();
                }
            }
            // Id, domain suffixes and route list come from the base-class getters and are applied
            // after the type-specific part.
            if (vpnProfile != null) {
                vpnProfile.setProfileId(id);
                vpnProfile.setDomainSuffices(domain);
                vpnProfile.setRouteList(route);
            }
            return vpnProfile;
        }
        private static <T> void setParam(Class<?> objectCls, Object object, String methodName,
                Class<?> valueCls, T value) {
            // A null value is skipped silently rather than passed to the setter.
            if (value == null) {
                return;
            }
            try {
                // getMethod needs an exact public match on valueCls, searching inherited methods
                // too.
                Method method = objectCls.getMethod(methodName, valueCls);
                method.invoke(object, value);
            } catch (SecurityException e) {
                SdkLog.e(TAG, "got SecurityException");
                throw new OperationException(e);
            } catch (NoSuchMethodException e) {
                SdkLog.e(TAG, "got NoSuchMethodException");
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, "got IllegalArgumentException");
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, "got IllegalAccessException");
                throw new OperationException(e);
            } catch (InvocationTargetException e) {
                SdkLog.e(TAG, "got InvocationTargetException");
                throw new OperationException(e);
            }
        }
        private static <T> void setParam(Class<?> objectCls, Object object, String methodName, T value) {
            if (value == null) {
                return;
            }
            // value.getClass() gives the runtime class, so this overload works only where the
            // setter's parameter type is exactly that class.
            setParam(objectCls, object, methodName, value.getClass(), value);
        }
        private static String getTypeName(Class<?> vpnProfileCls, Object profile) {
            // Returns the text of getType's result, or null when the call fails or returns null;
            // errors are printed, not thrown.
            String type = null;
            try {

                Method f = vpnProfileCls.getMethod("getType");
                Object ret = f.invoke(profile);
                if (ret != null) {
                    type = ret.toString();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return type;
        }

        private static <T> T getParam(Class<?> profileCls, Object profile, String methodName) {
            // Any failure leaves null as the result.
            T param = null;
            try {
                Method method = profileCls.getMethod(methodName);
                // The cast is unchecked because T is erased; a wrong type surfaces at the caller's
                // assignment, not here.
                @SuppressWarnings("unchecked")
                T ret = (T)method.invoke(profile);
                param = ret;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return param;
        }
    }
    /** 内部的に使うプロファイルのシリアライザー */
    class InternalVpnSerializer {
        /**
         * オブジェクトをシリアライズする。
         *
         * @param profile プロファイル
         * @return 実行結果
         */
        public boolean serialize(VpnInsideProfile profile) {
            // The platform object is built first; for non-PPTP profiles it is null and nothing is
            // written.
            Object objVpnProfile = InternalVpnUtils.createInternalProfile(profile);

            // プロファイル保存ディレクトリ作成
            String path = getProfilePath() + SLASH + profile.getProfileId();

            File file = new File(path);

            // mkdir creates only the id directory; the storage root must already exist.
            if (!file.exists()) {
                file.mkdir();
            }

            boolean result = false;
            if (objVpnProfile != null) {
                ObjectOutputStream out = null;
                try {
                    // FileOutputStream truncates any existing .pobj, so saving replaces the
                    // earlier content; the file holds the Java-serialized platform profile, not
                    // the inside profile.
                    out = new ObjectOutputStream(new FileOutputStream(new File(file, PROFILE_OBJ_FILE)));
                    out.writeObject(objVpnProfile);
                    // true is set before close, and a later close failure is only warned about.
                    result = true;
                } catch (FileNotFoundException e) {
                    SdkLog.e(TAG, "got FileNotFoundException");
                    throw new OperationException(e);
                } catch (IOException e) {
                    SdkLog.e(TAG, "got IOException");
                    throw new OperationException(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            SdkLog.w(TAG, "got IOException");
                        }
                    }
                }
            }
            return result;

        }
        /**
         * オブジェクトをデシリアライズする。
         *
         * @param file データを指すファイル
         * @return 内部的に使うプロファイル
         */
        public VpnInsideProfile deserialize(File file) {

            VpnInsideProfile profile = null;
            Object obj = null;

            // A missing file returns null without reading.
            if (file.exists()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(file));
                    // Every read failure, including an unknown class, is printed and leaves obj
                    // null.
                    obj = in.readObject();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            SdkLog.w(TAG, "got IOException");
                        }
                    }
                }

                // The object read back goes through fromInternalProfile, which restores the status
                // from the platform object's state.
                if (obj != null) {
                    profile = InternalVpnUtils.fromInternalProfile(obj);
                }
            }
            return profile;

        }

    }
}
