package com.dell.galtavel.configuration;

import java.util.List;

/**
 * What the running product is.
 */
public interface IConfiguration {

    boolean isMacRcp();

    boolean isRcp();

    String getProductName();

    /**
     * The objects that parts of the product registered while starting.
     */
    List<Object> getInitializerObjects();

    void addInitializerObject(Object object);

    int getApplicationID();

    String getApplicationVersion();

    int getApplicationVersionMajor();

    int getApplicationVersionMinor();

    int getApplicationVersionMaintenance();

    String getLicenseType();

    int getEdition();
}
