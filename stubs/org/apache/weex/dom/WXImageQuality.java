// Stand-in for Weex's WXImageQuality (Weex SDK not loadable on this host): the quality an image is asked for.
package org.apache.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
