/*
 * Wraps a Context and delegates to it unchanged, overriding nothing.
 */
package h.b.a.device;

import android.content.Context;
import android.content.ContextWrapper;

// 上下文包装类
public class ContextProxy extends ContextWrapper {
    public ContextProxy(Context base) {
        super(base);
    }
}
