/*
 * Supplies the name, date, size and directory flag that the sort comparators read.
 */
package jp.co.ralmevia.ozziocloud.helper;

public interface SortableFile {
    public String getNameForSort();

    public long getDateForSort();

    public long getSizeForSort();

    public boolean isDirForSort();

}
