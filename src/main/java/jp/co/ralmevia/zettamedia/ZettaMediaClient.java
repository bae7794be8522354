package jp.co.ralmevia.zettamedia;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.ralmevia.zettamedia.data.FileNumber;
import jp.co.ralmevia.zettamedia.data.FilePath;
import jp.co.ralmevia.zettamedia.data.FileType;
import jp.co.ralmevia.zettamedia.data.ZettaMediaDelFileInfo;
import jp.co.ralmevia.zettamedia.data.ZettaMediaFileInfo;
import jp.co.ralmevia.zettamedia.data.output.FileSelectOutput;
import jp.co.ralmevia.zettamedia.data.output.GetFileLocationOutput;
import jp.co.ralmevia.zettamedia.data.output.GetUsedCapaOutput;
import jp.co.ralmevia.zettamedia.data.output.RecycleBinSelectOutput;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaPathMissingException;
import jp.co.ralmevia.zettamedia.helper.NetworkQueryClient;
import jp.co.ralmevia.zettamedia.helper.NetworkQueryClient.NetworkFile;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaAuthHelper;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaPathManager;
import jp.co.ralmevia.zettamedia.helper.ZettaMediaPathResolver;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

/**
 * <p>
 * ZettaMediaClient クラス
 * <p>
 * ZettaMedia オンラインファイルストレージ API の Java 言語による実装です。
 */
public class ZettaMediaClient {
	/**
	 * Wraps the thin client and turns paths into file numbers through a path cache rooted at the
	 * given root number.
	 */
	private final ZettaMediaThinClient thinClient;
	private final ZettaMediaPathManager pathManager;
	private final ZettaMediaPathResolver.Policy policy;

	/**
	 * <p>
	 * コンストラクタです。
	 *
	 * @param httpRequestExecutor
	 *            {@link ZettaMediaHttpRequestExecutor} オブジェクト。
	 * @param authHelper
	 *            {@link ZettaMediaAuthHelper} オブジェクト。
	 * @param rootNumber
	 *            ルートディレクトリのファイル番号。
	 * @param policy
	 *            パス解決に際するポリシー。
	 */
	public ZettaMediaClient(
			ZettaMediaHttpRequestExecutor httpRequestExecutor,
			ZettaMediaAuthHelper authHelper,
			BigInteger rootNumber,
			ZettaMediaPathResolver.Policy policy
	) {
		super();
		this.thinClient = new ZettaMediaThinClient(httpRequestExecutor, authHelper);
		FileNumber fileNumber = new FileNumber(FilePath.ROOT, rootNumber, null, true);
		this.pathManager = new ZettaMediaPathManager(fileNumber, new SimpleNetworkQueryClient());
		this.policy = policy;
	}

	/**
	 * <p>
	 * 低レベルAPIクライアント（所謂シン・クライアント）オブジェクトを返却します。
	 * 通常は不要かも。
	 *
	 * @return {@link ZettaMediaThinClient} オブジェクト。
	 */
	public ZettaMediaThinClient getThinClient() {
		return this.thinClient;
	}

	/**
	 * <p>
	 * ファイル・リードを実行する先を指定します。
	 *
	 * @param host
	 *            ファイル・リード先のホスト。
	 */
	public void setFileReadHost(HttpHost host) {
		this.thinClient.setSpecifiedHostOfApi(ZettaMediaApiPath.FILE_READ, host);
	}

	/**
	 * <p>
	 * ファイル配列を取得します(1ページ分)。
	 *
	 * @param pathToDir
	 *            ファイル配列対象ディレクトリのパス。
	 * @param limit
	 *            結果表示数上限。
	 * @param nameNext
	 *            対象ディレクトリ内に存在する次の要素をリクエストするための名前キー指定。
	 * @return {@link FileSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public FileSelectOutput runFileSelect(String pathToDir, int limit, String nameNext) throws ZettaMediaApiException {
		// Every listed entry is cached under its joined path so later calls resolve without
		// listing again.
		FileSelectOutput selectOutput = this.thinClient.runFileSelect(resolveToNumber(pathToDir).number, limit, nameNext);
		if (selectOutput != null) {
			if (selectOutput.count != 0) {
				for (ZettaMediaFileInfo fileInfo : selectOutput.file_info) {
					insertToResolver(FilePath.joinPath(pathToDir, fileInfo.name), fileInfo);
				}
			}
		}

		return selectOutput;
	}

	/**
	 * <p>
	 * ファイル配列を取得します(1ページ分)。
	 * ページサイズのデフォルト値の200が適用されます。
	 *
	 * @param pathToDir
	 *            ファイル配列対象ディレクトリのパス。
	 * @return {@link FileSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public FileSelectOutput runFileSelect(String pathToDir) throws ZettaMediaApiException {
		return runFileSelect(pathToDir, null);
	}

	/**
	 * <p>
	 * ファイル配列を前ページと連続的に取得します(1ページ分)。
	 * ページサイズのデフォルト値の200が適用されます。
	 *
	 * @param pathToDir
	 *            ファイル配列対象ディレクトリのパス。
	 * @param prevOutput
	 *            前ページ。
	 *            次の要素を指定するための名前キーを前ページの最後の要素から取得します。
	 *            <code>null</code>(前ページなし) を指定すると先頭ページです。
	 * @return {@link FileSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public FileSelectOutput runFileSelect(String pathToDir, FileSelectOutput prevOutput) throws ZettaMediaApiException {
		String nameNext;
		if (prevOutput == null) {
			nameNext = "";
		} else {
			// An empty previous page has no last name to continue from, so it is rejected.
			if ( prevOutput.count == 0 ) {
				throw new IllegalArgumentException();
			}
			// The last name on the page is the key for the next page; an empty key means the first
			// page.
			nameNext = prevOutput.file_info.get(prevOutput.count - 1).name;
		}

		return runFileSelect(pathToDir, 200, nameNext);
	}

	/**
	 * <p>
	 * ファイル情報を登録します。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param type
	 *            ファイルタイプの指定。
	 * @return {@link ZettaMediaFileInfo} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public ZettaMediaFileInfo runFileInsert(String pathToFile, FileType type) throws ZettaMediaApiException {

		ZettaMediaFileInfo fileInfo =
			this.thinClient.runFileInsert(resolveToNumber(FilePath.getParentPath(pathToFile)).number, FilePath.getName(pathToFile), type);
		insertToResolver(pathToFile, fileInfo);
		return fileInfo;
	}

	/**
	 * <p>
	 * ファイル移動。
	 *
	 * @param srcFilePath
	 *            移動対象ファイルのパス。
	 * @param dstDirPath
	 *            移動先ディレクトリのパス。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runFileMove(String srcFilePath, String dstDirPath) throws ZettaMediaApiException {
		this.thinClient.runFileMove(resolveToNumber(srcFilePath).number, resolveToNumber(dstDirPath).number);
		// The cache entry is dropped only after the server call succeeds; an exception leaves it
		// in place.
		removeFromResolver(srcFilePath);
	}

	/**
	 * <p>
	 * ファイル名称変更。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param name
	 *            変更後ファイル名。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runFileRename(String pathToFile, String name) throws ZettaMediaApiException {
		this.thinClient.runFileRename(resolveToNumber(pathToFile).number, name);
		// The old path leaves the cache; the new name is resolved by listing on next use.
		removeFromResolver(pathToFile);
	}

	/**
	 * <p>
	 * ファイル最終更新日時変更。
	 *
	 * @param path
	 *            ファイルのパス。
	 * @param modifyTime
	 *            ファイル最終更新日時をあらわす(64bit)数値。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runSetModifiedTime(String path, long modifyTime) throws ZettaMediaApiException {
		this.thinClient.runSetModifiedTime(resolveToNumber(path).number, modifyTime);
	}

	/**
	 * <p>
	 * ファイル場所情報を取得します。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param fileSize
	 *            ファイルサイズ。
	 * @return {@link GetFileLocationOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public GetFileLocationOutput runGetFileLocation(String pathToFile, long fileSize) throws ZettaMediaApiException {
		return this.thinClient.runGetFileLocation(resolveToNumber(pathToFile).number, fileSize);
	}

	/**
	 * <p>
	 * ファイルリード（全サイズ）。
	 * データ量が多いファイルに対して使用すると、Out Of Memory Error が発生する可能性があります。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @return リードしたファイルデータ。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public byte[] runFileRead(String pathToFile) throws ZettaMediaApiException {
		return this.thinClient.runFileRead(resolveToNumber(pathToFile).number,
				FilePath.getName(pathToFile));
	}

	/**
	 * <p>
	 * ファイルリード（全サイズ）。
	 * 処理後は{@link InputStream#close()}すべきです。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @return リードしたファイルデータのストリーム。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public InputStream runFileReadAsStream(String pathToFile) throws ZettaMediaApiException {
		return this.thinClient.runFileReadAsStream(resolveToNumber(pathToFile).number,
				FilePath.getName(pathToFile));
	}

	/**
	 * <p>
	 * ファイル・リード・クライアント・オブジェクトを生成します。
	 * {@link FileReadClient} クラスのAPIを用いるとファイルのパーシャル読み込みを実装できます。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param name
	 *            ファイル名。
	 * @param total
	 *            ファイルサイズ。
	 * @return ファイル・リード・クライアント・オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public FileReadClient newFileReadClient(String pathToFile, String name, long total)
			throws ZettaMediaApiException {
		return this.thinClient.newFileReadClient(resolveToNumber(pathToFile).number,
				name, total);
	}

	/**
	 * <p>
	 * ファイル・リード・クライアント・オブジェクトを生成します。
	 * {@link FileReadClient} クラスのAPIを用いるとファイルのパーシャル読み込みを実装できます。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param name
	 *            ファイル名。
	 * @return ファイル・リード・クライアント・オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public FileReadClient newFileReadClient(String pathToFile, String name)
			throws ZettaMediaApiException {
		return this.thinClient.newFileReadClient(resolveToNumber(pathToFile).number,
				name);
	}

	/**
	 * <p>
	 * ファイル・ライト・クライアント・オブジェクトを生成します。
	 * {@link FileWriteClient} クラスのAPIを用いるとファイルのパーシャル書き込みを実装できます。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param fileLocation
	 *            ファイル場所情報。
	 * @param httpClient
	 *            {@link HttpClient} オブジェクト。
	 * @return ファイル・ライト・クライアント・オブジェクト。
	 * @throws ZettaMediaPathMissingException
	 *             パスを解決できない場合。
	 */
	public FileWriteClient newFileWriteClient(String pathToFile, GetFileLocationOutput fileLocation, HttpClient httpClient) throws ZettaMediaPathMissingException {
		return this.thinClient.newFileWriteClient(resolveToNumber(pathToFile).number,
				fileLocation, httpClient);
	}

	/**
	 * <p>
	 * ファイル書き込み完了を通知。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @param totalSize
	 *            ファイルサイズ。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runSetUploadComplete(String pathToFile, long totalSize) throws ZettaMediaApiException {
		this.thinClient.runSetUploadComplete(resolveToNumber(pathToFile).number, totalSize);
	}

	/**
	 * <p>
	 * ファイル削除。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runFileDelete(String pathToFile) throws ZettaMediaApiException {
		// Also passes the path itself, besides the file number.
		this.thinClient.runFileDelete(resolveToNumber(pathToFile).number, pathToFile);
		removeFromResolver(pathToFile);
	}

	/**
	 * <p>
	 * ファイル廃棄。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runFileDestroy(String pathToFile) throws ZettaMediaApiException {
		this.thinClient.runFileDestroy(resolveToNumber(pathToFile).number);
		removeFromResolver(pathToFile);
	}

	/**
	 * <p>
	 * ごみ箱からファイル配列を取得します(1ページ分)。
	 *
	 * @param limit
	 *            結果表示数上限。
	 * @param prevOutput
	 *            前ページ。
	 *            前ページの最後の要素を次ページの起点とします。
	 * @return {@link RecycleBinSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public RecycleBinSelectOutput runRecycleBinSelect(int limit, RecycleBinSelectOutput prevOutput) throws ZettaMediaApiException {
		ZettaMediaDelFileInfo fileInfoNext;
		// With no previous page or an empty one, listing starts from file number 0.
		if (prevOutput == null || !prevOutput.hasItem()) {
			fileInfoNext = null;
		} else {
			List<ZettaMediaDelFileInfo> delFileInfo = prevOutput.getDelFileInfo();
			fileInfoNext = delFileInfo.get(delFileInfo.size() - 1);
		}

		return runRecycleBinSelect(limit, fileInfoNext);
	}

	/**
	 * <p>
	 * ごみ箱からファイル配列を取得します(1ページ分)。
	 *
	 * @param limit
	 *            結果表示数上限。
	 * @param fileInfoNext
	 *            ページ境界の先頭となる要素
	 * @return {@link RecycleBinSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public RecycleBinSelectOutput runRecycleBinSelect(int limit, ZettaMediaDelFileInfo fileInfoNext) throws ZettaMediaApiException {
		BigInteger usrFilenoNext;
		if (fileInfoNext == null) {
			usrFilenoNext = BigInteger.ZERO;
		} else {
			usrFilenoNext = fileInfoNext.usr_fileno;
		}

		RecycleBinSelectOutput selectOutput = this.thinClient.runRecycleBinSelect(limit, usrFilenoNext);
		if (selectOutput != null) {
			if (selectOutput.count != 0) {
				for (ZettaMediaDelFileInfo fileInfo : selectOutput.getDelFileInfo()) {
					insertToResolverForRecycle(fileInfo);
				}
			}
		}

		return selectOutput;
	}

	/**
	 * <p>
	 * ごみ箱のファイル配列を取得します(1ページ分)。
	 * ページサイズのデフォルト値の200が適用されます。
	 *
	 * @return {@link RecycleBinSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public RecycleBinSelectOutput runRecycleBinSelect() throws ZettaMediaApiException {
		return runRecycleBinSelect(null);
	}

	/**
	 * <p>
	 * ごみ箱のファイル配列を前ページと連続的に取得します(1ページ分)。
	 *
	 * @param prevOutput
	 *            前ページ。
	 * @return {@link RecycleBinSelectOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public RecycleBinSelectOutput runRecycleBinSelect(RecycleBinSelectOutput prevOutput) throws ZettaMediaApiException {
		return runRecycleBinSelect(200, prevOutput);
	}

	/**
	 * <p>
	 * ごみ箱からのファイル（ごみ箱のノード）削除。
	 *
	 * @param pathToFile
	 *            ファイルのパス。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runRecycleBinDestroy(String pathToFile) throws ZettaMediaApiException {
		// One path may match several recycle-bin entries; each is destroyed before the cache is
		// cleared.
		Set<FileNumber> fileNumbers = resolveToNumberForRecycle(pathToFile);
		for (FileNumber fileNumber : fileNumbers) {
			this.thinClient.runRecycleBinDestroy(fileNumber.number);
		}

		removeFromResolverForRecycle(pathToFile);
	}

	/**
	 * <p>
	 * ごみ箱からのファイル（ごみ箱のノード）削除。
	 *
	 * @param delFileInfo
	 *            ファイル情報。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runRecycleBinDestroy(ZettaMediaDelFileInfo delFileInfo) throws ZettaMediaApiException {
		this.thinClient.runRecycleBinDestroy(delFileInfo.usr_fileno);
		removeFromResolverForRecycle(delFileInfo.recover_path);
	}

	/**
	 * <p>
	 * ごみ箱からの全ファイル（ごみ箱のノード）削除。
	 *
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runRecycleBinEmpty() throws ZettaMediaApiException {
		this.thinClient.runRecycleBinEmpty();
		clearFromResolverForRecycle();
	}

	/**
	 * <p>
	 * ごみ箱からのノードリカバリ。
	 *
	 * @param pathToFile
	 *            ごみ箱のノードのパス。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runRecycleBinRecover(String pathToFile) throws ZettaMediaApiException {
		runRecycleBinRecover(pathToFile, FilePath.getParentPath(pathToFile));
	}

	/**
	 * Recovers the last entry resolved for the path and destroys the others with that path.
	 */
	protected void runRecycleBinRecover(String pathToFile, String pathToDir) throws ZettaMediaApiException {
		// Recreates the parent directory path first, so the recovered entry has somewhere to go.
		BigInteger parentNumber = this.thinClient.runMakeRecoverPath(pathToDir);

		ArrayList<FileNumber> fileNumbers = new ArrayList<FileNumber>(resolveToNumberForRecycle(pathToFile));
		// Works on a copy of the resolved set; which element is last follows that set's iteration
		// order.
		FileNumber recoverNumber = fileNumbers.remove(fileNumbers.size() - 1);
		this.thinClient.runRecycleBinRecover(recoverNumber.number, parentNumber);
		for (FileNumber fileNumber : fileNumbers) {
			this.thinClient.runRecycleBinDestroy(fileNumber.number);
		}

		removeFromResolverForRecycle(pathToFile);
	}

	/**
	 * <p>
	 * ごみ箱からのファイルリカバリ。
	 *
	 * @param delFileInfo
	 *            ゴミ箱ファイル情報。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public void runRecycleBinRecover(ZettaMediaDelFileInfo delFileInfo) throws ZettaMediaApiException {
		BigInteger recoverNumber = this.thinClient.runMakeRecoverPath(FilePath.getParentPath(delFileInfo.recover_path));
		this.thinClient.runRecycleBinRecover(delFileInfo.usr_fileno, recoverNumber);
		removeFromResolverForRecycle(delFileInfo.recover_path);
	}

	/**
	 * <p>
	 * 使用容量を取得します。
	 *
	 * @return {@link GetUsedCapaOutput} オブジェクト。
	 * @throws ZettaMediaApiException
	 *             APIエラー。
	 */
	public GetUsedCapaOutput runGetUsedCapa() throws ZettaMediaApiException {
		return this.thinClient.runGetUsedCapa();
	}

	/**
	 * A path not found under the policy becomes a path-missing exception, never a null.
	 */
	private FileNumber resolveToNumber(String path) throws ZettaMediaPathMissingException {
		FileNumber fileNumber = this.pathManager.resolve(path, this.policy);

		if (fileNumber == null) {
			throw new ZettaMediaPathMissingException(path);
		}
		return fileNumber;
	}

	private void removeFromResolver(final String filePath) {
		this.pathManager.removeCache(filePath);
	}

	private void insertToResolver(final String filePath, final ZettaMediaFileInfo fileInfo) {
		this.pathManager.insert(filePath, new NetworkFile() {

			@Override
			public boolean isDir() {
				// Directory status comes from the type number matching FOLDER.
				return fileInfo.type == FileType.FOLDER.getNumber();
			}

			@Override
			public String getName() {
				return fileInfo.name;
			}

			@Override
			public BigInteger getFileNumber() {
				return fileInfo.usr_fileno;
			}
		});
	}

	private Set<FileNumber> resolveToNumberForRecycle(String path) throws ZettaMediaPathMissingException {
		Set<FileNumber> fileNumbers = this.pathManager.resolveForRecycle(path);

		// Null and empty results both count as missing.
		if (fileNumbers == null || fileNumbers.isEmpty()) {
			throw new ZettaMediaPathMissingException(path);
		}
		return fileNumbers;
	}

	private void removeFromResolverForRecycle(String filePath) {
		this.pathManager.removeCacheForRecycle(filePath);
	}

	private void insertToResolverForRecycle(final ZettaMediaDelFileInfo fileInfo) {
		this.pathManager.insertForRecycle(fileInfo.recover_path, fileInfo.delete_tm, new NetworkFile() {

			@Override
			public boolean isDir() {
				return fileInfo.type == FileType.FOLDER.getNumber();
			}

			@Override
			public String getName() {
				return fileInfo.name;
			}

			@Override
			public BigInteger getFileNumber() {
				return fileInfo.usr_fileno;
			}
		});
	}

	private void clearFromResolverForRecycle() {
		this.pathManager.clearCacheForRecycle();
	}

	/**
	 * Gathers every child of a directory page by page, 200 at a time, continuing from the last
	 * name while the server reports more.
	 */
	List<NetworkFile> listAllFiles(BigInteger parentNumber) throws ZettaMediaApiException {
		ArrayList<NetworkFile> result = new ArrayList<NetworkFile>();
		String nameNext = "";

		FileSelectOutput output;
		do {
			output = this.thinClient.runFileSelect(parentNumber, 200, nameNext);
			if (output.count > 0) {
				for (ZettaMediaFileInfo info : output.file_info) {
					result.add(ZettaMediaNetworkFile.creatFromFileInfo(info));
				}

				ZettaMediaFileInfo last = output.file_info.get(output.file_info.size() - 1);
				nameNext = last.name;
			} else {
				break;
			}
		} while (output.hasMore());

		return result;
	}

	/**
	 * Lets the path manager list directories through this client when a path is not cached.
	 */
	private class SimpleNetworkQueryClient implements NetworkQueryClient {

		@Override
		public List<NetworkFile> listFiles(BigInteger parentNumber) throws ZettaMediaApiException {
			return listAllFiles(parentNumber);
		}
	}

	static class ZettaMediaNetworkFile implements NetworkFile {

		private final BigInteger fileNumber;
		private final String name;
		private final boolean isDir;

		public ZettaMediaNetworkFile(BigInteger fileNumber, String name,
				boolean isDir) {
			this.fileNumber = fileNumber;
			this.name = name;
			this.isDir = isDir;
		}

		public static ZettaMediaNetworkFile creatFromFileInfo(ZettaMediaFileInfo info) {
			BigInteger fileNumber = info.usr_fileno;
			String name = info.name;
			FileType fileType = FileType.fromNumber(info.type);

			return new ZettaMediaNetworkFile(fileNumber, name, (fileType == FileType.FOLDER));
		}

		@Override
		public BigInteger getFileNumber() {
			return this.fileNumber;
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public boolean isDir() {
			return this.isDir;
		}

	}
}
