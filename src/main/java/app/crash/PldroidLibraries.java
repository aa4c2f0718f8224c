/*
 * Keeps four native shared-library file names in a hash set for constant-time membership lookups.
 */
package app.crash;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PldroidLibraries {
    public static final Set<String> libraryNames = new HashSet<>(
            Arrays.asList("libpldroid_amix.so", "libpldroid_beauty.so",
                    "libpldroid_encoder.so", "libpldroid_shortvideo_core.so"));
}
