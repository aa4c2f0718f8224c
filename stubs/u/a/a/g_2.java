// Stand-in for Luban's OnCompressListener under its obfuscated name (library not served by the registry).
package u.a.a;

import java.io.File;

public interface g_2 {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
