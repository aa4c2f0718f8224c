// Stand-in for the RongCloud IM SDK's MessageContent (an IM server's client SDK, not served here): base of every message body, carrying the sender's extra text.
package io.rong.imlib.model;

public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
