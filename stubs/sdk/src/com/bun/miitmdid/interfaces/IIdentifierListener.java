// Stand-in for the MSA OAID SDK: receives the device ids once found.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
