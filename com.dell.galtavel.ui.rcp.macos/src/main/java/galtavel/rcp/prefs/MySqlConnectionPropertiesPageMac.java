/*
 * Connection properties page for one connector that applies changes immediately. It shows
 * validation errors as Mac decorators in place of the base error messages. It also refreshes the
 * connection TreeViewer when the name changes, so the tree reflects the new name.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.mysql.ui.properties.MySqlConnectionPropertiesPage;
import com.dell.galtavel.ui.exceptions.InputVerificationException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;

public class MySqlConnectionPropertiesPageMac extends MySqlConnectionPropertiesPage
{
	/**
	 * The connector being edited, handed back by getElement.
	 */
	private final IConnector cn;
	private final TreeViewer viewer;

	public MySqlConnectionPropertiesPageMac(final IConnector cn, final TreeViewer viewer)
	{
		this.cn = cn;
		immediateApply = true;
		this.viewer = viewer;
	}

	@Override
	protected void clearErrors()
	{
		clearDecorators();
	}

	@Override
	protected void addErrorMessage(final InputVerificationException e)
	{
		addMacDecorator(e);
	}

	@Override
	protected void removeErrorMessage(final Control cb)
	{
		removeMacDecorator(cb);
	}

	@Override
	public IAdaptable getElement()
	{
		return cn;
	}

	@Override
	protected void nameChanged()
	{
		viewer.refresh();
	}
}
