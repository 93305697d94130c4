/*
 * Singleton lookup of the four database families by DatabaseSystem id, filled once when the class
 * initializes.
 */
package com.dell.galtavel.core;

import java.util.EnumMap;
import java.util.Map;

import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.MongoPlatformFamily;
import com.dell.galtavel.mysql.core.MySqlPlatformFamily;
import com.dell.galtavel.oracle.core.OraclePlatformFamily;
import com.dell.galtavel.postgre.core.PgPlatformFamily;

/**
 * The database families the program knows.
 */
public final class DbPlatformRegistry {

    private static final DbPlatformRegistry INSTANCE = new DbPlatformRegistry();

    /**
     * The EnumMap holds one family per id; if two families reported the same id, the later one in
     * the array would replace the earlier.
     */
    private final Map<DatabaseSystem, IDbPlatformFamily> families = new EnumMap<>(DatabaseSystem.class);

    private DbPlatformRegistry() {
        for (IDbPlatformFamily family : new IDbPlatformFamily[] { new OraclePlatformFamily(), new PgPlatformFamily(),
            new MySqlPlatformFamily(), new MongoPlatformFamily() }) {
            families.put(family.getId(), family);
        }
    }

    public static DbPlatformRegistry getInstance() {
        return INSTANCE;
    }

    public IDbPlatformFamily getDbPlatformFamilyById(DatabaseSystem id) {
        // A null id gives null without reaching the map, and an id with no family also gives null.
        return id == null ? null : families.get(id);
    }
}
