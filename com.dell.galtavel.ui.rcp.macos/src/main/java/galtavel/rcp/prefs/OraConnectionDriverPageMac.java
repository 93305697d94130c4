/*
 * Embeds the Oracle JDBC driver page in a tab for one connector: it reports that connector from
 * getElement and sets immediateApply at construction.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.oracle.ui.properties.OracleConnectionDriverPage;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class OraConnectionDriverPageMac extends OracleConnectionDriverPage {

	private final IConnector cn;

	public OraConnectionDriverPageMac(IConnector cn) {
		this.cn = cn;
		immediateApply = true;
	}

	@Override
	public Control createContents(Composite parent) {
		parent.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent event) {
			}

			// A mouse press on the parent composite itself runs performApply; presses on child
			// controls go to those controls instead.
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
}
