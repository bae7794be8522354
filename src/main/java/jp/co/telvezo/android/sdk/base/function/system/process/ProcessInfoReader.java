/*
 * Declares the single operation for reading running processes as a list of ProcessInfo objects.
 */
package jp.co.telvezo.android.sdk.base.function.system.process;

import java.util.List;

public interface ProcessInfoReader {

    /**
     * @brief プロセス情報一覧取得。
     * @return プロセス情報一覧
     */
    public List<ProcessInfo> getProcessInfoList();
}
