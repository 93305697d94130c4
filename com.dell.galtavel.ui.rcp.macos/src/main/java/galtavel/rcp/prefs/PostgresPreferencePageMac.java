/*
 * Builds the PostgreSQL preference page without Restore Defaults and Apply buttons, setting the
 * flag before super.createControl creates them.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.postgre.prefs.PgPreferencePage;

import org.eclipse.swt.widgets.Composite;

public class PostgresPreferencePageMac extends PgPreferencePage {

	public PostgresPreferencePageMac() {
		super();
	}

	@Override
	public void createControl(Composite parent) {
		noDefaultAndApplyButton();
		super.createControl(parent);
	}

}
