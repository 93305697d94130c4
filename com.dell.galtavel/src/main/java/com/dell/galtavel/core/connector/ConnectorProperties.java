/*
 * Connection settings kept as string entries of a Properties, with the keys as constants and typed
 * readers for the connection color settings.
 */
package com.dell.galtavel.core.connector;

import java.util.Properties;

import com.dell.toad.common.util.structures.Tuples;

/**
 * The settings of a connection, kept as strings under the keys below.
 */
public class ConnectorProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public static final String HOST = "host"; //$NON-NLS-1$
    public static final String PORT = "port"; //$NON-NLS-1$
    public static final String DATABASE = "database"; //$NON-NLS-1$
    public static final String USER = "user"; //$NON-NLS-1$
    public static final String PASSWORD = "password"; //$NON-NLS-1$
    public static final String USE_COLOR = "useConnectionColor"; //$NON-NLS-1$
    public static final String COLOR = "connectionColor"; //$NON-NLS-1$

    public boolean getUseConnectionColor() {
        // Absent, or any value other than "true" in any letter case, reads as false.
        return Boolean.parseBoolean(getProperty(USE_COLOR));
    }

    public Tuples.Triple<Integer, Integer, Integer> getConnectionColor() {
        // The value must be three comma-separated integers, spaces allowed around each: "10, 20
        // ,30" gives (10, 20, 30), an absent value gives (0, 128, 255), and fewer parts or a
        // non-integer part throw.
        String[] rgb = getProperty(COLOR, "0,128,255").split(","); //$NON-NLS-1$ //$NON-NLS-2$
        return new Tuples.Triple<>(Integer.valueOf(rgb[0].trim()), Integer.valueOf(rgb[1].trim()),
            Integer.valueOf(rgb[2].trim()));
    }
}
