// Stand-in for the MSA OAID SDK's IdSupplier (SDK not served by any registry); only the member the app calls.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
