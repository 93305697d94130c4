/*
 * Base dialog for picking the type of a new database object from the types kept in objects.
 * ItemMouseListener and keyListener both change the shared selection field and call the abstract
 * update(), which a subclass implements to show the current choice. A click or an arrow key only
 * moves the selection, a double click or Enter sets OK and closes, and Escape sets CANCEL. After
 * closing, getSelection() returns the chosen type, or TABLE if none was picked.
 */
package galtavel.rcp.dialogs;

import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.images.ImageAdapter;
import com.dell.galtavel.ui.IPlatformUI;
import com.dell.galtavel.ui.IPlatformUI.WizardObjects;
import com.dell.galtavel.ui.dialogs.TDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog for choosing the type of a new database object.
 *
 *
 */
public abstract class AbstractNewDbObjectsDialog extends TDialog
{
	/**
	 * Selects an object type on click and confirms it on double click.
	 *
	 */
	class ItemMouseListener implements MouseListener
	{
		private final WizardObjects object;
		
		public ItemMouseListener(WizardObjects object)
		{
			this.object = object;
		}	
		
		@Override
		public void mouseDoubleClick(MouseEvent e)
		{
			// Selection is set before closing so getSelection() reports the double-clicked type
			// even without a prior single click.
			selection = object;
			setReturnCode(OK);
			close();
		}			
		
		@Override
		public void mouseDown(MouseEvent e) {
		}

		@Override
		public void mouseUp(MouseEvent e)
		{
			selection = object;
			update();
		}		
	}
	protected KeyListener keyListener = new KeyListener()
	{
		
		@Override
		public void keyReleased(KeyEvent e)
		{
			if (e.keyCode == SWT.ARROW_RIGHT)
			{
				// Moves right with wraparound: with four types, index 3 goes to 0, and a selection
				// not in the list gives index -1 and so lands on the first type.
				selection = objects.get((objects.indexOf(selection) + 1) % objects.size());
				update();
			} else if (e.keyCode == SWT.ARROW_LEFT)
			{
				// Moves left with wraparound: with four types, index 0 goes to 3 and index 2 goes
				// to 1.
				selection = objects.get((objects.indexOf(selection) == 0) ? objects.size() - 1 : objects.indexOf(selection) - 1);
				update();
			} else if (e.keyCode == SWT.ESC)
			{
				setReturnCode(CANCEL);
				close();
			} else if(e.keyCode == SWT.CR || e.keyCode == SWT.LF)
			{
				setReturnCode(OK);
				close();
			}
		}
		
		@Override
		public void keyPressed(KeyEvent e)
		{
		}
	};
	
	protected List<WizardObjects> objects = new ArrayList<WizardObjects>();
	
	/**
	 * Icons are loaded once when the class is initialised and shared by every dialog.
	 */
	protected static final Image TABLE_ICON = IconFactory.getImage("new-table");
	protected static final Image INDEX_ICON = IconFactory.getImage("new-index");
	protected static final Image VIEW_ICON = IconFactory.getImage("new-view");
	protected static final Image FUNCTION_ICON = IconFactory.getImage("new-function");	
	protected static final Image TRIGGER_ICON = IconFactory.getImage("new-trigger");	
	
	protected static final String TABLE = "Table";
	protected static String COLLECTION_TEXT = "Colletion";
	protected static final String COLLECTION = "Collection";
	protected static final String INDEX = "Index";
	protected static String TABLE_TEXT = "Table";
	protected static final String VIEW = "View";
	protected static String VIEW_TEXT = "Table";
	protected static final String FUNCTION = "Function";
	protected static String FUNCTION_TEXT = "Table";
	protected static final String TRIGGER = "Trigger";	
	protected static String TRIGGER_TEXT = "Table";	
	/**
	 * Default choice, returned by getSelection() when the user confirms without picking another
	 * type.
	 */
	protected WizardObjects selection = WizardObjects.TABLE;
	protected static final String MESSAGE = "Choose a type of your new database object:";
	
	protected Shell shell;
	protected Composite compositeText;
	protected Label lblDbPlatformText;
	protected Composite compositeToolbar;
	protected Label lblNewLabel;
	protected Composite compositeMain;
	
	
	/**
	 * @see org.eclipse.jface.window.Window#Window(Shell)
	 */
	public AbstractNewDbObjectsDialog(Shell parent)
	{
		super(parent);
	}


	/**
	 * @see com.dell.galtavel.ui.dialogs.TDialog#getWindowTitle()
	 */
	public String getWindowTitle()
	{
		return "New Database Objects";
	}
	
	/**
	 * @see com.dell.galtavel.ui.dialogs.TDialog#getWindowImage()
	 */
	public Image getWindowImage()
	{
		return ImageAdapter.DB_OBJECTS.getImage();
	}
	
	
	/**
	 * @see com.dell.galtavel.ui.dialogs.TDialog#create()
	 */
	public void create()
	{
		super.create();
		// update() runs after super.create() so the widgets built during creation exist before the
		// initial selection is shown.
		update();
		// the subclasses' key listener sits on the contents, which take the focus once open
		final Control contents = getContents();
		// Focus is requested in a later turn of the event loop, after create() returns; the
		// disposal check covers a dialog closed before the runnable runs.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!contents.isDisposed()) {
					contents.forceFocus();
				}
			}
		});
	}
	
	/**
	 * @see com.dell.galtavel.ui.dialogs.TDialog#createButtonBar(Composite)
	 */
	protected Control createButtonBar(Composite parent)
	{
		Control buttonBar = super.createButtonBar(parent);
		// The OK button exists only after super.createButtonBar(), so it is relabelled here.
		getButton(IDialogConstants.OK_ID).setText("Choose...");
		return buttonBar;
	}
	
	
	/**
	 * Returns the selected object type.
	 */
	public IPlatformUI.WizardObjects getSelection() {
		return selection;
	}
	
	
	/**
	 * abstract update.
	 * 
	 */
	abstract protected void update();
}
