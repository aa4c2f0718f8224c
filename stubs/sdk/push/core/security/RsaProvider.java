// Stand-in for the vivo push SDK's per-app RSA key provider (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.security;

import android.content.Context;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

public final class RsaProvider {
    private static RsaProvider instance;

    public final RsaSigner signer;

    private RsaProvider() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        signer = new RsaSigner(generator.generateKeyPair());
    }

    public static synchronized RsaProvider getInstance(Context context) throws NoSuchAlgorithmException {
        if (instance == null) {
            instance = new RsaProvider();
        }
        return instance;
    }
}
