// Stand-in for the Tencent QQ open SDK's external storage info holder (not served by any registry); only the members CommonUtils uses.
package sdk.open.core.common;

import java.io.File;

public class StorageInfo {
    public File directory;
    public long totalSize;
    public long availableSize;
}
