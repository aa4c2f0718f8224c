package h.g0.a.a.b.callback;

import java.io.File;

/**
 * Single abstract method, so callers can pass a lambda.
 */
public interface FileCallback {

    void onResult(File file);
}
