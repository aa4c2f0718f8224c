// Stand-in for Weex's BasicComponentData (Weex SDK not loadable on this host): a component's ref, type and its parent's ref.
package org.apache.weex.ui.action;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
        this.mParentRef = parentRef;
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }
}
