/*
 * Base of a database family. It holds the family's id and name, hands out a single default
 * platform and passes usability changes to the preferences a subclass supplies.
 */
package com.dell.galtavel.core;

import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.prefs.DbFamilyPreferences;

public abstract class AbstractDbPlatformFamily implements IDbPlatformFamily {

    private final DatabaseSystem id;
    private final String name;
    /**
     * A lambda answering with this family, created once per family, so every getDefaultDbPlatform
     * call returns the same object.
     */
    private final IDbPlatform platform = () -> this;

    protected AbstractDbPlatformFamily(DatabaseSystem id, String name) {
        this.id = id;
        this.name = name;
    }

    protected abstract DbFamilyPreferences getPreferences();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DatabaseSystem getId() {
        return id;
    }

    @Override
    public IDbPlatform getDefaultDbPlatform() {
        return platform;
    }

    @Override
    public void setDbfamilyUsable(boolean usable) {
        getPreferences().setDbfamilyUsable(usable);
    }
}
