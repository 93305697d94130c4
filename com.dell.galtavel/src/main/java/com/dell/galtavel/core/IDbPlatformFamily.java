package com.dell.galtavel.core;

import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.model.Origin;

/**
 * A family of database platforms (Oracle, PostgreSQL, MySQL, MongoDB).
 */
public interface IDbPlatformFamily {

    String getName();

    DatabaseSystem getId();

    IDbPlatform getDefaultDbPlatform();

    /**
     * A new connector of this family, not yet saved nor logged on.
     */
    IConnector createConnector(String name, Origin origin);

    void setDbfamilyUsable(boolean usable);
}
