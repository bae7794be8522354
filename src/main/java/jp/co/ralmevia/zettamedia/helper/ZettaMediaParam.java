/*
 * Constants shared by implementers: a maximum block size of 64 * 1024 = 65536, a maximum limit of
 * 200, and the string keys under which named values are stored or sent. Because these members are
 * interface fields, they are implicitly public, static and final. A class that implements the
 * interface can use them unqualified.
 */
package jp.co.ralmevia.zettamedia.helper;

public interface ZettaMediaParam {

	// Blocksize
	// 64 * 1024 = 65536
	public static final int MAX_BLOCK_SIZE = 64 * 1024;
	
	public static final int MAX_LIMIT = 200;

	/** Key Variable **/
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_IPADDR = "ipaddr";
	public static final String KEY_SVC_ID = "svc_id";
	public static final String KEY_USR_FILENO = "usr_fileno";
	public static final String KEY_USR_FILENO_NEXT = "usr_fileno_next";	
	public static final String KEY_P_NO = "p_no";
	public static final String KEY_FULL_PATH = "full_path";
	public static final String KEY_RECOVER_PATH = "recover_path";
	public static final String KEY_NAME = "name";
	public static final String KEY_TYPE = "type";
	public static final String KEY_FILE_SIZE = "file_size";
	public static final String KEY_MODIFY_TM = "modify_tm";
	public static final String KEY_BLOCK_DATA = "block_data";
	public static final String KEY_POS = "pos";
	public static final String KEY_BLOCK_SIZE = "block_size";
	public static final String KEY_LIMIT = "limit";
	public static final String KEY_NAME_NEXT = "name_next";

	/**
	 * These keys are one-letter strings, unlike the spelled-out keys above, so use the values
	 * exactly as written.
	 */
	public static final String KEY_JUICE = "j";
	public static final String KEY_SNACK = "s";
	public static final String KEY_AUTH = "a";
	public static final String KEY_TOTAL_SIZE = "total_size";
	public static final String KEY_TICKET = "t";
}
