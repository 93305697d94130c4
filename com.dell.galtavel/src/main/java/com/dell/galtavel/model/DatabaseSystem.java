/*
 * The database systems; each platform family passes its own to the base class.
 */
package com.dell.galtavel.model;

public enum DatabaseSystem {
    ORACLE, POSTGRESQL, MYSQL, MONGODB
}
