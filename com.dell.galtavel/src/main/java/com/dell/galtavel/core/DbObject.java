package com.dell.galtavel.core;

import com.dell.galtavel.model.IDbo;

/**
 * An object of a connection: its schema, name and kind (TABLE, VIEW, ...).
 */
public class DbObject implements IDbo {

    private final String schema;
    private final String name;
    private final String kind;

    public DbObject(String schema, String name, String kind) {
        this.schema = schema;
        this.name = name;
        this.kind = kind;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }
}
