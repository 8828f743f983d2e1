package com.dravator.alrecord;

import android.app.Application;

/**
 * The recorder module's state: the application it runs in, set up once by the first recorder
 * screen.
 */
public class ALRecordManager {

    private static final ALRecordManager INSTANCE = new ALRecordManager();

    public Application application;

    public static ALRecordManager getInstance() {
        return INSTANCE;
    }
}
