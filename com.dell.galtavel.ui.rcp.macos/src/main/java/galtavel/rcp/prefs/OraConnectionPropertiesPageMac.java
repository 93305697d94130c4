/*
 * Embeds the Oracle connection properties page in a tab for one connector. Input errors are shown
 * through macOS decorators: clearErrors, addErrorMessage and removeErrorMessage map onto
 * clearDecorators, addMacDecorator and removeMacDecorator. A mouse press on the parent runs
 * performApply, a name change refreshes the tree viewer, and the installed client is picked from
 * the known Oracle homes.
 */
package galtavel.rcp.prefs;

import com.dell.toad.common.util.string.Str;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.oracle.tns.IOracleHome;
import com.dell.galtavel.oracle.ui.properties.OraConnectionPropertiesPage;
import com.dell.galtavel.ui.exceptions.InputVerificationException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OraConnectionPropertiesPageMac extends OraConnectionPropertiesPage {

	private final IConnector cn;

	private final TreeViewer viewer;

	public OraConnectionPropertiesPageMac(IConnector cn,	TreeViewer viewer) {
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
	public Control createContents(Composite parent) {
		parent.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent event) {
			}

			public void mouseDown(MouseEvent event) {
				performApply();
			}

			public void mouseDoubleClick(MouseEvent event) {
			}
		});
		return super.createContents(parent);
	}

	@Override
	public IAdaptable getElement() {
		return cn;
	}

	@Override
	protected void nameChanged() {
		// Refreshes the shared viewer so that the tree can show the renamed connection.
		viewer.refresh();
	}

	// Prefers the Oracle home matching DYLD_LIBRARY_PATH, otherwise the first one
	@Override
	protected String getInstalledClient() {
		// With no Oracle homes there is nothing to choose, so an empty name is returned before
		// get(0) could throw.
		if (oracleHomes.size() == 0) {
			return "";
		}
		String path = System.getenv("DYLD_LIBRARY_PATH");
		if (!Str.isEmpty(path)) {
			for (IOracleHome home : oracleHomes) {
				// Exact string match: with home A at /opt/a, home B at /opt/b and
				// DYLD_LIBRARY_PATH=/opt/b, B's name is returned; /opt/b/ or a path with several
				// entries matches none and falls through to A.
				if (home.getHomePath().equals(path))
					return home.getName();
			}
		}
		return oracleHomes.get(0).getName();
	}
}
