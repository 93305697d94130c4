/*
 * Builds the MySQL variant of the "new database object" chooser: a vertical panel with a bold
 * prompt over a white toolbar of six clickable items, namely Table, View, Procedure, Function,
 * Trigger and Event. Each item gets an ItemMouseListener for its WizardObjects value, and that
 * value is added to the inherited objects list in the same order as the items appear. update()
 * clears every item and then marks the one matching the inherited selection field. It must run
 * only after createDialogArea, because it calls methods on the item fields directly.
 */
package galtavel.rcp.dialogs;

import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.ui.IPlatformUI.WizardObjects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import galtavel.rcp.widgets.DialogItem;

public class MySqlNewDbObjectsDialog extends AbstractNewDbObjectsDialog {

    /**
     * Static icons are loaded once when the class initializes and are shared by every instance of
     * this dialog.
     */
    private static final Image PROCEDURE_ICON = IconFactory.getImage("new-procedure");
    private static final String PROCEDURE = "Procedure";
    private static final Image EVENT_ICON = IconFactory.getImage("new-sequence");
    private static final String EVENT_TEXT = "Event";
	
	private DialogItem tableItem;
	private DialogItem viewItem;
	private DialogItem functionItem;
	private DialogItem procedureItem;
	private DialogItem triggerItem;
	private DialogItem eventItem;
	
	public MySqlNewDbObjectsDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
				
		parent.addKeyListener(keyListener);
		
		compositeMain = new Composite(parent, SWT.BORDER);
				
		compositeMain.setSize(new Point(400, -1));
		RowLayout rl_compositeMain = new RowLayout(SWT.VERTICAL);
		rl_compositeMain.marginBottom = 10;
		rl_compositeMain.marginTop = 20;
		rl_compositeMain.marginRight = 10;
		rl_compositeMain.marginLeft = 10;
		compositeMain.setLayout(rl_compositeMain);
		
		lblNewLabel = new Label(compositeMain, SWT.NONE);
		lblNewLabel.setText("Choose a type of your new database object:");
		
	    final Font font = new Font(Display.getDefault(), Display.getDefault().getSystemFont().getFontData()[0].getName(), 10, SWT.BOLD);
	    lblNewLabel.setFont(font);
	    // the label keeps using the font, so release it together with the label
	    lblNewLabel.addDisposeListener(new DisposeListener() {
	        @Override
	        public void widgetDisposed(DisposeEvent e) {
	            font.dispose();
	        }
	    });
	    
	    // The inner vertical row sets fill, so its children share one width and the toolbar
	    // stretches to the widest of them.
	    Composite composite = new Composite(compositeMain, SWT.NONE);
	    RowLayout rl_composite = new RowLayout(SWT.VERTICAL);	    
		rl_composite.marginTop = 5;
		rl_composite.marginRight = 5;
		rl_composite.marginLeft = 5;
		rl_composite.marginBottom = 5;
		rl_composite.fill = true;
	    composite.setLayout(rl_composite);
	    
	    compositeToolbar = new Composite(composite, SWT.BORDER);
	    
	    // In the horizontal toolbar, center aligns items vertically, fill gives them a common
	    // height, and justify spreads them across the row.
	    RowLayout rl_compositeToolbar = new RowLayout(SWT.HORIZONTAL);
	    rl_compositeToolbar.center = true;
	    rl_compositeToolbar.fill = true;
	    rl_compositeToolbar.justify = true;
	    rl_compositeToolbar.marginTop = 5;
	    rl_compositeToolbar.marginRight = 10;
	    rl_compositeToolbar.marginLeft = 10;
	    rl_compositeToolbar.marginBottom = 5;
		compositeToolbar.setLayout(rl_compositeToolbar);
		
		// toolbar background color
		compositeToolbar.setBackground(
				Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		// Table
		tableItem = new DialogItem(compositeToolbar, TABLE_ICON, "Table");
		tableItem.addMouseListener(new ItemMouseListener(WizardObjects.TABLE));
		objects.add(WizardObjects.TABLE);
		
		viewItem = new DialogItem(compositeToolbar, VIEW_ICON, "View");
		viewItem.addMouseListener(new ItemMouseListener(WizardObjects.VIEW));
		objects.add(WizardObjects.VIEW);

		procedureItem = new DialogItem(compositeToolbar, PROCEDURE_ICON, "Procedure");
		procedureItem.addMouseListener(new ItemMouseListener(WizardObjects.PROCEDURE));
		objects.add(WizardObjects.PROCEDURE);
		
	    functionItem = new DialogItem(compositeToolbar, FUNCTION_ICON, "Function");
	    functionItem.addMouseListener(new ItemMouseListener(WizardObjects.FUNCTION));
	    objects.add(WizardObjects.FUNCTION);
	    
		triggerItem = new DialogItem(compositeToolbar, TRIGGER_ICON, "Trigger");
		triggerItem.addMouseListener(new ItemMouseListener(WizardObjects.TRIGGER));
		objects.add(WizardObjects.TRIGGER);

		eventItem = new DialogItem(compositeToolbar, EVENT_ICON, "Event");
		eventItem.addMouseListener(new ItemMouseListener(WizardObjects.EVENT));
		objects.add(WizardObjects.EVENT);
		
		// Unlike the other dialog, this one never assigns selection here, so it keeps whatever
		// value the base class gives it.
		return compositeMain;
	}
	
	@Override
	protected void update() {
		
		// All six items are cleared first so that at most one is marked once the switch has run.
		tableItem.setSelection(false);
		viewItem.setSelection(false);
		functionItem.setSelection(false);
		procedureItem.setSelection(false);
		triggerItem.setSelection(false);
		eventItem.setSelection(false);

		switch (selection) {
			case TABLE:
				tableItem.setSelection(true);
				break;
			
			case VIEW:
				viewItem.setSelection(true);
				break;
				
			case FUNCTION:
				functionItem.setSelection(true);
				break;
			
			case PROCEDURE:
				procedureItem.setSelection(true);
				break;
		
			case TRIGGER:
				triggerItem.setSelection(true);
				break;
				
			case EVENT:
				eventItem.setSelection(true);
				break;
			// A selection outside these six values leaves every item unmarked.
			default: 
				break;
		}
	}
	
}
