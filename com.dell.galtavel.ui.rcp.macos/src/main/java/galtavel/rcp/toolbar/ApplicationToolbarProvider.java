/*
 * Hands out the shared ApplicationToolBar singleton as the default IApplicationToolbar, creating
 * it on first request.
 */
package galtavel.rcp.toolbar;

import com.dell.galtavel.ui.toolbar.IApplicationToolbar;
import com.dell.galtavel.ui.toolbar.IApplicationToolbarProvider;

public class ApplicationToolbarProvider implements IApplicationToolbarProvider {

	public IApplicationToolbar getDefault() {
		return ApplicationToolBar.getInstance();
	}
}
