/*
 * Parses a nine-patch chunk byte array, in native byte order, into stretch divisions, padding and
 * colours. After a header byte come three counts, two skipped ints, padding, one skipped int and
 * the arrays.
 */
package app.chat.ui;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.util.MapUtil;

public class NinePatchChunk {
    public int[] xDivs;
    public int[] yDivs;

    public final Rect padding = new Rect();
    public int[] colors;

    public static void checkDivisor(int div) {
        // Divisions come in start/end pairs, so counts must be even and nonzero: 4 passes, 0 or 3
        // throws.
        if (div == 0 || (div & 1) != 0) {
            throw new RuntimeException(MapUtil.concat("invalid nine-patch: ", div));
        }
    }

    public static NinePatchChunk parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            return null;
        }

        NinePatchChunk chunk = new NinePatchChunk();
        // Count bytes are signed, so a value above 127 reads negative and array creation throws;
        // short data throws when a read runs past the end.
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];

        checkDivisor(chunk.xDivs.length);
        checkDivisor(chunk.yDivs.length);

        buffer.getInt();
        buffer.getInt();

        // read padding
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();

        // skip one int
        buffer.getInt();

        // read divs
        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);

        readInts(chunk.colors, buffer);

        return chunk;
    }

    public static void readInts(int[] ints, ByteBuffer buffer) {
        for (int i = 0, n = ints.length; i < n; i++) {
            ints[i] = buffer.getInt();
        }
    }
}
