// Stand-in for the RongCloud IM SDK's message type tag (an IM server's client SDK, not served here): names a content class's object name, e.g. "RC:TxtMsg".
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /**
     * Only value here; the SDK's tag also has a flag element.
     */
    String value();
}
