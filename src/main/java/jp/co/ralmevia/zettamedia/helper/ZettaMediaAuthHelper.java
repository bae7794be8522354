/*
 * Builds request signatures as lowercase hex MD5 digests of field values joined without
 * separators. Each signForX method fixes the field order for one API. The sign overloads take
 * parameters as a name-value list or Properties, parse them by name and dispatch on
 * ZettaMediaApiPath to the matching signForX. Ticket requests combine the caller's fields with
 * s_code, while every other signature starts with snack and c_code, so those two must be set
 * before signing.
 */
package jp.co.ralmevia.zettamedia.helper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Properties;

import jp.co.ralmevia.zettamedia.ZettaMediaApiPath;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.http.NameValuePair;

/**
 * Calculate the signature string for ZettaMedia API.
 * When using the older signature for FileWrite API, specify usingOlderFileWrite=true.
 */
public class ZettaMediaAuthHelper implements ZettaMediaParam {
    /**
     * Decides for FILE_WRITE whether the block bytes are appended to the digested data; false by
     * default.
     */
    private boolean usingOlderFileWrite = false;
    private String snack;
    private String c_code;
    private String s_code;

    /**
     * Only signForTicketRequest reads s_code; snack and c_code stay null here, and Java string
     * concatenation writes a null value as "null".
     */
    public ZettaMediaAuthHelper(String s_code) {
        this.s_code = s_code;
    }

    /**
     * Sets the two values that start every signature except the ticket request; s_code stays null.
     */
    public ZettaMediaAuthHelper(String snack, String c_code) {
        this.snack = snack;
        this.c_code = c_code;
    }

    public String sign(ZettaMediaApiPath forApi) {
        // A null map suits only RECYCLE_BIN_EMPTY and GET_USED_CAPA, the two signatures that read
        // no parameter; every other case dereferences params.
        return sign(forApi, (Properties) null);
    }

    public String sign(ZettaMediaApiPath forApi, List<NameValuePair> params) {
        if (params == null) {
            return sign(forApi, (Properties) null);
        } else {
            // When a name repeats, the last pair wins; a null value makes Properties.put throw
            // NullPointerException.
            Properties props = new Properties();
            for (NameValuePair pair : params) {
                props.put(pair.getName(), pair.getValue());
            }
            return sign(forApi, props);
        }
    }

    public String sign(ZettaMediaApiPath forApi, Properties params) {
        // Values arrive as strings and are parsed per API: a missing numeric key makes the parse
        // throw, except limit, which defaults to 200; a missing string key is concatenated as
        // "null", and an API with no case throws IllegalArgumentException.
        switch (forApi) {
            case FILE_DELETE:
                return signForFileDelete(getAsUInt64(params, "usr_fileno"), params.getProperty("full_path"));
            case FILE_DESTROY:
                return signForFileDestroy(getAsUInt64(params, "usr_fileno"));
            case FILE_INSERT:
                return signForFileInsert(getAsUInt64(params, "p_no"), params.getProperty("name"), getAsInt(params, "type"));
            case FILE_MOVE:
                return signForFileMove(getAsUInt64(params, "usr_fileno"), getAsUInt64(params, "p_no"));
            case FILE_SELECT:
                // Example: p_no 7 with neither limit nor name_next signs snack + c_code +
                // "7200null".
                return signForFileSelect(getAsUInt64(params, "p_no"), getAsInt(params, "limit", 200), params.getProperty("name_next"));
            case FILE_RENAME:
                return signForFileRename(getAsUInt64(params, "usr_fileno"), params.getProperty("name"));
            case SET_MODIFIED_TIME:
                return signForSetModifiedTime(getAsUInt64(params, "usr_fileno"), getAsUInt32(params, "modify_tm"));
            case SET_UPLOAD_COMPLETE:
                return signForSetUploadComplete(getAsUInt64(params, "usr_fileno"), getAsLong(params, "total_size"));
            case GET_FILE_LOCATION:
                return signForGetFileLocation(getAsUInt64(params, "usr_fileno"), getAsLong(params, "file_size"));
            case FILE_READ:
                return signForFileRead(getAsUInt64(params, "usr_fileno"), params.getProperty("name"));
            case FILE_WRITE:
                // The commit information travels under key j, and block_data arrives as a hex
                // string that is decoded to bytes.
                return signForFileWrite(params.getProperty("j"), getAsLong(params, "pos"), getAsInt(params, "block_size"), getAsBytes(params, "block_data"));
            case TICKET_REQUEST:
                return signForTicketRequest(params.getProperty("user_id"), params.getProperty("svc_id"), getAsInt(params, "type"), params.getProperty("ipaddr"));
            case SERVICE_LOGIN:
                return signForServiceLogin(params.getProperty("t"));
            case RECYCLE_BIN_SELECT:
                return signForRecycleBinSelect(getAsInt(params, "limit", 200), getAsUInt64(params, "usr_fileno_next"));
            case RECYCLE_BIN_DESTROY:
                return signForRecycleBinDelete(getAsUInt64(params, "usr_fileno"));
            case RECYCLE_BIN_EMPTY:
                return signForRecycleBinEmpty();
            case RECYCLE_BIN_RECOVER:
                return signForRecycleBinRecover(getAsUInt64(params, "usr_fileno"), getAsUInt64(params, "p_no"));
            case MAKE_RECOVER_PATH:
                return signForMakeRecoverPath(params.getProperty("recover_path"));
            case GET_USED_CAPA:
                return signForGetUsedCapa();
            default:
                throw new IllegalArgumentException();
        }
    }


    public String signForTicketRequest(String user_id, String svc_id, int type, String ipaddr) {
        // The only signature built from s_code; for instance user "u", service "s", type 1 and
        // address "ip" give "u" + "s" + s_code + "1ip".
        return signFor(user_id + svc_id + s_code + type + ipaddr);
    }

    public String signForServiceLogin(String t) {
        return signFor(snack + c_code + t);
    }

    public String signForGetFileLocation(BigInteger usr_fileno, long file_size) {
        // Numbers are written in decimal with no separator, so usr_fileno 123 and file_size 4096
        // contribute "1234096".
        return signFor(snack + c_code + usr_fileno + file_size);
    }

    public String signForFileRead(BigInteger usr_fileno, String name) {
        return signFor(snack + c_code + usr_fileno + name);
    }

    public String signForFileWrite(String commit_info, long pos, int block_size, byte[] block_data) {
        String baseString = (snack + c_code + commit_info + pos + block_size);
        if (usingOlderFileWrite) {
            return signFor(baseString);
        } else {
            // The string is encoded with the platform default charset and block_data is copied
            // right after it; a 20-byte prefix and a 4-byte block give a 24-byte array with the
            // block at offset 20.
            byte[] baseStringBytes = baseString.getBytes();
            byte[] allBytes = new byte[baseStringBytes.length + block_data.length];
            System.arraycopy(baseStringBytes, 0, allBytes, 0, baseStringBytes.length);
            System.arraycopy(block_data, 0, allBytes, baseStringBytes.length, block_data.length);
            return signFor(allBytes);
        }
    }

    public String signForSetUploadComplete(BigInteger usr_fileno, long f_size) {
        return signFor(snack + c_code + usr_fileno + f_size);
    }

    public String signForFileDelete(BigInteger usr_fileno, String full_path) {
        return signFor(snack + c_code + usr_fileno + full_path);
    }

    public String signForFileDestroy(BigInteger usr_fileno) {
        return signFor(snack + c_code + usr_fileno);
    }

    public String signForSetModifiedTime(BigInteger usr_fileno, long modifyTimestamp) {
        return signFor(snack + c_code + usr_fileno + modifyTimestamp);
    }

    public String signForFileInsert(BigInteger p_no, String name, int type) {
        // Example: p_no 12, name "a.txt" and type 1 sign snack + c_code + "12a.txt1".
        return signFor(snack + c_code + p_no + name + type);
    }

    public String signForFileSelect(BigInteger p_no, int limit, String name_next) {
        return signFor(snack + c_code + p_no + limit + name_next);
    }

    public String signForFileRename(BigInteger usr_fileno, String name) {
        return signFor(snack + c_code + usr_fileno + name);
    }

    public String signForFileMove(BigInteger usr_fileno, BigInteger p_no) {
        return signFor(snack + c_code + usr_fileno + p_no);
    }

    public String signForRecycleBinSelect(int limit, BigInteger usr_fileno_next) {
        // Here limit comes first, whereas signForFileSelect puts the folder number before limit.
        return signFor(snack + c_code + limit + usr_fileno_next);
    }

    public String signForRecycleBinDelete(BigInteger usr_fileno) {
        return signFor(snack + c_code + usr_fileno);
    }

    public String signForRecycleBinRecover(BigInteger usr_fileno, BigInteger p_no) {
        return signFor(snack + c_code + usr_fileno + p_no);
    }

    public String signForRecycleBinEmpty() {
        // Same input as signForGetUsedCapa, so for one snack and c_code the two APIs get the same
        // signature.
        return signFor(snack + c_code);
    }

    public String signForGetUsedCapa() {
        return signFor(snack + c_code);
    }

    public String signForMakeRecoverPath(String recover_path) {
        return signFor(snack + c_code + recover_path);
    }

    private static String signFor(String data) {
        return signFor(data.getBytes());
    }

    static String signFor(byte[] data) {
        try {
            // Hex.encodeHex turns the 16-byte MD5 digest into 32 lowercase hex characters; a JVM
            // without MD5 surfaces as an unchecked RuntimeException.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return new String(Hex.encodeHex(digest.digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static int getAsInt(Properties props, String name, int defaultIntValue) {
        // The default is formatted and parsed again, so an absent key yields the default, while a
        // non-numeric value throws NumberFormatException.
        return Integer.parseInt(props.getProperty(name, String.valueOf(defaultIntValue)));
    }

    private static int getAsInt(Properties props, String name) {
        return Integer.parseInt(props.getProperty(name));
    }

    /**
     * BigInteger accepts decimal values beyond the range of long.
     */
    private static BigInteger getAsUInt64(Properties props, String name) {
        return new BigInteger(props.getProperty(name));
    }

    private static long getAsLong(Properties props, String name) {
        return Long.parseLong(props.getProperty(name));
    }

    private static long getAsUInt32(Properties props, String name) {
        // Parsed as long, the same as getAsLong, with no range check.
        return Long.parseLong(props.getProperty(name));
    }

    private static byte[] getAsBytes(Properties props, String name) {
        try {
            // Two hex characters make one byte, so "0aff" gives two bytes; an odd length or a
            // non-hex character prints the trace and yields an empty array, so only the string
            // part is signed.
            return Hex.decodeHex(props.getProperty(name).toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public String getSnack() {
        return snack;
    }

    public void setSnack(String snack) {
        this.snack = snack;
    }

    @Deprecated
    public void setUserCode(String userCode) {
        this.c_code = userCode;
    }

    public void setClientCode(String c_code) {
        this.c_code = c_code;
    }

    public String getClientCode() {
        return c_code;
    }

    /**
     * Applies to FILE_WRITE signatures made after the call.
     */
    public void setUsingOlderFileWrite(boolean usingOlderFileWrite) {
        this.usingOlderFileWrite = usingOlderFileWrite;
    }
}
