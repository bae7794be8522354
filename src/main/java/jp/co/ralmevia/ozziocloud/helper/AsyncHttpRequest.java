/*
 * Checks in the background whether a newer app version is published and, if so, opens the update
 * dialog. doInBackground() sends a GET to the first URL and returns the body, or an empty string
 * on any failure or non-200 status. onPostExecute() runs on the UI thread and compares the first
 * comma-separated field of the body with the installed versionName through checkVersion(). That
 * comparison also stores the field in loadVersion for the dialog. The static
 * VersionUpDialog.isUpdateDialog flag is cleared before launch, so the dialog opens once until
 * that flag is set again.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AsyncHttpRequest extends AsyncTask<String, Void, String> {
    /**
     * Set by checkVersion() and read right after in onPostExecute(), so it holds a value only once
     * a non-empty response has been checked.
     */
    private String loadVersion;

    public Context context ;

    public AsyncHttpRequest(Context context) {
        this.context = context ;
    }

    @Override
    protected String doInBackground(String... url) {

        String result = "" ;

        try {

            final HttpGet getRequest = new HttpGet( url[0] );

            DefaultHttpClient httpClient = new DefaultHttpClient();
            getRequest.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_KEEP_ALIVE);

            //実行
            final HttpResponse response = httpClient.execute(getRequest);

            //ステータスコード200(成功＝OK)か判定
            if ( response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK )
                throw new Exception("");

            //レスポンス文字列取得
            result =  EntityUtils.toString( response.getEntity(), "US-ASCII");

        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including the thrown non-200 case, ends as an empty string, which
            // onPostExecute() treats as nothing to do.
            result = "";
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (!result.equals(""))
        {
            if (!checkVersion(result))
            {
                try {
                    // 更新ダイアログの表示
                    if (VersionUpDialog.isUpdateDialog)
                    {
                        VersionUpDialog.isUpdateDialog = false;
                        final Intent installIntent = new Intent(context, VersionUpDialog.class);
                        installIntent.putExtra(VersionUpDialog.VERSION_NUMBER, loadVersion);

                        // FLAG_CANCEL_CURRENT cancels an earlier matching pending intent, so the
                        // current version extra is the one delivered; send() starts the dialog
                        // activity at once.
                        final PendingIntent pIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        pIntent.send();
                    }
                } catch (CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 最終バージョン比較
     *
     * return true 取得したバージョンがインストール済みのバージョン以下の場合はtrue
     * return false インストール済みのバージョンが古い場合はfalse
     *
     */
    private Boolean checkVersion(String result)
    {
        // Example: a body of "2.1.0,notes" gives "2.1.0"; a body with no comma is used whole.
        loadVersion = result.split(",")[0];

        String savedVersion = getVersionName(this.context);
        String[] loadVer = loadVersion.split("\\.");
        String[] saveVer = savedVersion.split("\\.");

        // An empty installed version name skips the comparison and reports up to date, so no
        // dialog appears.
        if (!savedVersion.equals(""))
        {
            // Numeric parts are compared from left to right, over the shorter length first. Any
            // extra non-zero part of the loaded version then makes it newer, so "1.2.1" against
            // installed "1.2" returns false. A non-numeric part that differs throws
            // NumberFormatException.
            for (int count = 0; count < saveVer.length && count < loadVer.length; count++)
            {
                if (loadVer[count].equals(saveVer[count]))
                {
                    continue;
                }
                else if (Integer.parseInt(loadVer[count]) > Integer.parseInt(saveVer[count]))
                {
                    return false;
                }
                else
                {
                    // Example: loaded "1.3" against installed "1.10" matches on "1", then 3 < 10
                    // numerically, so the result is true and no update is offered.
                    return true;
                }
            }
            // Trailing zero parts are ignored: loaded "1.2.0" against installed "1.2" returns
            // true.
            for (int count = saveVer.length; count < loadVer.length; count++)
            {
                if (!loadVer[count].matches("0+"))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /*
     * アプリバージョン取得
     * @param context
     * @return バージョン名
     */
    public static String getVersionName(Context context) {
        // ▼インストールしているアプリの情報を取得して、バージョンを示す文字列を返す
        final PackageManager pm = context.getPackageManager();
        // Returned unchanged when the package lookup fails, which makes checkVersion() skip the
        // comparison.
        String versionName = "";
        PackageInfo packageInfo;

        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // ▲ここまで


        return versionName;
    }

}
