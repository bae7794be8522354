/*
 * Wraps the storage web API as blocking calls, each of which builds an HTTP GET, sends it through
 * the injected FreeBitHttpRequestExecutor and checks the reply. Every request goes through
 * buildGetRequest, which appends the shared opesrc parameter and form-encodes all parameters into
 * the query string. JSON replies are decoded by doRequestGet and must pass three checks: the HTTP
 * status, an optional embedded status and an exact expected result code. Downloads use the binary
 * or stream variants instead. The client also produces GMT+9 timestamps, hands its executor and
 * opesrc to the upload and download clients it creates, and exposes trash operations through the
 * nested Trash instance.
 */
package jp.co.ralmevia.freebit;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmevia.freebit.data.BinaryData;
import jp.co.ralmevia.freebit.data.FreeBitResponseFileInfo;
import jp.co.ralmevia.freebit.data.FreeBitStorageInfo;
import jp.co.ralmevia.freebit.data.FreeBitUploadInfo;
import jp.co.ralmevia.freebit.data.StreamData;
import jp.co.ralmevia.freebit.data.result.FreeBitResultBase;
import jp.co.ralmevia.freebit.data.result.FreeBitResultDelFileInfo;
import jp.co.ralmevia.freebit.data.result.FreeBitResultFileInfo;
import jp.co.ralmevia.freebit.data.result.FreeBitResultGetDirectoryInfo;
import jp.co.ralmevia.freebit.data.result.FreeBitResultGetStorageInfo;
import jp.co.ralmevia.freebit.data.result.FreeBitResultNoData;
import jp.co.ralmevia.freebit.exception.FreeBitApiException;
import jp.co.ralmevia.freebit.exception.FreeBitStatusException;
import jp.co.ralmevia.freebit.exception.NetworkErrorException;
import jp.co.ralmevia.freebit.exception.ResponseBadFormatException;
import jp.co.ralmevia.freebit.exception.UnknownFailureException;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FreeBitClient {
    /**
     * Used whenever opesrc is null, so every request carries an opesrc parameter.
     */
    private static final String DEFAULT_OPESRC = "test";

    /**
     * Shared by getCurrentTimestamp and formatTimestamp; it is configured once in the constructor.
     */
    private final SimpleDateFormat timeStampFormat;
    private final FreeBitHttpRequestExecutor requestExecutor;

    /**
     * Sent as the opesrc query parameter on every request and handed to each upload client when
     * that client is created; after construction it is never null.
     */
    private String opesrc;

    /**
     * Trash API calls; the inner instance calls this client's doRequestGet, so it uses the same
     * executor and the current opesrc.
     */
    public Trash trash = new Trash();

    //----------------------------------------------------------------------
    // Public Method
    //----------------------------------------------------------------------

    public FreeBitClient(FreeBitHttpRequestExecutor httpRequestExecutor) {
        requestExecutor = httpRequestExecutor;

        // タイムスタンプは日本時間 (GMT+9) で打刻する
        timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Hours are shifted nine ahead of UTC, so a UTC time of 15:00 is written with hour 00 of
        // the next day; the output is always 14 digits, year down to second.
        timeStampFormat.setTimeZone(TimeZone.getTimeZone("GMT+9:00"));

        // opesrc has no initializer, so this sets the default before any request can read it.
        ensureOpesrc();
    }

    /**
     * Passing null restores "test". The new value applies to later requests and to upload clients
     * created afterwards, but not to ones already built.
     */
    public void setOpesrc(String opesrc) {
        this.opesrc = opesrc;
        ensureOpesrc();
    }

    private void ensureOpesrc() {
        if (opesrc == null) {
            opesrc = DEFAULT_OPESRC;
        }
    }


    /**
     * ルートフォルダのファイル情報一覧を取得する。
     *
     * @throws FreeBitApiException
     */
    public FreeBitResponseFileInfo getList() throws FreeBitApiException {
        return getList("/");
    }

    /**
     * 指定したパスのファイル情報一覧を取得する。
     *
     * @param path 取得対象のパス
     * @throws FreeBitApiException
     */
    public FreeBitResponseFileInfo getList(String path) throws FreeBitApiException {
        // Expects NoStatusResult.RC_OK (200), unlike copy or move, which expect 100. The anonymous
        // TypeReference subclass keeps the generic type so JSONIC can decode into
        // FreeBitResultFileInfo.
        FreeBitResultFileInfo result = doRequestGet(FreeBitApiPath.GET_LIST,
                new HttpParamsBuilder(1)
                .setParam("path", path)
                .getRaw(),
                FreeBitStatus.NoStatusResult.RC_OK,
                new TypeReference<FreeBitResultFileInfo>() {});
        return result.response;
    }

    public void copy(String srcPath, String destPath)
            throws FreeBitApiException {
        // Succeeds only on result code 100 (GenericResult); a reply carrying 200 is thrown as
        // FreeBitStatusException.
        doRequestGet(FreeBitApiPath.COPY,
                new HttpParamsBuilder(2)
                .setParam("srcpath", srcPath)
                .setParam("destpath", destPath)
                .getRaw(),
                FreeBitStatus.GenericResult.RC_OK);
    }

    /**
     * パスに指定したファイルを削除する。
     *
     * @param path 削除対象のファイルを指定する。
     * @param physical 物理削除するか
     * @throws FreeBitApiException
     */
    public void delete(String path, boolean physical)
            throws FreeBitApiException {
        // physical goes out as the text "true" or "false"; success needs result code 200.
        doRequestGet(FreeBitApiPath.DELETE,
                new HttpParamsBuilder(2)
                .setParam("path", path)
                .setParam("physical", physical)
                .getRaw(),
                FreeBitStatus.NoStatusResult.RC_OK);
    }

    /**
     * ファイルのダウンロードを行う。
     *
     * @param path 取得対象のパスを指定
     * @return ファイルの内容
     * @throws FreeBitApiException
     */
    public BinaryData download(String path)
            throws FreeBitApiException {
        // Returns the whole file held in memory; the client from newDownloadClient reads a file in
        // blocks instead.
        return doRequestGetBinary(FreeBitApiPath.GET,
                new HttpParamsBuilder(1)
                .setParam("path", path)
                .getRaw());
    }

    public BinaryData downloadThumbnail(String path, int cx)
            throws FreeBitApiException {
        // Uses the same endpoint as download and differs only by the extra cx parameter, sent as
        // decimal text.
        return doRequestGetBinary(FreeBitApiPath.GET,
                new HttpParamsBuilder(2)
                .setParam("path", path)
                .setParam("cx", cx)
                .getRaw());
    }

    /**
     * ファイルブロック毎ダウンロードクライアントを生成する
     *
     * @param path ファイルパス
     * @return ダウンロードクライアントインスタンス
     */
    public FreeBitDownloadClient newDownloadClient(String path) {
        // Total size 0 makes downloadExtension return null at once until setTotalSize gives the
        // real size.
        return new FreeBitDownloadClient(this, path, 0);
    }

    /**
     * ファイルブロック毎ダウンロードクライアントを生成する
     *
     * @param path ファイルパス
     * @param totalSize ファイルの総サイズ
     * @return ダウンロードクライアントインスタンス
     */
    public FreeBitDownloadClient newDownloadClient(String path, long totalSize) {
        return new FreeBitDownloadClient(this, path, totalSize);
    }

    /**
     * フォルダ作成を行う。
     *
     * @param path 作成フォルダのパスを指定する。
     * @throws FreeBitApiException
     */
    public void mkdir(String path) throws FreeBitApiException {
        // Success requires result code 200, as for getList and delete.
        doRequestGet(FreeBitApiPath.MKDIR,
                new HttpParamsBuilder(1)
                .setParam("path", path)
                .getRaw(),
                FreeBitStatus.NoStatusResult.RC_OK);
    }

    public void move(String srcPath, String dstPath) throws FreeBitApiException {
        // Success requires result code 100, as for copy.
        doRequestGet(FreeBitApiPath.MOVE, new HttpParamsBuilder(2)
                    .setParam("srcpath", srcPath)
                    .setParam("destpath", dstPath)
                    .getRaw(),
                FreeBitStatus.GenericResult.RC_OK);
    }

    /**
     * ファイルのアップロードを行う。
     *
     * @param path アップロード先のパス（ファイル名を含む）
     * @param encode エンコード指定
     * @param data アップロードするデータ
     * @throws FreeBitApiException
     */
    public void upload(String path, boolean encode, byte[] data) throws FreeBitApiException {
        // Stamps the upload with the current GMT+9 time from getCurrentTimestamp.
        upload(path, encode, data, getCurrentTimestamp());
    }

    public void upload(String path, boolean encode, byte[] data, String timestamp)
            throws FreeBitApiException {
        // The file name sent is the last path element, e.g. "/docs/a.txt" gives "a.txt". The
        // client receives the opesrc value current at this moment.
        FreeBitUploadClient client = new FreeBitUploadClient(
                requestExecutor,
                new FreeBitUploadInfo.Builder()
                .setPath(path)
                .setFileName(new File(path).getName())
                .setEncode(encode).getRaw(),
                timestamp,
                opesrc);
        client.uploadSimply(data);
    }

    public FreeBitUploadClient newUploadClient(FreeBitUploadInfo info) {
        FreeBitUploadClient.verify(info);
        return newUploadClient(info, getCurrentTimestamp());
    }

    /**
     * アップロードクライアントを生成する
     * @param info アップロード情報
     * @param timestamp タイムスタンプ（yyyyMMddHHmmss 形式のアップロード開始時刻）
     *
     * @return アップロードクライアント
     */
    public FreeBitUploadClient newUploadClient(FreeBitUploadInfo info, String timestamp) {
        FreeBitUploadClient.verify(info);
        // The client holds the executor and a copy of the opesrc reference taken now, so a later
        // setOpesrc does not reach it.
        return new FreeBitUploadClient(requestExecutor, info, timestamp, opesrc);
    }

    /**
     * 現在日時をタイムスタンプ形式で返す<br>
     * newUploadClient(FreeBitUploadInfo, String)のtimestampに指定する
     */
    public String getCurrentTimestamp() {
        return timeStampFormat.format(new Date());
    }

    /**
     * 指定日時をタイムスタンプ形式で返す<br>
     * newUploadClient(FreeBitUploadInfo, String)のtimestampに指定する
     *
     * @param timestampMillis 日時（ミリ秒）
     */
    public String formatTimestamp(long timestampMillis) {
        return timeStampFormat.format(new Date(timestampMillis));
    }

    /**
     * アカウントディレクトリ情報を取得する。<br><br>
     *
     * 登録フォルダ・ファイルの合計容量
     *
     * @throws FreeBitApiException
     */
    public long getDirectoryInfo() throws FreeBitApiException {
        return getDirectoryInfo("/");
    }

    /**
     * パスで指定したアカウントディレクトリ情報を取得する。<br><br>
     *
     * 登録フォルダ・ファイルの合計容量
     *
     * @param path 取得対象のパス
     * @throws FreeBitApiException
     */
    public long getDirectoryInfo(String path) throws FreeBitApiException {
        // Expects result code 100 and returns only the size field of the decoded result.
        FreeBitResultGetDirectoryInfo result =
                doRequestGet(FreeBitApiPath.GET_DIRECTORY_INFO,
                        new HttpParamsBuilder(1)
                        .setParam("path", path)
                        .getRaw(),
                        FreeBitStatus.GenericResult.RC_OK,
                        new TypeReference<FreeBitResultGetDirectoryInfo>() {});
        return result.size;
    }

    /**
     * アカウントのストレージ情報を取得する。
     *
     * @throws FreeBitApiException
     */
    public FreeBitStorageInfo getStorageInfo() throws FreeBitApiException {
        // Passing null parameters makes the query contain only opesrc.
        FreeBitResultGetStorageInfo result =
                doRequestGet(FreeBitApiPath.GET_STORAGE_INFO,
                        null,
                        FreeBitStatus.GenericResult.RC_OK,
                        new TypeReference<FreeBitResultGetStorageInfo>() {});
        return result.newStorageInfo();
    }

    //======================================================================
    // Protected Method - internal communication
    //======================================================================

    protected StreamData doRequestGetStream(
            FreeBitApiPath path,
            List<NameValuePair> params)
                    throws FreeBitApiException {
        // Unlike doRequestGet, this does not parse the body. The entity's content stream is
        // returned open, and the caller must read and close it, as
        // FreeBitDownloadClient.downloadExtension does.
        HttpGet request = buildGetRequest(path, params);

        HttpResponse response = requestExecutor.execute(request);

        StatusLine statusLine = response.getStatusLine();
        // Any HTTP status other than 200 is thrown before the body is touched.
        if (statusLine.getStatusCode() != FreeBitStatus.FB_OK) {
            throw new FreeBitStatusException(response);
        }

        StreamData result = new StreamData();

        try {
            // If the Content-Type header is missing, getContentType() returns null; the resulting
            // NullPointerException lands in the Throwable branch as UnknownFailureException.
            result.contentType = response.getEntity().getContentType().getValue();
            result.data = response.getEntity().getContent();
        } catch (IOException ex) {
            // I/O failures are reported as network errors; any other throwable is wrapped as
            // UnknownFailureException.
            throw new NetworkErrorException(ex);
        } catch (Throwable th) {
            throw new UnknownFailureException(th);
        }

        return result;
    }

    protected BinaryData doRequestGetBinary(
            FreeBitApiPath path,
            List<NameValuePair> params)
                    throws FreeBitApiException {
        HttpGet request = buildGetRequest(path, params);

        HttpResponse response = requestExecutor.execute(request);

        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() != FreeBitStatus.FB_OK) {
            throw new FreeBitStatusException(response);
        }

        BinaryData result = new BinaryData();

        try {
            result.contentType = response.getEntity().getContentType().getValue();
            // Reads the full entity into a byte array, consuming the response content.
            result.data = EntityUtils.toByteArray(response.getEntity());
        } catch (IOException ex) {
            throw new NetworkErrorException(ex);
        } catch (Throwable th) {
            throw new UnknownFailureException(th);
        }

        return result;
    }

    protected void doRequestGet(FreeBitApiPath path,
            List<NameValuePair> params,
            int expectedResultCode)
        throws FreeBitApiException
    {
        // Decodes into FreeBitResultNoData only to run the status and result-code checks; the
        // decoded result is discarded.
        doRequestGet(path, params, expectedResultCode, new TypeReference<FreeBitResultNoData>() {});
    }

    protected <T extends FreeBitResultBase> T doRequestGet(FreeBitApiPath path,
            List<NameValuePair> params,
            int expectedResultCode,
            TypeReference<T> type)
                    throws FreeBitApiException {
        // Three checks run in order: HTTP status, then JSON decoding, then the embedded status and
        // result code.
        HttpGet request = buildGetRequest(path, params);

        HttpResponse response = requestExecutor.execute(request);

        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() != FreeBitStatus.FB_OK) {
            throw new FreeBitStatusException(response);
        }

        T result;
        try {
            // Any decode failure, including a body that is not JSON, becomes
            // ResponseBadFormatException.
            result = JSON.decode(response.getEntity().getContent(), type);
        } catch (Throwable ex) {
            throw new ResponseBadFormatException(ex);
        }

        // The status block is optional; when present, its statusCode must also equal FB_OK (200).
        if (result.status != null
                && result.status.statusCode != FreeBitStatus.FB_OK) {
            throw new FreeBitStatusException(result);
        }

        // The result code must match exactly. For example, expecting 100 but receiving 200 throws
        // FreeBitStatusException carrying 200.
        if (result.resultCode != expectedResultCode) {
            throw new FreeBitStatusException(result.resultCode);
        }

        return result;
    }

    //----------------------------------------------------------------------
    // Internal Protected Method
    //----------------------------------------------------------------------

    /**
     * GETリクエストを作る
     *
     * @param path
     *      アクセスするエンドポイントのパスを指定<br>
     *      e.g. FreeBitApiPath.GET_LIST
     *
     * @param params (nullable)
     *      httpのパラメータを指定
     *
     * @return
     *      HttpGetリクエスト
     */
    private HttpGet buildGetRequest(FreeBitApiPath path,
            List<NameValuePair> params) {
        String requestPath = path.getPath();
        if (params == null) {
            // A null list is replaced by a fresh one so that opesrc can still be added.
            params = new ArrayList<NameValuePair>(1);
        }
        // Adds to the caller's list, so a list obtained from HttpParamsBuilder.getRaw is changed
        // and should not be passed to a second request.
        params.add(new BasicNameValuePair("opesrc", opesrc));

        // パラメータはクエリ文字列としてパスに付加する
        requestPath += "?" + URLEncodedUtils.format(params, "UTF-8");

        // The URI is relative, without a host. For example, getList("/a b") with the default
        // opesrc yields "/smapi/getList/?path=%2Fa+b&opesrc=test".
        HttpGet request = new HttpGet(requestPath);

        return request;
    }

    //======================================================================
    // Utilities
    //======================================================================

    // パラメータをBasicNameValuePairのリストとして組み立てる
    static class HttpParamsBuilder {
        private final ArrayList<NameValuePair> mParams;

        public HttpParamsBuilder(int size) {
            // Capacity is size + 1 to leave room for the opesrc pair that buildGetRequest appends;
            // e.g. size 1 gives room for path plus opesrc.
            mParams = new ArrayList<NameValuePair>(size + 1);
        }

        public HttpParamsBuilder setParam(String name, String value) {
            // Each call appends, so repeating a name sends that parameter twice.
            mParams.add(new BasicNameValuePair(name, value));
            return HttpParamsBuilder.this;
        }

        public HttpParamsBuilder setParam(String name, int value) {
            // int and boolean values go out as decimal text or as "true"/"false".
            mParams.add(new BasicNameValuePair(name, String.valueOf(value)));
            return HttpParamsBuilder.this;
        }

        public HttpParamsBuilder setParam(String name, boolean value) {
            mParams.add(new BasicNameValuePair(name, String.valueOf(value)));
            return HttpParamsBuilder.this;
        }

        public List<NameValuePair> getRaw() {
            // Returns the builder's own list, which buildGetRequest later adds to.
            return mParams;
        }
    }

    //======================================================================
    // Trash API
    //======================================================================

    public class Trash {
        /**
         * Private, so only the enclosing client's trash field provides an instance.
         */
        private Trash() {  }

        public void compDel(String path)
                throws FreeBitApiException {
            // compDel and restore both expect result code 100.
            doRequestGet(FreeBitApiPath.TRASH_COMP_DEL,
                    new HttpParamsBuilder(1)
                    .setParam("path", path)
                    .getRaw(),
                    FreeBitStatus.GenericResult.RC_OK);
        }

        public FreeBitResponseFileInfo getDelList()
                throws FreeBitApiException {
            // Without page and count, only opesrc is sent. The result is converted with
            // newResponseFileInfo into the same type that getList returns.
            FreeBitResultDelFileInfo result =
                    doRequestGet(FreeBitApiPath.TRASH_GET_DEL_LIST,
                            null,
                            FreeBitStatus.GenericResult.RC_OK,
                            new TypeReference<FreeBitResultDelFileInfo>() {});
            return result.newResponseFileInfo();
        }

        public FreeBitResponseFileInfo getDelList(int page, int countPerPage)
                throws FreeBitApiException {
            // page and count are sent as decimal text.
            FreeBitResultDelFileInfo result =
                    doRequestGet(FreeBitApiPath.TRASH_GET_DEL_LIST,
                            new HttpParamsBuilder(2)
                            .setParam("page", page)
                            .setParam("count", countPerPage)
                            .getRaw(),
                            FreeBitStatus.GenericResult.RC_OK,
                            new TypeReference<FreeBitResultDelFileInfo>() {});
            return result.newResponseFileInfo();
        }

        public void restore(String path)
                throws FreeBitApiException {
            doRequestGet(FreeBitApiPath.TRASH_RESTORE,
                    new HttpParamsBuilder(1)
                    .setParam("path", path)
                    .getRaw(),
                    FreeBitStatus.GenericResult.RC_OK);
        }
    }
}
