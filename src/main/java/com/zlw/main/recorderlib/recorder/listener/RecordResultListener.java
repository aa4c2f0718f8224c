/*
 * Receives the file a recording produced.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Single abstract method, so callers can pass a lambda.
 */
public interface RecordResultListener {

    void onResult(File file);
}
