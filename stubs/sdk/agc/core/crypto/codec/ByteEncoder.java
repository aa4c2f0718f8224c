// Stand-in for the Huawei AGC SDK's byte-to-hex encoder (not served by any registry); only the members CommonUtils calls.
package sdk.agc.core.crypto.codec;

public final class ByteEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
