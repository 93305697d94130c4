package com.dell.galtavel.configuration;

import org.eclipse.swt.widgets.ToolItem;

/**
 * Holds the configuration of the running product.
 */
public final class ConfigurationRegistry {

    private static IConfiguration configuration;

    private ConfigurationRegistry() {
    }

    public static void setConfiguration(IConfiguration configuration) {
        ConfigurationRegistry.configuration = configuration;
    }

    public static boolean isMacRcp() {
        return configuration != null && configuration.isMacRcp();
    }

    public static void addInitializerObject(Object object) {
        configuration.addInitializerObject(object);
    }

    /**
     * Enables the tool items that were registered disabled while the window was being built.
     */
    public static void initializeObjects() {
        for (Object object : configuration.getInitializerObjects()) {
            if (object instanceof ToolItem item && !item.isDisposed()) {
                item.setEnabled(true);
            }
        }
    }
}
