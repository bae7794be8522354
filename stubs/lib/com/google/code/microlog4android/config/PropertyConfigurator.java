// Replacement of microlog4android's PropertyConfigurator, written for this project from its caller
// LoggerApplication: sets the root level from "microlog.level" in assets/microlog.properties.
package com.google.code.microlog4android.config;

import android.content.Context;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {
    private final Context mContext;

    private PropertyConfigurator(Context context) {
        mContext = context;
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator(context);
    }

    /** Without the file the root level stays DEBUG. */
    public void configure() {
        Properties properties = new Properties();
        try {
            InputStream in = mContext.getAssets().open("microlog.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return;
        }
        String level = properties.getProperty("microlog.level");
        if (level != null) {
            LoggerFactory.getLogger().setLevel(Level.valueOf(level.trim()));
        }
    }
}
