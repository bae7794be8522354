/*
 * Lists the explorer modes, each with a display label for its purpose; BROWSE has null instead.
 */
package jp.co.ralmevia.ozziocloud.explorer;

public enum ExplorerMode {
	BROWSE(null),
	COPY("コピー先選択"),
	MOVE("移動先選択"),
	UPLOAD("アップロードファイル選択"),
	DOWNLOAD("ダウンロードフォルダ選択");
	
	private final String mExpression;
	
	private ExplorerMode(String expression) {
		mExpression = expression;
	}
	
	public String getExpression() {
		return mExpression;
	}
}
