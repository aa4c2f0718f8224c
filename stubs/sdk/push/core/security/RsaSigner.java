// Stand-in for the vivo push SDK's RSA signer (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Signature;

public class RsaSigner {
    private final KeyPair keyPair;

    public RsaSigner(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public String sign(String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }
}
