/*
 * Loads a text document, and for files outside assets it picks a character encoding with a
 * preference for Japanese. ICU proposes candidate charsets, and the Japanese-tagged ones plus any
 * UTF-8 candidate are gathered. That list is then checked against a fixed priority order of UTF-8,
 * Shift_JIS, ISO-2022-JP and EUC-JP. Any exception is logged and recorded, and null is returned.
 */
package jp.co.ralmevia.ozziocloud.media.loader;

import android.content.Context;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.FileUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;

public class DocumentLoader extends BaseMediaLoader<CharSequence> {

	public DocumentLoader(Context context, String path, boolean inAssets) {
		super(context);
		mPath = path;
		mInAssets = inAssets;
	}

	private final String mPath;

	private final boolean mInAssets;

	@Override
	public CharSequence loadInBackground() {
		if (mInAssets) {
			return AssetsUtil.loadText(getContext().getAssets(), mPath);
		} else {
			try {
				byte[] binary = FileUtil.read(new File(mPath));
				CharsetDetector detector = new CharsetDetector();
				detector.setText(binary);
				final CharsetMatch[] matches = detector.detectAll();
				// Sorts by language and then name, with null languages last, so candidates tagged
				// with a language containing "ja" end up next to each other.
				Arrays.sort(matches, DetectToolHolder.COMPARATOR);
				ArrayList<JaMatch> jaMatches = new ArrayList<DocumentLoader.JaMatch>();
				// Collect the contiguous run of Japanese matches in the sorted list
				boolean flag = false;
				// Skips candidates until the first one whose language contains "ja", keeps the run
				// that follows, and stops at the first candidate after it that lacks "ja".
				for (CharsetMatch match : matches) {
					if (flag) {
						if (match.getLanguage() == null) {
							break;
						}
						if (!match.getLanguage().contains("ja")) {
							break;
						}
					} else {
						if (match.getLanguage() == null
								|| !match.getLanguage().contains("ja")) {
							continue;
						}
						flag = true;
					}
					jaMatches.add(new CharsetJaMatch(match));
				}
				// ICU は UTF-8 の候補に言語を付けないため、日本語の候補に加える
				for (CharsetMatch match : matches) {
					if ("UTF-8".equals(match.getName())) {
						jaMatches.add(new CharsetJaMatch(match));
					}
				}
				if (jaMatches.isEmpty()) {
					// No Japanese candidate was found, so the match with the highest confidence
					// is used.
					return detector.detect().getString();
				}
				// The binary search below needs the list sorted by the same comparator it uses.
				Collections.sort(jaMatches, DetectToolHolder.JA_COMPARATOR);
				CharSequence chosenOne = null;
				// The first fixed entry found wins. For example, with Shift_JIS and EUC-JP
				// candidates but no UTF-8, Shift_JIS is chosen because it comes earlier in
				// FIXED_MATCHES.
				for (JaMatch jaMatch : DetectToolHolder.FIXED_MATCHES) {
					int index = Collections.binarySearch(jaMatches, jaMatch,
							DetectToolHolder.JA_COMPARATOR);
					if (index >= 0) {
						chosenOne = jaMatches.get(index).getString();
						break;
					}
				}
				// If no preferred encoding matched, the candidate that sorts first by language and
				// then name is used.
				if (chosenOne == null) {
					chosenOne = jaMatches.get(0).getString();
				}
				return chosenOne;
			} catch (Exception e) {
				Log.e(getClass(), "", e);
				setLastError(e);
				return null;
			}
		}
	}

	interface JaMatch {

		public String getLanguage();

		public String getName();

		public String getString() throws IOException;

	}

	static class CharsetJaMatch implements JaMatch {

		public CharsetJaMatch(CharsetMatch charsetMatch) {
			mCharsetMatch = charsetMatch;
		}

		private final CharsetMatch mCharsetMatch;

		@Override
		public String getLanguage() {
			// Treating a null language as "ja" lets an untagged UTF-8 candidate compare equal to
			// the fixed UTF-8 "ja" entry.
			return mCharsetMatch.getLanguage() != null ? mCharsetMatch.getLanguage() : "ja";
		}

		@Override
		public String getName() {
			return mCharsetMatch.getName();
		}

		@Override
		public String getString() throws IOException {
			return mCharsetMatch.getString();
		}

	}

	static class FixedJaMatch implements JaMatch {

		public FixedJaMatch(String name, String language) {
			mName = name;
			mLanguage = language;
		}

		private final String mName;

		private final String mLanguage;

		@Override
		public String getLanguage() {
			return mLanguage;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public String getString() throws IOException {
			// Fixed entries only serve as search keys, and their string is never read.
			return null;
		}

	}

	private static class DetectToolHolder {

		public static final JaMatchComparator JA_COMPARATOR = new JaMatchComparator();

		public static final CharsetMatchComparator COMPARATOR = new CharsetMatchComparator();

		public static final JaMatch JA_SJIS = new FixedJaMatch("Shift_JIS", "ja");

		public static final JaMatch JA_EUC = new FixedJaMatch("EUC-JP", "ja");

		public static final JaMatch JA_JIS = new FixedJaMatch("ISO-2022-JP",
				"ja");

		public static final JaMatch JA_UTF8 = new FixedJaMatch("UTF-8", "ja");

		/**
		 * The array order sets the encoding priority used during selection.
		 */
		public static final JaMatch[] FIXED_MATCHES = new JaMatch[] { JA_UTF8,
				JA_SJIS, JA_JIS, JA_EUC };
	}

	static class JaMatchComparator implements Comparator<JaMatch> {

		private static int compare(String one, String another) {
			// A null string sorts after any non-null string, and two nulls compare equal.
			return one == null ? another == null ? 0 : 1
					: another == null ? -1 : one.compareTo(another);
		}

		@Override
		public int compare(JaMatch lhs, JaMatch rhs) {
			int ret = compare(lhs.getLanguage(), rhs.getLanguage());
			if (ret == 0) {
				ret = compare(lhs.getName(), rhs.getName());
			}
			return ret;
		}

	}

	static class CharsetMatchComparator implements Comparator<CharsetMatch> {

		private static int compare(String one, String another) {
			return one == null ? another == null ? 0 : 1
					: another == null ? -1 : one.compareTo(another);
		}

		@Override
		public int compare(CharsetMatch lhs, CharsetMatch rhs) {
			int ret = compare(lhs.getLanguage(), rhs.getLanguage());
			if (ret == 0) {
				ret = compare(lhs.getName(), rhs.getName());
			}
			return ret;
		}

	}

}
