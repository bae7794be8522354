// Replacement of microlog4android's Logger, written for this project from its caller
// jp.co.ralmevia.ozziocloud.core.util.Log: writes to android.util.Log with the client ID as tag,
// dropping messages below the root logger's level.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {
    private final Logger mParent;
    private Level mLevel = Level.DEBUG;
    private String mClientID;

    Logger(Logger parent) {
        mParent = parent;
    }

    public void setClientID(String clientID) {
        mClientID = clientID;
    }

    public Level getLevel() {
        return mParent != null ? mParent.getLevel() : mLevel;
    }

    public void setLevel(Level level) {
        mLevel = level;
    }

    public void log(Level level, String message) {
        if (level.toInt() >= getLevel().toInt()) {
            Log.println(level.toInt(), mClientID, String.valueOf(message));
        }
    }
}
