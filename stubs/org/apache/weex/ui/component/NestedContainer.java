// Stand-in for Weex's NestedContainer (Weex SDK not loadable on this host): a component that hosts a nested page.
package org.apache.weex.ui.component;

public interface NestedContainer {
}
