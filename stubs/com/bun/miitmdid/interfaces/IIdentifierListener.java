// Stand-in for the MSA OAID SDK's IIdentifierListener (SDK not served by any registry); only the callback the app implements.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
