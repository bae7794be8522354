/*
 * Turns the ZettaMedia HTTP API into typed Java calls. Each run* method fills a parameter list
 * with HttpParamsBuilder and hands it to doRequestPost (JSON result with its retval checked),
 * doRequestPostBinaryData or doRequestPostStreamData. All of these go through doRequestPostImpl,
 * which signs the list by appending "a" and "s", picks the host from apiHostMap or the executor's
 * default, follows at most one 301/302 redirect and accepts only 200 or 206. File writes go
 * instead to the host named in a GetFileLocationOutput, through a FileWriteClient, and their
 * bodies are raw bytes rather than URL-encoded forms.
 */
package jp.co.ralmevia.zettamedia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.zettamedia.data.DeviceType;
import jp.co.ralmevia.zettamedia.data.FileType;
import jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo;
import jp.co.ralmevia.zettamedia.data.output.FileSelectOutput;
import jp.co.ralmevia.zettamedia.data.output.GetFileLocationOutput;
import jp.co.ralmevia.zettamedia.data.output.GetUsedCapaOutput;
import jp.co.ralmevia.zettamedia.data.output.RecycleBinSelectOutput;
import jp.co.ralmevia.zettamedia.data.output.ServiceLoginOutput;
import jp.co.ralmevia.zettamedia.data.output.TicketRequestOutput;
import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultBase;
import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultFileInsert;
import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultMakeRecoverPath;
import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultNoData;
import jp.co.ralmevia.zettamedia.data.result.ZettaMediaResultOutput;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaHttpStatusException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaResponseBadFormatException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaRetvalException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaUnknownFailureException;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaAuthHelper;
import jp.co.ralmevia.zettamedia.util.EntityUtilsCompat;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Low level client of ZettaMedia. This class wraps up an HTTP request executor and provides
 * an API set similar to the ZettaMedia API.
 *
 * Requests are sent to the default host of the request executor, unless a host is
 * specified per API by {@link #setSpecifiedHostOfApi(ZettaMediaApiPath, org.apache.http.HttpHost)}.
 *
 * Errors are translated to {@link jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException}.
 *
 * @see ZettaMediaHttpRequestExecutor
 * @see ZettaMediaAuthHelper
 * @see FileWriteClient
 */
public class ZettaMediaThinClient {
    /**
     * Per-API host overrides, looked up by doRequestPostImpl on every request; a missing entry
     * means the executor's default host, and a redirect target is never stored here.
     */
    private final Map<ZettaMediaApiPath, HttpHost> apiHostMap = new HashMap<>();

    /**
     * Sends every request built by this class, including the one redirect hop.
     */
    private final ZettaMediaHttpRequestExecutor requestExecutor;
    /**
     * Supplies the signature and the snack value that sign appends to every parameter list.
     */
    private final ZettaMediaAuthHelper authHelper;

    public ZettaMediaThinClient(final ZettaMediaHttpRequestExecutor httpRequestExecutor,
                                final ZettaMediaAuthHelper authHelper) {
        this.requestExecutor = httpRequestExecutor;
        this.authHelper = authHelper;
    }

    /**
     * Change target host of specified API.
     * @param apiPath API path
     * @param host host
     */
    public void setSpecifiedHostOfApi(final ZettaMediaApiPath apiPath, final HttpHost host) {
        // FILE_WRITE is refused with IllegalArgumentException; for any other path a later call
        // replaces the host stored earlier.
        if(apiPath == ZettaMediaApiPath.FILE_WRITE) {
            throw new IllegalArgumentException("Mapping for FileWrite is not supported yet.");
        }
        apiHostMap.put(apiPath, host);
    }

    /**
     * @see jp.co.ralmevia.zettamedia.data.output.TicketRequestOutput
     */
    public TicketRequestOutput runTicketRequest(final String user_id, final String svc_id, final DeviceType type, final String ipaddr)
            throws ZettaMediaApiException {
        // type is sent as its getNumber value, so a null type throws NullPointerException before
        // any request is built.
        final ZettaMediaResultOutput<TicketRequestOutput> result = doRequestPost(
                ZettaMediaApiPath.TICKET_REQUEST,
                new HttpParamsBuilder(4)
                    .setParam("user_id", user_id)
                    .setParam("svc_id", svc_id)
                    .setParam("type", type.getNumber())
                    .setParam("ipaddr", ipaddr).getRaw(),
                new TypeReference<ZettaMediaResultOutput<TicketRequestOutput>>() {});
        return result.output;
    }

    /**
     * @see jp.co.ralmevia.zettamedia.data.output.ServiceLoginOutput
     */
    public BigInteger runServiceLogin(final String ticket) throws ZettaMediaApiException {
        final ZettaMediaResultOutput<ServiceLoginOutput> result = doRequestPost(
                ZettaMediaApiPath.SERVICE_LOGIN,
                new HttpParamsBuilder(1).setParam("t", ticket).getRaw(),
                new TypeReference<ZettaMediaResultOutput<ServiceLoginOutput>>() {});
        // Only p_no is taken from the decoded output; the rest of ServiceLoginOutput is dropped.
        return result.output.p_no;
    }

    /**
     * @see jp.co.ralmevia.zettamedia.data.output.FileSelectOutput
     */
    public FileSelectOutput runFileSelect(final BigInteger p_no, final int limit, final String nameNext)
            throws ZettaMediaApiException {
        // A null nameNext is sent as an empty string, so name_next is always present and the list
        // always has three entries before signing.
        final ZettaMediaResultOutput<FileSelectOutput> result = doRequestPost(
                ZettaMediaApiPath.FILE_SELECT,
                new HttpParamsBuilder(3)
                    .setParam("p_no", p_no)
                    .setParam("limit", limit)
                    .setParam("name_next", nameNext != null ? nameNext : "").getRaw(),
                new TypeReference<ZettaMediaResultOutput<FileSelectOutput>>() {});
        return result.output;
    }

    /**
     * @return the first file info of the result
     */
    public ZettaMediaFileInfo runFileInsert(final BigInteger p_no, final String name, final FileType type) throws ZettaMediaApiException {
        final ZettaMediaResultFileInsert result = doRequestPost(
                ZettaMediaApiPath.FILE_INSERT,
                new HttpParamsBuilder(3)
                    .setParam("p_no", p_no)
                    .setParam("name", name)
                    .setParam("type", type.getNumber()).getRaw(),
                new TypeReference<ZettaMediaResultFileInsert>() {});
        // Only the first file_info entry is returned; an empty list throws
        // IndexOutOfBoundsException here, outside the translation to ZettaMediaApiException.
        return result.output.file_info.get(0);
    }

    public void runFileMove(final BigInteger usr_fileno, final BigInteger p_no)
            throws ZettaMediaApiException {
        // The reply is decoded as ZettaMediaResultNoData only so that a nonzero retval still
        // raises ZettaMediaRetvalException.
        doRequestPost(
                ZettaMediaApiPath.FILE_MOVE,
                new HttpParamsBuilder(2)
                    .setParam("p_no", p_no)
                    .setParam("usr_fileno", usr_fileno).getRaw());
    }

    public void runFileRename(final BigInteger usr_fileno, final String name)
            throws ZettaMediaApiException {
        doRequestPost(
                ZettaMediaApiPath.FILE_RENAME,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("name", name).getRaw());
    }

    public void runSetModifiedTime(final BigInteger usr_fileno, final long modify_tm)
            throws ZettaMediaApiException {
        // modify_tm goes through the long overload, so a negative value is sent unsigned, for
        // example -1 becomes 18446744073709551615.
        doRequestPost(
                ZettaMediaApiPath.SET_MODIFIED_TIME,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("modify_tm", modify_tm).getRaw());
    }

    /**
     * @see jp.co.ralmevia.zettamedia.data.output.GetFileLocationOutput
     */
    public GetFileLocationOutput runGetFileLocation(final BigInteger usr_fileno, final long file_size)
            throws ZettaMediaApiException {
        final ZettaMediaResultOutput<GetFileLocationOutput> result = doRequestPost(
                ZettaMediaApiPath.GET_FILE_LOCATION,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("file_size", file_size).getRaw(),
                new TypeReference<ZettaMediaResultOutput<GetFileLocationOutput>>() {});
        return result.output;
    }

    /**
     * The whole body is buffered in memory; headers are added to the request as given, a null list
     * adds none, and a 206 reply is accepted as well as 200.
     */
    protected byte[] runFileRead(final BigInteger usr_fileno, final String name, final List<Header> headers)
            throws ZettaMediaApiException {
        return doRequestPostBinaryData(
                ZettaMediaApiPath.FILE_READ,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("name", name).getRaw(),
                headers);
    }

    public byte[] runFileRead(final BigInteger usr_fileno, final String name) throws ZettaMediaApiException {
        return runFileRead(usr_fileno, name, null);
    }

    /**
     * The entity stream is returned unread and the response is not closed, so the caller must read
     * and close the stream.
     */
    protected InputStream runFileReadAsStream(final BigInteger usr_fileno, final String name, final List<Header> headers) throws ZettaMediaApiException {
        return doRequestPostStreamData(
                ZettaMediaApiPath.FILE_READ,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("name", name).getRaw(),
                headers);
    }

    public InputStream runFileReadAsStream(final BigInteger usr_fileno, final String name)
            throws ZettaMediaApiException {
        return runFileReadAsStream(usr_fileno, name, null);
    }

    /**
     * Use {@link FileReadClient}.
     */
    public FileReadClient newFileReadClient(final BigInteger usr_fileno, final String name, final long total) {
        return new FileReadClient(this, usr_fileno, name, total);
    }

    /**
     * Use {@link FileReadClient}.
     */
    public FileReadClient newFileReadClient(final BigInteger usr_fileno, final String name) {
        return new FileReadClient(this, usr_fileno, name, -1L);
    }

    /**
     * Writes block_data from position 0 with a new {@link FileWriteClient}.
     */
    public void runFileWrite(final BigInteger usr_fileno, final GetFileLocationOutput fileLocation, final HttpClient httpClient, final byte[] block_data)
            throws ZettaMediaApiException {
        // Each call makes a fresh FileWriteClient, so both overloads always write starting at
        // position 0.
        newFileWriteClient(usr_fileno, fileLocation, httpClient).runFileWrite(0L, block_data);
    }

    /**
     * Writes len bytes of block_data from offset, at position 0, with a new {@link FileWriteClient}.
     */
    public void runFileWrite(final BigInteger usr_fileno,
                             final GetFileLocationOutput fileLocation,
                             final HttpClient httpClient,
                             final byte[] block_data,
                             final int offset, final int len)
            throws ZettaMediaApiException {
        newFileWriteClient(usr_fileno, fileLocation, httpClient).runFileWrite(0L, block_data, offset, len);
    }

    /**
     * Use {@link FileWriteClient}.
     */
    public FileWriteClient newFileWriteClient(final BigInteger usr_fileno,
                                              final GetFileLocationOutput fileLocation,
                                              final HttpClient httpClient) {
        // A dedicated executor aimed at fsc_ip and fsc_port is used, so neither requestExecutor
        // nor apiHostMap affects where the data goes.
        final SimpleRequestExecutor fileWriteExecutor =
                new SimpleRequestExecutor(
                        new HttpHost(fileLocation.fsc_ip, fileLocation.fsc_port),
                        httpClient);

        return new FileWriteClient(
                fileWriteExecutor,
                this,
                usr_fileno,
                fileLocation.j);
    }

    /**
     * Use {@link FileWriteClient}.
     */
    public FileWriteClient newFileWriteClient(final BigInteger usr_fileno,
                                              final GetFileLocationOutput fileLocation,
                                              final ZettaMediaHttpRequestExecutor fileWriteExecutor) {
        // This changes the host of the executor passed in, so any other user of that executor now
        // targets the file server too.
        fileWriteExecutor.setHttpHost(fileLocation.fsc_ip, fileLocation.fsc_port);

        return new FileWriteClient(
                fileWriteExecutor,
                this,
                usr_fileno,
                fileLocation.j);
    }

    public void runSetUploadComplete(final BigInteger usr_fileno, final long total_size)
            throws ZettaMediaApiException {
        // total_size goes through the long overload, so a negative value is sent as its unsigned
        // 64-bit equivalent.
        doRequestPost(
                ZettaMediaApiPath.SET_UPLOAD_COMPLETE,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("total_size", total_size).getRaw());
    }

    public void runFileDelete(final BigInteger usr_fileno, final String full_path)
            throws ZettaMediaApiException {
        doRequestPost(
                ZettaMediaApiPath.FILE_DELETE,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("full_path", full_path).getRaw());
    }

    public void runFileDestroy(final BigInteger usr_fileno)
            throws ZettaMediaApiException {
        doRequestPost(
                ZettaMediaApiPath.FILE_DESTROY,
                new HttpParamsBuilder(1)
                    .setParam("usr_fileno", usr_fileno).getRaw());
    }

    /**
     * @see jp.co.ralmevia.zettamedia.data.output.RecycleBinSelectOutput
     */
    public RecycleBinSelectOutput runRecycleBinSelect(final int limit, final BigInteger usr_fileno_next)
            throws ZettaMediaApiException {
        // usr_fileno_next goes through the BigInteger overload, which calls toString, so unlike
        // nameNext in runFileSelect a null value throws NullPointerException before the request.
        final ZettaMediaResultOutput<RecycleBinSelectOutput> result =
                doRequestPost(
                        ZettaMediaApiPath.RECYCLE_BIN_SELECT,
                        new HttpParamsBuilder(2)
                            .setParam("limit", limit)
                            .setParam("usr_fileno_next", usr_fileno_next).getRaw(),
                        new TypeReference<ZettaMediaResultOutput<RecycleBinSelectOutput>>() {});
        return result.output;
    }

    public void runRecycleBinDestroy(final BigInteger usr_fileno)
            throws ZettaMediaApiException {
        doRequestPost(
                ZettaMediaApiPath.RECYCLE_BIN_DESTROY,
                new HttpParamsBuilder(1)
                    .setParam("usr_fileno", usr_fileno).getRaw());
    }

    public void runRecycleBinEmpty()
            throws ZettaMediaApiException {
        // The builder starts empty, but sign still appends "a" and "s", so the posted form is
        // never empty.
        doRequestPost(
                ZettaMediaApiPath.RECYCLE_BIN_EMPTY,
                new HttpParamsBuilder(0).getRaw());
    }

    public void runRecycleBinRecover(final BigInteger usr_fileno, final BigInteger p_no)
            throws ZettaMediaApiException {
        doRequestPost(
                ZettaMediaApiPath.RECYCLE_BIN_RECOVER,
                new HttpParamsBuilder(2)
                    .setParam("usr_fileno", usr_fileno)
                    .setParam("p_no", p_no).getRaw());
    }

    public BigInteger runMakeRecoverPath(final String recover_path) throws ZettaMediaApiException {
        final ZettaMediaResultMakeRecoverPath result = doRequestPost(
                ZettaMediaApiPath.MAKE_RECOVER_PATH,
                new HttpParamsBuilder(1).setParam("recover_path", recover_path).getRaw(),
                new TypeReference<ZettaMediaResultMakeRecoverPath>() {});
        return result.output.p_no;
    }

    /**
     * @see jp.co.ralmevia.zettamedia.data.output.GetUsedCapaOutput
     */
    public GetUsedCapaOutput runGetUsedCapa() throws ZettaMediaApiException {
        final ZettaMediaResultOutput<GetUsedCapaOutput> result = doRequestPost(
                ZettaMediaApiPath.GET_USED_CAPA,
                new HttpParamsBuilder(0).getRaw(),
                new TypeReference<ZettaMediaResultOutput<GetUsedCapaOutput>>() {});
        return result.output;
    }

    protected InputStream doRequestPostStreamData(final ZettaMediaApiPath path, final List<NameValuePair> params, List<Header> headers)
            throws ZettaMediaApiException {
        try {
            final HttpResponse response = doRequestPostImpl(path, params, headers);
            // Any failure other than a ZettaMediaApiException, including I/O errors from
            // execution, is rethrown as ZettaMediaResponseBadFormatException.
            return response.getEntity().getContent();
        } catch(final ZettaMediaApiException e) {
            throw e;
        } catch (final Throwable e) {
            throw new ZettaMediaResponseBadFormatException(e);
        }
    }

    protected byte[] doRequestPostBinaryData(final ZettaMediaApiPath path, final List<NameValuePair> params, List<Header> headers)
            throws ZettaMediaApiException {
        try {
            final HttpResponse response = doRequestPostImpl(path, params, headers);
            // EntityUtils.toByteArray reads the full entity into one array, so memory use grows
            // with the response size.
            return EntityUtils.toByteArray(response.getEntity());
        } catch(final ZettaMediaApiException e) {
            throw e;
        } catch (final Throwable e) {
            throw new ZettaMediaResponseBadFormatException(e);
        }
    }

    protected void doRequestPost(final ZettaMediaApiPath path, final List<NameValuePair> params)
            throws ZettaMediaApiException {
        doRequestPost(path, params, new TypeReference<ZettaMediaResultNoData>() {});
    }

    protected <T extends ZettaMediaResultBase> T doRequestPost(final ZettaMediaApiPath path, final List<NameValuePair> params, final TypeReference<T> type)
            throws ZettaMediaApiException {
        T result;

        try {
            final HttpResponse response = doRequestPostImpl(path, params, null);
            // The entity stream is decoded straight into T; the anonymous TypeReference subclass
            // carries the generic type to JSONIC.
            result = JSON.decode(response.getEntity().getContent(), type);
        } catch(final ZettaMediaApiException e) {
            throw e;
        } catch (final Throwable e) {
            // This also catches I/O failures from sending the request, a NullPointerException from
            // a redirect with no Location header, and JSON parse errors, and reports them all as
            // ZettaMediaResponseBadFormatException.
            throw new ZettaMediaResponseBadFormatException(e);
        }

        // Only retval 0 counts as success; any other value is thrown with the whole decoded result
        // attached.
        if (result.retval != 0) {
            throw new ZettaMediaRetvalException(result);
        }

        return result;
    }

    private HttpResponse doRequestPostImpl(final ZettaMediaApiPath path, final List<NameValuePair> params, List<Header> headers)
            throws IOException, ZettaMediaApiException, ZettaMediaHttpStatusException {
        // The copy must be taken before buildPostRequest, because signing appends to params in
        // place and a FILE_WRITE build also removes block_data from it.
        final List<NameValuePair> unsignedParams = new ArrayList<>(params);
        HttpRequest request = buildPostRequest(path, params, headers);
        HttpHost host = apiHostMap.get(path);
        HttpResponse response;

        if (host != null) {
            response = requestExecutor.execute(host, request);
        }
        else {
            response = requestExecutor.execute(request);
        }

        final StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();

        // handle redirect
        if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            try {
                // Only the path of the Location URI is used for the new request; its scheme, host
                // and port form the target host.
                final URI redirectUri = new URI(response.getLastHeader("Location").getValue());
                // URI.getPort returns -1 when Location has no port, and HttpHost then falls back
                // to the scheme's default port.
                final HttpHost redirectHost = new HttpHost(redirectUri.getHost(), redirectUri.getPort(), redirectUri.getScheme());
                final String redirectPath = redirectUri.getPath();

                // The redirect request is rebuilt and signed again from a copy of the params taken
                // before the first build, so it carries a single "a"/"s" pair and, for FILE_WRITE,
                // still holds block_data.
                request = buildPostRequest(redirectPath, path, new ArrayList<>(unsignedParams), headers);
                // The first response's entity is consumed before the second request is sent, so
                // its connection is released.
                closeResponse(response);
                // Only one hop is followed: a second 301 or 302 reaches the default branch below
                // and throws.
                response = requestExecutor.execute(redirectHost, request);
                statusCode = response.getStatusLine().getStatusCode();
            }
            catch (final URISyntaxException e) {
                throw new ZettaMediaUnknownFailureException(e);
            }
        }

        // 206 is accepted alongside 200 so that ranged reads through caller-supplied headers
        // succeed; any other code throws with the response attached.
        switch (statusCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_PARTIAL_CONTENT:
                return response;
            default:
                throw new ZettaMediaHttpStatusException(response);
        }
    }

    private static void closeResponse(final HttpResponse response) {
        // Consuming the entity quietly ignores I/O errors while draining the body.
        EntityUtilsCompat.consumeQuietly(response.getEntity());
    }

    HttpPost buildPostRequest(final ZettaMediaApiPath path,
                              final List<NameValuePair> params, final List<Header> headers)
            throws IOException {
        // The request path comes from the enum; the private overload is also used with the
        // redirect path from a Location header.
        return buildPostRequest(path.getPath(), path, params, headers);
    }

    private HttpPost buildPostRequest(final String requestPath, final ZettaMediaApiPath path,
                                      final List<NameValuePair> params, List<Header> headers)
            throws IOException {
        // Signing comes first and mutates the list, so the signature is computed while block_data
        // is still in it, and the caller's list gains "a" and "s".
        sign(path, params);

        final HttpPost request = new HttpPost(requestPath);

        // After signing the list holds at least "a" and "s", so a non-null list always gets an
        // entity.
        if (params != null && !params.isEmpty()) {
            if (path == ZettaMediaApiPath.FILE_WRITE) {
                // FILE_WRITE bodies are built by paramsToBytes and are neither URL-encoded nor
                // given a form content type here.
                final HttpEntity entity = new ByteArrayEntity(paramsToBytes(params));
                request.setEntity(entity);
            }
            else {
                // Other APIs post a standard UTF-8 form body, with names and values
                // percent-encoded.
                final HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                request.setEntity(entity);
            }

        }

        if (headers != null) {
            for (final Header header : headers) {
                request.addHeader(header);
            }
        }

        return request;
    }

    private byte[] paramsToBytes(final List<NameValuePair> params) throws IOException {
        // The block_data encoded with hex requires double length of actual data.
        // To reduce memory consumption, remove block_data from params,
        // write remaining params, then append block_data as raw bytes at the end.
        // block_data is placed right before auth and snack, the last two params.
        final BinaryNameValuePair blockDataPair = (BinaryNameValuePair)params.remove(params.size() - 3);

        // Example: after signing, [p1, p2, block_data, a, s] loses index 2 and is written as
        // "p1=v1&p2=v2&a=..&s=..&block_data=" followed by the raw bytes.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        for (final NameValuePair param : params) {
            output.write(param.getName().getBytes());
            output.write("=".getBytes());
            // Names and values use the platform default charset and are not URL-encoded.
            output.write(param.getValue().getBytes());
            output.write("&".getBytes());
        }

        // write last one
        output.write(blockDataPair.getName().getBytes());
        output.write("=".getBytes());
        // The raw bytes end the body with no trailing "&", which is why block_data is written
        // last.
        output.write(blockDataPair.getValueAsBytes());

        output.flush();

        final byte[] bytes = output.toByteArray();

        return bytes;
    }

    private void sign(final ZettaMediaApiPath path, final List<NameValuePair> params) {
        final String auth = authHelper.sign(path, params);
        // "a" and "s" are always appended in this order at the end, which paramsToBytes relies on
        // to find block_data at size minus three.
        params.add(new BasicNameValuePair("a", auth));
        params.add(new BasicNameValuePair("s", authHelper.getSnack()));
    }

    /**
     * Holds a byte array as a parameter value: getValue hex-encodes it, for example {0x0A, 0xFF}
     * becomes "0aff", doubling its length, while getValueAsBytes returns the stored array itself.
     */
    public static class BinaryNameValuePair implements NameValuePair {
        private final String name;
        private final byte[] value;

        public BinaryNameValuePair(final String name, final byte[] value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return new String(Hex.encodeHex(value));
        }

        public byte[] getValueAsBytes() {
            return value;
        }
    }

    static class HttpParamsBuilder {
        /**
         * 2^64, that is 18446744073709551616, added to a negative long to get its unsigned value.
         */
        private static final BigInteger TWO_64 = BigInteger.ONE.shiftLeft(64);

        private final ArrayList<NameValuePair> mParams;

        /**
         * Capacity reserves two extra slots for the "a" and "s" entries that sign appends later.
         */
        public HttpParamsBuilder(final int count) {
            // 2 means auth and snack
            mParams = new ArrayList<NameValuePair>(count + 2);
        }

        public HttpParamsBuilder setParam(final String name, final String value) {
            mParams.add(new BasicNameValuePair(name, value));
            return this;
        }

        public HttpParamsBuilder setParam(final String name, final int value) {
            mParams.add(new BasicNameValuePair(name, String.valueOf(value)));
            return this;
        }

        /**
         * Example: -1 plus 2^64 gives 18446744073709551615, and Long.MIN_VALUE gives
         * 9223372036854775808; non-negative values are sent unchanged.
         */
        public HttpParamsBuilder setParam(final String name, final long value) {
            // force to put positive value.
            BigInteger bigInteger = BigInteger.valueOf(value);
            if(bigInteger.signum() < 0) {
                bigInteger = bigInteger.add(TWO_64);
            }
            mParams.add(new BasicNameValuePair(name, bigInteger.toString()));
            return this;
        }

        public HttpParamsBuilder setParam(final String name, final BigInteger value) {
            mParams.add(new BasicNameValuePair(name, value.toString()));
            return this;
        }

        /**
         * For FILE_WRITE this must be the last parameter set before signing, since paramsToBytes
         * removes the entry at size minus three and casts it to BinaryNameValuePair.
         */
        public HttpParamsBuilder setParam(final String name, final byte[] value) {
            mParams.add(new BinaryNameValuePair(name, value));
            return this;
        }

        /**
         * The builder's own list is returned, not a copy, so the signing step mutates it.
         */
        public List<NameValuePair> getRaw() {
            return mParams;
        }
    }
}
