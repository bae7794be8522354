package jp.co.ralmevia.ozziocloud.core.util;

import android.text.TextUtils;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * アプリ独自のロガー.
 *
 */
public class Log {
	/**
	 * {@link Level#TRACE}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 */
	public static void t(Class<?> clazz, String string) {
		log(Level.TRACE, clazz, string);
	}

	/**
	 * {@link Level#DEBUG}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 */
	public static void d(Class<?> clazz, String string) {
		log(Level.DEBUG, clazz, string);
	}

	/**
	 * {@link Level#INFO}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 */
	public static void i(Class<?> clazz, String string) {
		log(Level.INFO, clazz, string);
	}

	/**
	 * {@link Level#WARN}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 */
	public static void w(Class<?> clazz, String string) {
		log(Level.WARN, clazz, string);
	}

	/**
	 * {@link Level#ERROR}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 */
	public static void e(Class<?> clazz, String string) {
		log(Level.ERROR, clazz, string);
	}

	/**
	 * {@link Level#TRACE}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param errorCode エラーコード
	 */
	public static void t(Class<?> clazz, String string, String errorCode) {
		log(Level.TRACE, clazz, createMessage(string, errorCode));
	}

	/**
	 * {@link Level#DEBUG}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param errorCode エラーコード
	 */
	public static void d(Class<?> clazz, String string, String errorCode) {
		log(Level.DEBUG, clazz, createMessage(string, errorCode));
	}

	/**
	 * {@link Level#INFO}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param errorCode エラーコード
	 */
	public static void i(Class<?> clazz, String string, String errorCode) {
		log(Level.INFO, clazz, createMessage(string, errorCode));
	}

	/**
	 * {@link Level#WARN}によるメッセージを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param errorCode エラーコード
	 */
	public static void w(Class<?> clazz, String string, String errorCode) {
		log(Level.WARN, clazz, createMessage(string, errorCode));
	}

	/**
	 * {@link Level#ERROR}によるメッセージを出力.
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param errorCode エラーコード
	 */
	public static void e(Class<?> clazz, String string, String errorCode) {
		log(Level.ERROR, clazz, createMessage(string, errorCode));
	}
	
	/**
	 * エラーコードとエラーメッセージからログ用メッセージを生成する.
	 * 
	 * @param string メッセージ
	 * @param errorCode エラーコード
	 * @return ログ用メッセージ
	 */
	private static String createMessage(String string, String errorCode) {
		return ErrorUtil.buildLog(string, errorCode);
	}

	/**************
	 * Foundation *
	 **************/

	protected static void log(Level level, Class<?> clazz, String string) {
		// The simple name tags every line; two classes sharing a simple name share a tag.
		String tag = clazz.getSimpleName();
		Logger logger = LoggerFactory.getLogger(clazz);
		// setClientID changes state on the logger instance, so the tag and the log call are held
		// together under the class lock to keep another thread from swapping the tag between them.
		synchronized (clazz){
			logger.setClientID(tag);
			logger.log(level, string);
		}
	}

	protected static void log(Level level, Class<?> clazz, String string, Throwable t) {
		String tag = clazz.getSimpleName();
		Logger logger = LoggerFactory.getLogger(clazz);
		// Returns before the stack trace is rendered, so throwables below the root level cost
		// nothing to format.
		if(level.toInt() < LogLevelHolder.LEVEL) return;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// With a null or empty message only the stack trace is written, without a leading blank
		// line.
		if(!TextUtils.isEmpty(string)) {
			pw.write(string);
			pw.write('\n');
		}
		t.printStackTrace(pw);
		string = sw.toString();
		synchronized (clazz){
			logger.setClientID(tag);
			logger.log(level, string);
		}
	}

	protected static void log(Level level, Class<?> clazz, String format, Object... args) {
		// Skips String.format when the level is filtered out; the plain-string overloads have no
		// such early check.
		if(level.toInt() < LogLevelHolder.LEVEL) return;
		// The default locale affects number and date formatting in the output, for example decimal
		// separators.
		String string = String.format(Locale.getDefault(), format, args);
		log(level, clazz, string);
	}

	/**
	 * Throwableを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param t Throwable
	 */
	public static void t(Class<?> clazz, String string, Throwable t) {
		log(Level.TRACE, clazz, string, t);
	}

	/**
	 * Throwableを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param t Throwable
	 */
	public static void d(Class<?> clazz, String string, Throwable t) {
		log(Level.DEBUG, clazz, string, t);
	}

	/**
	 * Throwableを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param t Throwable
	 */
	public static void i(Class<?> clazz, String string, Throwable t) {
		log(Level.INFO, clazz, string, t);
	}

	/**
	 * Throwableを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param t Throwable
	 */
	public static void w(Class<?> clazz, String string, Throwable t) {
		log(Level.WARN, clazz, string, t);
	}

	/**
	 * Throwableを出力.
	 * 
	 * @param clazz ロガーを出力する特定のクラス
	 * @param string メッセージ
	 * @param t Throwable
	 */
	public static void e(Class<?> clazz, String string, Throwable t) {
		log(Level.ERROR, clazz, string, t);
	}

	/***
	 * レベルをホールド.
	 */
	protected static class LogLevelHolder {
		/**
		 * Read once, when this holder class is first used; later changes to the root logger's
		 * level are not seen by these checks.
		 */
		public static final int LEVEL = RootLoggerHolder.ROOT_LOGGER.getLevel().toInt();
	}

	/** フォーマットバージョン **/
	public static class F {
		public static void t(Class<?> clazz, String format, Object... args) {
			log(Level.TRACE, clazz, format, args);
		}

		public static void d(Class<?> clazz, String format, Object... args) {
			log(Level.DEBUG, clazz, format, args);
		}

		public static void i(Class<?> clazz, String format, Object... args) {
			log(Level.INFO, clazz, format, args);
		}

		public static void w(Class<?> clazz, String format, Object... args) {
			log(Level.WARN, clazz, format, args);
		}

		public static void e(Class<?> clazz, String format, Object... args) {
			log(Level.ERROR, clazz, format, args);
		}
	}

	/***
	 * ルートロガーをホールド.
	 */
	private static class RootLoggerHolder {
		public static final Logger ROOT_LOGGER = LoggerFactory.getLogger();
	}
}
