/*
 * Base for the per-family preference objects. Each one reads and writes one boolean usable flag,
 * stored in the general preference store under the key its subclass gives.
 */
package com.dell.galtavel.prefs;

/**
 * The preferences of one database family: whether the user works with it.
 */
public abstract class DbFamilyPreferences {

    private final String usableKey;

    protected DbFamilyPreferences(String usableKey) {
        this.usableKey = usableKey;
    }

    public String getUsableKey() {
        return usableKey;
    }

    public boolean isDbFamilyUsable() {
        return GaltavelPreferences.getInstance().getStore().getBoolean(usableKey);
    }

    public void setDbfamilyUsable(boolean usable) {
        GaltavelPreferences.getInstance().getStore().setValue(usableKey, usable);
        // Saved at once, so the choice outlives the session even when no preference page is
        // confirmed.
        GaltavelPreferences.getInstance().save();
    }
}
