/*
 * Copies browser history between the phone and a settings file. readFromPhone loads the browser's
 * list from DefaultBrowser, keeps only the entries flagged as history, converts each one with a
 * single shared date format, and wraps the record in a settings file tagged Browser.HISTORY.
 * writeToPhone loads that record back and rebuilds Bookmark objects through addBookmark. It then
 * adds each non-bookmark entry to the browser's history and returns how many it added.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.browser.Bookmark;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordBrowserHistory;
import jp.co.ralmevia.ozziocloud.settings.full.SettingsBrowserHistoryFull;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsBrowserHistoryPortable;

public class SettingsBrowserHistoryAgent extends AbstractSettingsReadWriteAgent {
	
	public SettingsBrowserHistoryAgent( final Context context ) {
		super( context, 3 );
	}

	@Override
	public SettingsFileInfo readFromPhone() throws SettingsReadFailureException {
		final DefaultBrowser browser = new DefaultBrowser( getContext() );
		final BookmarkList bookmarks = browser.getHistory();

		// The size hint is the full list size, taken before non-history entries are filtered out,
		// so it can exceed the number of entries actually added.
		final SettingsRecordBrowserHistory record = SettingsRecordBrowserHistory.newInstanceToAppend( bookmarks.size() );

		// Created once and reused for every entry instead of once per bookmark.
		final SimpleDateFormat format = SettingsBrowserHistoryFull.getVisitedDateFormat();

		for( Bookmark bookmark : bookmarks ) {
			if ( bookmark.isHistory() ) {
				record.history.add( SettingsBrowserHistoryFull.create( bookmark, format ) );
			}
		}

		return createSettingsFile( record, Browser.HISTORY );
	}

	@Override
	public int writeToPhone( final SettingsFileInfo file ) throws SettingsWriteFailureException {
		final SettingsRecordBrowserHistory record = file.loadData( SettingsRecordBrowserHistory.class );

		// A null record means the file could not be loaded as browser history, which is an error.
		// An empty record is valid and returns 0 without touching the browser.
		if ( record == null ) {
			throw new SettingsWriteFailureException( "Unimportable File" );
		}

		if ( record.isEmpty() ) {
			return 0;
		}

		final BookmarkList bookmarks = new BookmarkList();
		addBookmark( bookmarks, record.history );

		final DefaultBrowser browser = new DefaultBrowser( getContext() );

		int count = 0;
		for( Bookmark bookmark : bookmarks ) {
			// addBookmark marks every entry it builds as not a bookmark, so each loaded record
			// passes this check and is counted.
			if ( !bookmark.isBookmark() ) {
				// The visit time is passed as epoch milliseconds taken from the rebuilt Calendar.
				browser.addHistory( bookmark.getTitle(), bookmark.getUrl().toString(), bookmark.getDate().getTimeInMillis() );
				count++;
			}
		}

		return count;
	}

	/**
	 * Turns portable records into Bookmarks and appends them to sets in list order. Dates are
	 * parsed with the portable class's format, not the format used when reading.
	 */
	private void addBookmark( final BookmarkList sets, final List< SettingsBrowserHistoryPortable > items ) {
		final SimpleDateFormat format = SettingsBrowserHistoryPortable.getVisitedDateFormat();
		for( SettingsBrowserHistoryPortable record : items ) {
			final Bookmark bookmark = new Bookmark();
			bookmark.setTitle( record.title );
			bookmark.setUrl( SettingsBrowserHistoryPortable.toURL( record.url ) );
			bookmark.setIsBookmark( false );
			bookmark.setDate( SettingsBrowserHistoryPortable.toCalendar( record.visited_date, format ) );

			sets.addBookmark( bookmark );
		}
	}

}
