package jp.co.ralmevia.ozziocloud.explorer;

/**
 * エクスプローラーのフラグメントから見たホスト(アクティビティ)。
 */
public interface ExplorerContext {
	void setSecondaryMenuEnabled(boolean enabled);

	/** 表示中のディレクトリの親。ルートでは null */
	PathSegment getParentSegment();

	/** 移動モード以外では null */
	MoveControl getMoveControl();

	ExplorerMode getExplorerMode();

	/** 表示中のディレクトリの表示名によるパス */
	String getDisplayFullPath();

	interface MoveControl {
		String[] getSrcPaths();

		void setMovable(boolean movable);
	}
}
