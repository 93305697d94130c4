/*
 * Embeds the PostgreSQL connection properties page in a tab for one connector. It reports input
 * errors through macOS decorators via clearDecorators, addMacDecorator and removeMacDecorator, and
 * it refreshes the tree viewer when the name changes. Unlike the Oracle version, it adds no mouse
 * listener.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.postgre.ui.properties.PgConnectionPropertiesPage;
import com.dell.galtavel.ui.exceptions.InputVerificationException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;

public class PgConnectionPropertiesPageMac extends PgConnectionPropertiesPage {

	private final IConnector cn;

	private final TreeViewer viewer;

	public PgConnectionPropertiesPageMac(IConnector cn, TreeViewer viewer) {
		this.cn = cn;
		immediateApply = true;
		this.viewer = viewer;
	}

	@Override
	protected void clearErrors() {
		clearDecorators();
	}

	@Override
	protected void addErrorMessage(InputVerificationException e) {
		addMacDecorator(e);
	}

	@Override
	protected void removeErrorMessage(Control cb) {
		removeMacDecorator(cb);
	}

	@Override
	public IAdaptable getElement() {
		return cn;
	}

	@Override
	protected void nameChanged() {
		viewer.refresh();
	}

}
