package com.dell.galtavel.view.connection.view;

import java.util.Objects;

import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;

/**
 * A node under a connection in the schema browser: a schema (no kind), the objects of one kind
 * in a schema (no name), or an object.
 */
public class DbNode extends DbObject {

    private final IConnector connector;

    public DbNode(IConnector connector, String schema, String name, String kind) {
        super(schema, name, kind);
        this.connector = connector;
    }

    public IConnector getConnector() {
        return connector;
    }

    public boolean isObject() {
        return getName() != null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DbNode)) {
            return false;
        }
        DbNode n = (DbNode) o;
        return n.connector == connector && Objects.equals(n.getSchema(), getSchema())
            && Objects.equals(n.getName(), getName()) && Objects.equals(n.getKind(), getKind());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSchema(), getName(), getKind());
    }

    @Override
    public String toString() {
        if (getKind() == null) {
            return getSchema();
        }
        if (getName() == null) {
            return getKind().charAt(0) + getKind().substring(1).toLowerCase() + 's'; // Tables, Views...
        }
        return getName();
    }
}
