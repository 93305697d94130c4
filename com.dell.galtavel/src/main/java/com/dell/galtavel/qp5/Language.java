package com.dell.galtavel.qp5;

/**
 * The language a connection speaks.
 */
public enum Language {
    ORACLE, POSTGRESQL, MYSQL, MONGODB
}
