/*
 * Iterates over the direct children of one directory, using a single listFiles snapshot taken at
 * construction. A null or non-directory argument throws. A symbolic link or a failed mode lookup
 * is only logged and leaves no list, so iteration yields nothing. Once the children are used up,
 * next returns null rather than throwing, and remove is unsupported.
 */
package jp.co.telvezo.android.sdk.base.function.util.file;

import android.util.Log;

import java.io.File;
import java.util.Iterator;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;

public class Directories implements Iterator<File> {

    private static final String TAG = Directories.class.getName();

    private File mDirectory;

    private File[] mFileList;

    private int mNextIndex = 0;

    public Directories(File directory) {
        if (directory == null) {
            throw new IllegalArgumentException("directory is null");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("The file is not a directory");
        }
        try {
            int mode = FileMode.get(directory.getPath());
            // The exception thrown here is caught just below and logged, so it is not passed to
            // the caller.
            if ((mode & FileMode.S_IFLNK) == FileMode.S_IFLNK) {
                throw new IllegalArgumentException("Directory is a symbolic link ");
            }
            this.mDirectory = directory;
            // listFiles can return null on an I/O error; hasNext and next treat that as an empty
            // list.
            this.mFileList = mDirectory.listFiles();
        } catch (OperationException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean hasNext() {
        boolean result = false;
        if (mFileList != null) {
            int number = mFileList.length;
            if (number != 0) {
                result = mNextIndex < number;
            }
        }
        return result;
    }

    @Override
    public File next() {
        File result = null;
        if (mFileList != null) {
            int number = mFileList.length;
            if (number != 0 && mNextIndex < number) {
                result = mFileList[mNextIndex];
                mNextIndex++;
            }
        }
        return result;
    }

    @Override public void remove() {
        throw new UnsupportedOperationException("The method is not supported");
    }

}
