// Stand-in for the RongCloud IM SDK's TextMessage (an IM server's client SDK, not served here): a plain text body.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private String content;

    public TextMessage() {
    }

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "TextMessage{" + content + "}";
    }
}
