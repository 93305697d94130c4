/*
 * Builds the MongoDB variant of the "new database object" chooser: a bordered panel with a bold
 * prompt and a white toolbar of clickable items for Collection, Function and, only when the active
 * connection has a current container, Index. Each item gets an ItemMouseListener carrying its
 * WizardObjects value, and that value is also appended to the inherited objects list in display
 * order. The inherited selection field starts at COLLECTION, and update() repaints the items so
 * that only the item matching selection looks chosen.
 */
package galtavel.rcp.dialogs;

import com.dell.toad.ui.util.widget.factory.LayoutFactory;
import com.dell.galtavel.model.IDboContainer;
import com.dell.galtavel.ui.IPlatformUI.WizardObjects;
import com.dell.galtavel.ui.services.ActiveConnectionService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import galtavel.rcp.widgets.DialogItem;

public class MongoNewDbObjectsDialog extends AbstractNewDbObjectsDialog {
	
	private DialogItem collectionItem;
	private DialogItem indexItem;
	private DialogItem functionItem;
	
	public MongoNewDbObjectsDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
				
		parent.addKeyListener(keyListener);
		
		compositeMain = new Composite(parent, SWT.BORDER);
		
		GridLayout gl_compositeMain = new GridLayout(1, false);
		gl_compositeMain.marginBottom = 10;
		gl_compositeMain.marginTop = 20;
		gl_compositeMain.marginRight = 10;
		gl_compositeMain.marginLeft = 10;
		compositeMain.setLayout(gl_compositeMain);
		compositeMain.setLayoutData(LayoutFactory.getGridDataFillHorizontalVertical());
		
		lblNewLabel = new Label(compositeMain, SWT.NONE);
		lblNewLabel.setText("Choose a type of your new database object:");
		
	    // The font takes the name of the first system font entry at 10 points bold, and the
	    // dispose listener below frees it.
	    final Font font = new Font(Display.getDefault(), Display.getDefault().getSystemFont().getFontData()[0].getName(), 10, SWT.BOLD);
	    lblNewLabel.setFont(font);
	    // the label keeps using the font, so release it together with the label
	    lblNewLabel.addDisposeListener(new DisposeListener() {
	        @Override
	        public void widgetDisposed(DisposeEvent e) {
	            font.dispose();
	        }
	    });
	    
	    compositeToolbar = new Composite(compositeMain, SWT.BORDER);
	    
	    // Three columns give each item its own cell in one row; when Index is left out, Collection
	    // and Function fill two of the three cells.
	    GridLayout gl_compositeToolbar = new GridLayout(3, false);
	    gl_compositeToolbar.marginTop = 5;
	    gl_compositeToolbar.marginRight = 10;
	    gl_compositeToolbar.marginLeft = 10;
	    gl_compositeToolbar.marginBottom = 5;
		compositeToolbar.setLayout(gl_compositeToolbar);
		compositeToolbar.setLayoutData(LayoutFactory.getGridDataFillHorizontalVertical());
		
		// toolbar background color
		compositeToolbar.setBackground(
				Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		// Collection
		collectionItem = new DialogItem(compositeToolbar, TABLE_ICON, "Collection");
		collectionItem.addMouseListener(new ItemMouseListener(WizardObjects.COLLECTION));
		objects.add(WizardObjects.COLLECTION);
		
	    // Index
	    if (isSelectedContainer()) {
			indexItem = new DialogItem(compositeToolbar, INDEX_ICON, "Index");
			indexItem.addMouseListener(new ItemMouseListener(WizardObjects.INDEX));
			objects.add(WizardObjects.INDEX);
	    }
	    
	    // Function
	    functionItem = new DialogItem(compositeToolbar, FUNCTION_ICON, "Function");
	    functionItem.addMouseListener(new ItemMouseListener(WizardObjects.FUNCTION));
	    objects.add(WizardObjects.FUNCTION);
	    
	    // Collection is the starting choice, so the dialog has a valid selection before the user
	    // clicks anything.
	    selection = WizardObjects.COLLECTION;
		
		return compositeMain;
	}
	
	@Override
	protected void update() {
		
		// Clears all three items first so at most one is marked after the switch; the helper skips
		// indexItem when it was never created.
		setDialogItemSelection(collectionItem, false);
		setDialogItemSelection(indexItem, false);
		setDialogItemSelection(functionItem, false);

		switch (selection) {
			case FUNCTION:
				setDialogItemSelection(functionItem, true);
				break;
			
			case COLLECTION:
				setDialogItemSelection(collectionItem, true);
				break;
				
			case INDEX:
				setDialogItemSelection(indexItem, true);
				break;
				
			// With no container, selection INDEX reaches the INDEX case, but the helper ignores
			// the null item, so nothing is highlighted.
			default: 
				break;
		}
	}
	
	/**
	 * Guards against a null item (Index not created) and against an item that has already been
	 * disposed once the dialog has closed.
	 */
	private void setDialogItemSelection(DialogItem item, boolean selection) {

		if ((item != null) && !item.isDisposed()) {
			item.setSelection(selection);
		}
	}
	
	/**
	 * Returns true only when the active connection's connector reports a non-null current
	 * container.
	 */
	private boolean isSelectedContainer() {
		IDboContainer container = ActiveConnectionService.getDefault().getConnector().getCurrentContainer();
		
		if (container == null) {
			return false;
		}
		
		return true;
	}
}
