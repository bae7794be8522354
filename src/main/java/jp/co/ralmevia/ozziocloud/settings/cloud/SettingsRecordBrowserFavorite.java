/*
 * Holds browser bookmarks for JSON export and renders them as an HTML page. toHtml streams a tree
 * template from the app assets and replaces each {$name} placeholder in order. Title, date,
 * computer and tree title get fixed values. Children gets a block built from two more templates,
 * with one row per bookmark.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.R;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserFavoritePortable;

import net.arnx.jsonic.JSONHint;

/**
 * This class is used for building data as JSON.
 */
public class SettingsRecordBrowserFavorite extends SettingsRecordBase {
	public List<SettingsBrowserFavoritePortable> bookmarks;

	private final static String TEMPLATE_FILE_HTML = TEMPLATE_DIR + "tree.html";
	private final static String TEMPLATE_FILE_CHILDREN = TEMPLATE_DIR + "bookmark-children.html";
	private final static String TEMPLATE_FILE_ITEM = TEMPLATE_DIR + "bookmark-item.html";

	/**
	 * The argument only sets the list's initial capacity; the list starts empty and callers append
	 * bookmarks to it.
	 */
	public static SettingsRecordBrowserFavorite newInstanceToAppend(int bookmarksSize) {
		SettingsRecordBrowserFavorite result = new SettingsRecordBrowserFavorite();
		result.bookmarks = new ArrayList<SettingsBrowserFavoritePortable>(bookmarksSize);
		return result;
	}

	@Override
	@JSONHint(ignore = true)
	public void toHtml(Context context, OutputStream outputStream) throws IOException {
		AssetManager assets = context.getAssets();
		String template = AssetsUtil.loadText(assets, TEMPLATE_FILE_HTML);
		// Placeholders are lowercase letters and underscores inside {$...}, and group 1 holds the
		// bare name.
		Matcher matcher = Pattern.compile("\\{\\$([_a-z]+)\\}").matcher(template);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));

		int lastIndex = 0;
		while (matcher.find()) {
			Log.F.d(getClass(), "found: at %d - %d started %d",
					matcher.start(),
					matcher.end(),
					lastIndex);
			// Text between the previous placeholder's end and this one's start is copied
			// unchanged. With "a{$title}b", the match spans 1 to 9, so "a" is written, then the
			// title, and lastIndex becomes 9.
			writer.append(template.substring(lastIndex, matcher.start()));
			String part = matcher.group(1);
			if ("title".equals(part)) {
				writer.append(Browser.FAVORITE.getDisplayName());
			} else if ("date".equals(part)) {
				writer.append(getCurrentDate());
			} else if ("computer".equals(part)) {
				writer.append(this.computer);
			} else if ("tree_title".equals(part)) {
				writer.append(context.getString(R.string.settings_data_favorite_tree_title));
			} else if ("children".equals(part)) {
				Log.d(getClass(), "Tree children");
				String children = AssetsUtil.loadText(assets, TEMPLATE_FILE_CHILDREN);
				String item = AssetsUtil.loadText(assets, TEMPLATE_FILE_ITEM);
				// With no bookmark list, the children template is written as loaded, with its
				// placeholders still in it.
				if (bookmarks != null) {
					StringBuilder subTree = new StringBuilder();
					for (SettingsBrowserFavoritePortable bookmark : bookmarks) {
						// Each bookmark starts from a fresh copy of the item template, and
						// String.replace swaps every occurrence of the placeholder.
						String row = item;
						row = row.replace("{$title}",
								SettingsBrowserFavoritePortable.getTitleForHtml(bookmark));
						row = row.replace("{$url}",
								SettingsBrowserFavoritePortable.getUrlForHtml(bookmark));
						subTree.append(row);
					}
					children = children.replace("{$title}",
							context.getString(R.string.settings_data_favorite_children_title))
							.replace("{$children}", subTree);
				}
				writer.append(children);
			} else {
				Log.d(getClass(), "Unknown: " + part);
				// An unrecognised placeholder is logged and written as " - ".
				writer.append(" - ");
			}

			lastIndex = matcher.end();
		}
		// Writes the tail after the last placeholder ("b" in the example above), or the whole
		// template when nothing matched.
		writer.append(template, lastIndex, template.length());

		// The writer is flushed, not closed, so the caller's stream stays open; it encodes with
		// the platform default charset.
		writer.flush();
	}

	@Override
	@JSONHint(ignore = true)
	public boolean isEmpty() {
		return this.bookmarks == null || this.bookmarks.isEmpty();
	}
}
