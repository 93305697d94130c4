package com.dell.galtavel.oracle.tns;

/**
 * An Oracle client installed on this machine.
 */
public interface IOracleHome {

    String getName();

    String getHomePath();
}
