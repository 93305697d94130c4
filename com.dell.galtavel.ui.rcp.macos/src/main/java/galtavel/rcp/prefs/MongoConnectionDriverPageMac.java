/*
 * Driver page for one connector that applies changes eagerly. immediateApply is set at
 * construction, and each mouse press on the parent composite itself triggers performApply.
 */
package galtavel.rcp.prefs;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.mongodb.ui.prefs.MongoConnectionDriverPage;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MongoConnectionDriverPageMac extends MongoConnectionDriverPage
{
	private final IConnector cn;

	public MongoConnectionDriverPageMac(final IConnector cn)
	{
		this.cn = cn;

		immediateApply = true;
	}

	@Override
	public Control createContents(final Composite parent)
	{
		// Registered on the parent before the base contents are built. Only mouseDown acts;
		// double-click and release events are ignored.
		parent.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseDoubleClick(final MouseEvent e)
			{
				// ignore
			}

			@Override
			public void mouseDown(final MouseEvent e)
			{
				performApply();
			}

			@Override
			public void mouseUp(final MouseEvent e)
			{
				// ignore
			}
		});
		return super.createContents(parent);
	}

	@Override
	public IAdaptable getElement()
	{
		return cn;
	}
}
