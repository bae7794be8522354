// Replacement of microlog4android's Level, written for this project from its caller
// jp.co.ralmevia.ozziocloud.core.util.Log; each level carries its android.util.Log priority.
package com.google.code.microlog4android;

import android.util.Log;

public enum Level {
    TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    private final int mPriority;

    Level(int priority) {
        mPriority = priority;
    }

    public int toInt() {
        return mPriority;
    }
}
