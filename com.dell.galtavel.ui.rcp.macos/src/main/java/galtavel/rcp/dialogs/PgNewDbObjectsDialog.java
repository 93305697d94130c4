/*
 * Builds the same kind of new-object chooser as OraNewDbObjectsDialog, with seven tiles: Table,
 * View, Function, Trigger function, Type, Trigger and Sequence. createDialogArea lays out the
 * prompt and a white toolbar, gives each tile an ItemMouseListener for its WizardObjects constant,
 * and records that constant in the inherited objects list in tile order. update() resets every
 * tile and highlights the one matching the inherited selection. It relies on createDialogArea
 * having already assigned every tile field.
 */
package galtavel.rcp.dialogs;

import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.ui.IPlatformUI;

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

public class PgNewDbObjectsDialog extends AbstractNewDbObjectsDialog {

	/**
	 * The trigger-function, type and sequence icons are static, so each image is fetched once and
	 * shared by all instances.
	 */
	private static final Image TRIGGER_FUNCTION_ICON = IconFactory.getImage("new-trigger-function");
	private static final String TRIGGER_FUNCTION = "Trigger function";
	
	private static final Image TYPE_ICON = IconFactory.getImage("new-type");
	private static final String TYPE = "Type";

	private static final Image SEQUENCE_ICON = IconFactory.getImage("new-sequence");
	private static final String SEQUENCE = "Sequence";
	
	/**
	 * These fields are null until createDialogArea runs, and update uses all seven directly.
	 */
	private DialogItem tableItem;
	private DialogItem viewItem;
	private DialogItem functionItem;
	private DialogItem triggerFunctionItem;
	private DialogItem triggerItem;
	private DialogItem typeItem;
	private DialogItem sequenceItem;
	
	public PgNewDbObjectsDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		parent.addKeyListener(keyListener);
		
		compositeMain = new Composite(parent, SWT.BORDER);
		// This dialog is 400 pixels wide, while the nine-tile OraNewDbObjectsDialog is 800.
		compositeMain.setSize(new Point(400, -1));
		RowLayout rl_compositeMain = new RowLayout(SWT.VERTICAL);
		rl_compositeMain.marginBottom = 10;
		rl_compositeMain.marginTop = 20;
		rl_compositeMain.marginRight = 10;
		rl_compositeMain.marginLeft = 10;
		compositeMain.setLayout(rl_compositeMain);
		
		lblNewLabel = new Label(compositeMain, SWT.NONE);
		lblNewLabel.setText("Choose a type of your new database object:");
		// A new bold 10-point font is made from the system font's first FontData name on each
		// build. It is a native resource, hence the dispose listener tied to the label.
		final Font font = new Font(Display.getDefault(), Display.getDefault().getSystemFont().getFontData()[0].getName(), 10, SWT.BOLD);
		lblNewLabel.setFont(font);
		// the label keeps using the font, so release it together with the label
		lblNewLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		
		Composite composite = new Composite(compositeMain, SWT.NONE);
		RowLayout rl_composite = new RowLayout(SWT.VERTICAL);
		rl_composite.marginTop = 5;
		rl_composite.marginRight = 5;
		rl_composite.marginLeft = 5;
		rl_composite.marginBottom = 5;
		// With a vertical RowLayout, fill makes the children share one width, so the toolbar
		// matches the widest child.
		rl_composite.fill = true;
		composite.setLayout(rl_composite);
		
		compositeToolbar = new Composite(composite, SWT.BORDER);
		RowLayout rl_compositeToolbar = new RowLayout(SWT.HORIZONTAL);
		// center aligns tiles vertically, fill evens their heights, and justify distributes the
		// leftover horizontal space.
		rl_compositeToolbar.center = true;
		rl_compositeToolbar.fill = true;
		rl_compositeToolbar.justify = true;
		rl_compositeToolbar.marginTop = 5;
		rl_compositeToolbar.marginRight = 10;
		rl_compositeToolbar.marginLeft = 10;
		rl_compositeToolbar.marginBottom = 5;
		compositeToolbar.setLayout(rl_compositeToolbar);
		compositeToolbar.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		// objects receives the constants in the same order the tiles are added: TABLE, VIEW,
		// FUNCTION, TRIGGER_FUNCTION, TYPE, TRIGGER, SEQUENCE.
		tableItem = new DialogItem(compositeToolbar, TABLE_ICON, "Table");
		tableItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.TABLE));
		objects.add(IPlatformUI.WizardObjects.TABLE);
		
		viewItem = new DialogItem(compositeToolbar, VIEW_ICON, "View");
		viewItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.VIEW));
		objects.add(IPlatformUI.WizardObjects.VIEW);

		functionItem = new DialogItem(compositeToolbar, FUNCTION_ICON, "Function");
		functionItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.FUNCTION));
		objects.add(IPlatformUI.WizardObjects.FUNCTION);
		
		triggerFunctionItem = new DialogItem(compositeToolbar, TRIGGER_FUNCTION_ICON, TRIGGER_FUNCTION);
		triggerFunctionItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.TRIGGER_FUNCTION));
		objects.add(IPlatformUI.WizardObjects.TRIGGER_FUNCTION);
		
		typeItem = new DialogItem(compositeToolbar, TYPE_ICON, TYPE);
		typeItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.TYPE));
		objects.add(IPlatformUI.WizardObjects.TYPE);

		triggerItem = new DialogItem(compositeToolbar, TRIGGER_ICON, "Trigger");
		triggerItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.TRIGGER));
		objects.add(IPlatformUI.WizardObjects.TRIGGER);
		
		sequenceItem = new DialogItem(compositeToolbar, SEQUENCE_ICON, SEQUENCE);
		sequenceItem.addMouseListener(new ItemMouseListener(IPlatformUI.WizardObjects.SEQUENCE));
		objects.add(IPlatformUI.WizardObjects.SEQUENCE);		
				
		return compositeMain;
	}

	@Override
	protected void update() {
		// All seven tiles are deselected first, so only the case below can leave one highlighted.
		tableItem.setSelection(false);
		viewItem.setSelection(false);
		functionItem.setSelection(false);		
		triggerFunctionItem.setSelection(false);
		triggerItem.setSelection(false);
		typeItem.setSelection(false);
		sequenceItem.setSelection(false);

		// A null selection would make this switch throw NullPointerException.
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
		case TRIGGER_FUNCTION:
			triggerFunctionItem.setSelection(true);
			break;
		case TYPE:
			typeItem.setSelection(true);
			break;
		case SEQUENCE:
			sequenceItem.setSelection(true);
			break;
		case TRIGGER:
			triggerItem.setSelection(true);
			break;
		// Constants with no tile here, for example PACKAGE or SYNONYM, fall through and leave
		// every tile deselected.
		default:
			break;
		}
	}

}
