/*
 * OSGi activator of the front-end bundle. On start it keeps itself as the shared instance and puts
 * the front end's UI, toolbar provider, configuration and image provider into global registries
 * that other code reads. On stop it clears the shared instance.
 */
package galtavel.rcp;

import com.dell.galtavel.configuration.ConfigurationRegistry;
import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.ui.PlatformDependentUIProvider;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import galtavel.rcp.images.TMacImageProvider;
import galtavel.rcp.prefs.ConfigurationRcp;
import galtavel.rcp.toolbar.ApplicationToolbarProvider;

/**
 * Activator of the front end. It hands the front end's parts to the rest of the program.
 */
public class RcpPlugin extends AbstractUIPlugin {

    private static RcpPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // getDefault returns null before start and after stop.
        plugin = this;
        PlatformDependentUIProvider.getInstance().setPlatformDependentUI(new RcpPlatformDependentUI());
        PlatformDependentUIProvider.getInstance().setApplicationToolbarProvider(new ApplicationToolbarProvider());
        ConfigurationRegistry.setConfiguration(new ConfigurationRcp());
        IconFactory.addImageProvider(new TMacImageProvider());
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Only the shared instance is cleared; the registrations made in start are left in place.
        plugin = null;
        super.stop(context);
    }

    public static RcpPlugin getDefault() {
        return plugin;
    }
}
