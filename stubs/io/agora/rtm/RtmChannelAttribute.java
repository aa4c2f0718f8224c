// Stand-in for Agora RTM's channel attribute (a messaging service, not served here); the app only names the type.
package io.agora.rtm;

/** A key/value attribute of a channel; attributes are never set here. */
public class RtmChannelAttribute {
    private final String key;
    private final String value;

    public RtmChannelAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
