// Stand-in for Weex's BasicComponentData (Weex SDK not loadable on this host): a component's ref, type, its parent's ref and the events the page binds on it.
package org.apache.weex.ui.action;

import org.apache.weex.bridge.JSCallback;

import java.util.Map;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;
    /** The events the page binds on the element, each with its JS handler; known before the view is made. */
    public final Map<String, JSCallback> mEvents;

    public BasicComponentData(String ref, String componentType, String parentRef, Map<String, JSCallback> events) {
        this.mRef = ref;
        this.mComponentType = componentType;
        this.mParentRef = parentRef;
        this.mEvents = events;
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }

    public Map<String, JSCallback> getEvents() {
        return mEvents;
    }
}
