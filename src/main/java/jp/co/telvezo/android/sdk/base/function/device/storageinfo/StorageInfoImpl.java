/*
 * Measures storage sizes once, at construction, with StatFs and serves them from fields
 * afterwards, so each instance is a snapshot. The constructor queries the data directory, then an
 * internal path, then external storage, each through getStorageInfo, which returns byte counts in
 * the fixed order total, available, used. The internal and external areas fall back to zero when
 * their path is unavailable or the medium is not mounted. The getters only log and return the
 * stored fields.
 */
package jp.co.telvezo.android.sdk.base.function.device.storageinfo;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageInfoImpl implements StorageInfoBase {

    private static final String LOG_TAG =
        StorageInfoImpl.class.getName();

    /**
     * Despite the Blocks suffix, these fields hold byte counts, since getStorageInfo multiplies
     * block counts by the block size.
     */
    private long mInternalMemTotalBlocks;
    private long mInternalMemAvailBlocks;
    private long mInternalMemUsageBlocks;

    private long mInternalTotalBlocks;
    private long mInternalAvailBlocks;
    private long mInternalUsageBlocks;

    private long mExternalTotalBlocks;
    private long mExternalAvailBlocks;
    private long mExternalUsageBlocks;


    public StorageInfoImpl() {

        SdkLog.i(LOG_TAG, "ENTER StorageInfoImpl");

        File memPath = Environment.getDataDirectory();
        // Indexes 0, 1 and 2 of the list are total, available and used bytes, matching the order
        // in which getStorageInfo adds them.
        List<Long> memInfo = getStorageInfo(memPath.getPath());
        mInternalMemTotalBlocks = memInfo.get(0);
        mInternalMemAvailBlocks = memInfo.get(1);
        mInternalMemUsageBlocks = memInfo.get(2);

        String internalPath = null;
        // An UnsupportedOperationException from the path lookup is swallowed and leaves
        // internalPath null, which selects the zero branch below.
        try {
            internalPath = getInternalStoragePath();
        } catch (UnsupportedOperationException e) {
        }
        // The internal area is measured only when a path exists and differs from the external
        // path, so the same volume is not reported twice.
        if (internalPath != null && !internalPath.equals(getExternalStoragePath())) {
            List<Long> inInfo = getStorageInfo(internalPath);
            mInternalTotalBlocks = inInfo.get(0);
            mInternalAvailBlocks = inInfo.get(1);
            mInternalUsageBlocks = inInfo.get(2);
        } else {
            mInternalTotalBlocks = 0;
            mInternalAvailBlocks = 0;
            mInternalUsageBlocks = 0;
        }

        String status = Environment.getExternalStorageState();
        SdkLog.d(LOG_TAG, "status = " + status);
        // When external storage is not mounted, neither branch runs and the external fields keep
        // Java's default of zero.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String externalPath;
            externalPath = getExternalStoragePath();
            // A path that does not exist on disk is reported as zero sizes rather than passed to
            // StatFs.
            if (externalPath != null && new File(externalPath).exists()) {
                List<Long> exInfo = getStorageInfo(externalPath);
                mExternalTotalBlocks = exInfo.get(0);
                mExternalAvailBlocks = exInfo.get(1);
                mExternalUsageBlocks = exInfo.get(2);
            } else {
                mExternalTotalBlocks = 0;
                mExternalAvailBlocks = 0;
                mExternalUsageBlocks = 0;
            }
        }

    }

    public long getInternalMemoryTotal() {

        SdkLog.i(LOG_TAG, "ENTER getInternalMemoryTotal");

        return mInternalMemTotalBlocks;
    }

    public long getInternalMemoryUsage() {

        SdkLog.i(LOG_TAG, "ENTER getInternalMemoryUsage");

        return mInternalMemUsageBlocks;
    }

    public long getInternalMemoryAvail() {

        SdkLog.i(LOG_TAG, "ENTER getInternalMemoryAvail");

        return mInternalMemAvailBlocks;
    }



    public long getInternalTotal() {

        SdkLog.i(LOG_TAG, "ENTER getInternalTotal");

        return mInternalTotalBlocks;
    }

    public long getInternalUsage() {

        SdkLog.i(LOG_TAG, "ENTER getInternalUsage");

        return mInternalUsageBlocks;

    }

    public long getInternalAvail() {

        SdkLog.i(LOG_TAG, "ENTER getInternalAvail");

        return mInternalAvailBlocks;
    }



    public long getExternalTotal() {

        SdkLog.i(LOG_TAG, "ENTER getExternalTotal");

        return mExternalTotalBlocks;

    }

    public long getExternalUsage() {

        SdkLog.i(LOG_TAG, "ENTER getExternalUsage");

        return mExternalUsageBlocks;

    }

    public long getExternalAvail() {

        SdkLog.i(LOG_TAG, "ENTER getExternalAvail");

        return mExternalAvailBlocks;

    }


    /**
     * Returns three byte counts in the order total, available, used, with used derived as total
     * minus available. Example: 1000 blocks of 4096 bytes with 250 available gives 4096000,
     * 1024000 and 3072000.
     */
    private List<Long> getStorageInfo(String path) {

        List<Long> list = new ArrayList<Long>();

        StatFs stat = new StatFs(path);
        // Holding the block size as a long makes each block-count product long arithmetic, so
        // large volumes do not overflow int.
        long blockSize = stat.getBlockSize();
        list.add(stat.getBlockCount() * blockSize);
        list.add(stat.getAvailableBlocks() * blockSize);
        list.add((stat.getBlockCount() * blockSize) - (stat.getAvailableBlocks() * blockSize));

        return list;
    }



    private String getInternalStoragePath() {
        String internalPath = "";
        return internalPath;
    }

    private String getExternalStoragePath() {
        String externalPath = "";
        return externalPath;
    }
}
