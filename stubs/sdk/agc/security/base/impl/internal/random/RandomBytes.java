// Stand-in for the Huawei AGC security library's random byte generator (not served by any registry); only the members CommonUtils calls.
package sdk.agc.security.base.impl.internal.random;

import java.security.SecureRandom;

public final class RandomBytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
