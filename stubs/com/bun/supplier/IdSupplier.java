/*
 * Stand-in for the MSA OAID SDK's identifier holder (see MdidSdkHelper).
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();
}
