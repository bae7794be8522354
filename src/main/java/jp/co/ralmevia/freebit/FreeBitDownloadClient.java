/*
 * Downloads one file block by block through the DOWNLOAD_EXTENSION endpoint, keeping path, file
 * key, position and sizes in one FreeBitDownloadInfo. A download first calls
 * downloadExtensionBegin, which either asks the server for a file key or resumes with a known key
 * and offset. It then calls downloadExtension repeatedly; each call sends the current start
 * position and advances it by the bytes received. Requests go through the parent FreeBitClient, so
 * they share its executor and opesrc.
 */
package jp.co.ralmevia.freebit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.ralmevia.freebit.data.BinaryData;
import jp.co.ralmevia.freebit.data.FreeBitDownloadInfo;
import jp.co.ralmevia.freebit.data.StreamData;
import jp.co.ralmevia.freebit.data.result.FreeBitResultDownloadExtension;
import jp.co.ralmevia.freebit.exception.FreeBitApiException;
import jp.co.ralmevia.freebit.exception.NetworkErrorException;

import net.arnx.jsonic.TypeReference;

public class FreeBitDownloadClient {
    private final FreeBitClient client;
    private final FreeBitDownloadInfo info;

    /**
     * Package-private, so instances come from FreeBitClient.newDownloadClient.
     */
    FreeBitDownloadClient(FreeBitClient client, String path, long totalSize) {
        this.client = client;
        info = new FreeBitDownloadInfo();
        info.path = path;
        info.totalsize = totalSize;
    }

    public void setBlockSize(int blockSize) {
        info.blocksize = blockSize;
    }

    public void setTotalSize(int totalSize) {
        info.totalsize = totalSize;
    }

    /**
     * ファイルダウンロード拡張を開始する。
     *
     * @return ダウンロードするファイルのキーを取得。
     * @throws FreeBitApiException
     */
    public String downloadExtensionBegin()
            throws FreeBitApiException {
        FreeBitResultDownloadExtension result =
                client.doRequestGet(FreeBitApiPath.DOWNLOAD_EXTENSION,
                        new FreeBitClient.HttpParamsBuilder(1)
                        .setParam("path", info.path)
                        .getRaw(),
                        FreeBitStatus.GenericResult.RC_OK,
                        new TypeReference<FreeBitResultDownloadExtension>() {});
        // The key is stored so that later block requests send it; the start position is left
        // unchanged.
        info.filekey = result.filekey;
        return info.filekey;
    }

    public void downloadExtensionBegin(String fileKey, int resumeFrom) {
        info.filekey = fileKey;
        // Resumes without any request; the next downloadExtension starts at resumeFrom.
        info.startposition = resumeFrom;
    }

    /**
     * ファイルを1ブロック分ダウンロードする。このAPIを繰り返し呼ぶことで、ファイルのダウンロードが完了する。
     *
     * @return ダウンロードしたデータ。<br>
     *         開始位置が総サイズ以上の場合は null。<br>
     * @throws FreeBitApiException
     */
    public BinaryData downloadExtension()
            throws FreeBitApiException {
        // With total size 0, as from newDownloadClient(path), this returns null on the very first
        // call.
        if (info.startposition >= info.totalsize) {
            return null;
        }

        int blockSize = info.blocksize;

        BinaryData result = new BinaryData();

        // ストリームで受け取り、ブロックサイズに達するまでバッファに読み込む

        StreamData streamData = downloadExtensionAsStream();
        result.contentType = streamData.contentType;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[8192];
            int size;
            // Reads 8192 bytes at a time until the stream ends or the buffer reaches blockSize, so
            // a block can exceed blockSize. For example, with 10000, two full reads stop at 16384.
            // A blockSize of 0 or less stops after the first non-empty read.
            while ((size = streamData.data.read(buff)) >= 0) {
                if (size <= 0) { continue; }
                bos.write(buff, 0, size);
                if (bos.size() >= blockSize) {
                    break;
                }
            }
            bos.flush();
            result.data = bos.toByteArray();
            // The position advances by the bytes actually received, so the next request starts
            // right after them.
            info.startposition += result.data.length;
        } catch (IOException e) {
            throw new NetworkErrorException(e);
        } finally {
            try {
                // The response stream is closed even when reading fails; a close error is only
                // printed.
                streamData.data.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public StreamData downloadExtensionAsStream()
        throws FreeBitApiException
    {
        // The stream is returned open and must be closed by the caller; this call does not advance
        // startposition.
        return client.doRequestGetStream(
                FreeBitApiPath.DOWNLOAD_EXTENSION,
                new FreeBitClient.HttpParamsBuilder(3)
                .setParam("path", info.path)
                .setParam("startposition", info.startposition)
                .setParam("filekey", info.filekey)
                .getRaw());
    }

    public FreeBitDownloadInfo getDownloadInfo() {
        return new FreeBitDownloadInfo(info);
    }
}
