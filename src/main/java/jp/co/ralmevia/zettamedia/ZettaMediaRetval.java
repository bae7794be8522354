/*
 * Defines the integer result codes the API reports: ZM_OK is 0 and every failure is negative. The
 * top-level codes are shared by all operations, while each nested interface adds codes for one
 * operation. The same number can mean different things in different operations (-903 is a
 * file-number error at login and insert but a type error in TicketRequest, and -203 differs
 * between FileMove and GetFileLocation), so a code can only be read against the operation that
 * returned it.
 */
package jp.co.ralmevia.zettamedia;

@SuppressWarnings("javadoc")
public interface ZettaMediaRetval {

    /* Generic */
    int ZM_OK =                             0;
    int ZM_INVALID_PARAMETER =              -1;
    int ZM_DB_CONNECTION_FAILED =           -2;
    int ZM_SERVER_ERROR =                   -3;
    int ZM_SOCKET_ERROR =                   -4;
    int ZM_HTTPS_ERROR =                    -5;
    int ZM_NOT_FOUND =                      -6;
    int ZM_CONTAINS_BAD_CHARACTER =         -7;
    int ZM_REQUIRED_PARAMETER_NOT_FOUND =   -8;
    int ZM_IP_VERIFICATION_FAILED =        -9;

    /**
     * Login-specific codes; -903 here shares its value with TicketRequest.ZM_TYPE_NOT_ALLOWED,
     * which means something else.
     */
    public static interface ServiceLogin {
        int
            ZM_USR_FILENO_ERROR =
            -903,
            ZM_OFFER_PRODUCT =
            -990;
    }

    public static interface TicketRequest {
        int
            ZM_TYPE_NOT_ALLOWED =
            -903,
            ZM_USERNAME_ERROR =
            -902;
    }

    public static interface FileSelect {
        int
            ZM_PERMISSION_DENIED =
            -980;
    }

    /**
     * ZM_NAME_CONFLICT here is -112, while FileMove and RecycleBinRecover use -301 under the same
     * name, so compare against this operation's own constant.
     */
    public static interface FileInsert {
        int
            ZM_PERMISSION_DENIED =
            -980,
            ZM_USR_FILENO_ERROR =
            -903,
            ZM_NAME_CONFLICT =
            -112,
            ZM_SERVER_NOT_FOUND =
            -201;
    }

    public static interface FileMove {
        int
            ZM_DESTINY_ERROR =
            -202,
            ZM_DESTINY_REFERENCE_FAILED =
            -203,
            ZM_DESTINY_PERMISSION_DENIED =
            -204,
            ZM_DESTINY_NOT_FOLDER =
            -205,
            ZM_NAME_CONFLICT =
            -301;
    }

    /**
     * Adds no codes of its own; it inherits every FileMove constant, so a rename is checked
     * against the move codes.
     */
    public static interface FileRename extends FileMove {}

    public static interface SetModifyTime {
        int
            ZM_PERMISSION_DENIED =
            -980;
    }

    /**
     * ZM_NO_POSSESSION (-202) and ZM_STORAGE_CAPACITY_EXCEEDED (-203) reuse numbers that FileMove
     * assigns to destination errors.
     */
    public static interface GetFileLocation {
        int
            ZM_PERMISSION_DENIED =
            -980,
            ZM_STORAGE_CAPACITY_EXCEEDED =
            -203,
            ZM_NO_POSSESSION =
            -202,
            ZM_NOT_FILE =
            -211,
            ZM_UPLOAD_CAPACITY_EXCEEDED =
            -204,
            ZM_ALREADY_UPLOADED =
            -314;
    }

    public static interface FileWrite {
        int
            ZM_PARAMETER_VERIFICATION_FAILED =
            -924,
            ZM_FILE_VERIFICATION_FAILED =
            -927;
    }

    /**
     * ZM_ALREADY_UPLOADED is -113 here but -314 in GetFileLocation, so the shared name does not
     * imply a shared value.
     */
    public static interface SetUploadComplete {
        int
            ZM_PERMISSION_DENIED =
            -980,
            ZM_ALREADY_UPLOADED =
            -113,
            ZM_FILE_ERROR =
            -777;
    }

    public static interface FileDelete {
        int
            ZM_PERMISSION_DENIED =
            -980;
    }

    public static interface FileDestroy {
        int
            ZM_PERMISSION_DENIED =
            -980;
    }

    public static interface RecycleBinDestroy {
        int
            ZM_PERMISSION_DENIED =
            -980;
    }

    /**
     * -980 for permission denied matches the value used by the other operations that define it.
     */
    public static interface RecycleBinRecover {
        int
            ZM_NAME_CONFLICT =
            -301,
            ZM_P_NO_ERROR =
            -102,
    		ZM_PERMISSION_DENIED = 
    		-980;
    }
    
    public static interface MakeRecoverPath {
        int
            ZM_USR_FILENO_ERROR =
            -999;
    }
}
