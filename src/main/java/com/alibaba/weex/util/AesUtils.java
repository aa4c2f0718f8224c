/*
 * Decides by set membership alone whether a given certificate hash counts as a release one; no
 * hashing or encryption happens here.
 */
package com.alibaba.weex.util;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * Repackaging check: the hash of the signing certificate must be one of the release
 * certificate's. Those hashes came with the original library and are not part of this source, so
 * the set is empty and every build made from it fails the check.
 */
public class AesUtils {
    public static final Set<String> RELEASE_CERT_HASHES = Collections.emptySet();

    /** 0 when the certificate hash is a release one, -1 (repackaged) otherwise. */
    public static int init(Context context, String certHash) {
        // A null context or hash gives -1 before the lookup; the context is not otherwise used.
        if (context == null || certHash == null || !RELEASE_CERT_HASHES.contains(certHash)) {
            return -1;
        }
        return 0;
    }
}
