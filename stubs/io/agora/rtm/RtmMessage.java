// Stand-in for Agora RTM's text message (a messaging service, not served here); only the members the app calls.
package io.agora.rtm;

/** A text message; made by RtmClient.createMessage. */
public class RtmMessage {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
