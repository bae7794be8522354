package jp.co.ralmevia.storage.data;

/**
 * Chosen by the caller of upload for the case where the name already exists at the target path;
 * ABORT makes upload throw WriteConflictException.
 */
public enum ConflictPolicy {
    /** 中断 */
    ABORT,
    /** リネーム */
    CONFLICT,
    /** 上書き */
    OVERWRITE
}
