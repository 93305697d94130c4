/*
 * Shows a first-run dialog in which the user ticks the database families to enable, using four
 * check boxes added to the base class's top composite. The only button is Close, which is enabled
 * or disabled as boxes are toggled. close() refuses to shut the dialog while nothing is ticked.
 * When it does close, it sets the return code to OK and calls saveValues. saveValues copies each
 * box into its family's usable flag and picks a default platform: the single ticked family, or
 * initializeDefaultPlatform when several are ticked.
 */
package galtavel.rcp.dialogs;

import com.dell.toad.ui.util.widget.factory.LabelFactory;
import com.dell.toad.ui.util.widget.factory.LayoutFactory;
import com.dell.galtavel.prefs.GaltavelPreferences;
import com.dell.galtavel.ui.dialogs.AbstractWelcomeDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;

public class TMacWelcomeDialog extends AbstractWelcomeDialog {
    
    public TMacWelcomeDialog() {
        // The parent is whichever shell is active at construction; SWT returns null there when no
        // shell of the display is active.
        super(Display.getDefault().getActiveShell());
        
        // Only oraFamily starts out usable, and saveValues later overwrites all four flags from
        // the check boxes.
        oraFamily.setDbfamilyUsable(true);
        pgFamily.setDbfamilyUsable(false);
        myFamily.setDbfamilyUsable(false);
        mongoFamily.setDbfamilyUsable(false);
    }

    /**
     * Returns true when at least one of the four boxes is ticked. It reads the check-box fields,
     * so it only works after createTopComposite has created them.
     */
    private boolean isDbSelected() {
        if (!chckOracle.getSelection() && !chckPostgre.getSelection() && !chckMySql.getSelection() && !chckMongoDb.getSelection()) {
            return false;
        }
        else {
            return true;
        }
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        // Every button ID is routed through close(), so the selection rule below also governs the
        // Close button.
        close();
    }
    
    // The dialog stays open until at least one database family is selected.
    @Override
    public boolean close() {
        if (isDbSelected()) {
            // The return code is set to OK before the shell is closed, so a successful close
            // always reports OK.
            setReturnCode(OK);
            // saveValues reads the check boxes, so it must run before super.close disposes them.
            saveValues();
            return super.close();
        }
        else {
            // Returning false leaves the shell open and nothing saved.
            return false;
        }
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only a Close button is created, with no OK or Cancel, so this dialog cannot be cancelled
        // from the button bar.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite composite = (Composite) super.createDialogArea(parent);
        
        final Group welcomeGroup = new Group(composite, SWT.NONE);
        welcomeGroup.setLayout(createGridLayout(1, 0, 0, 20, 0));
        welcomeGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        
        createTopComposite(welcomeGroup);
        return composite;
    }
    
    @Override
    protected Composite createTopComposite(Composite dsComposite) {
        Composite topComposite = super.createTopComposite(dsComposite);
        
        // This assumes the base top composite's first child is a Composite; any other control
        // there makes the cast fail. The empty labels before and after the check-box column act as
        // spacers.
        Composite leftComposite = (Composite) topComposite.getChildren()[0];
        LabelFactory.createEmptyLabel(leftComposite);
        
        Composite composite = new Composite(leftComposite, SWT.NONE);
        composite.setLayout(LayoutFactory.createGridLayout(1, 10, 0, 40, 0));
        composite.setLayoutData(LayoutFactory.getGridDataFillHorizontalVertical());
        
        // The check boxes are stored in inherited fields, which isDbSelected, saveValues and the
        // listeners in createContents all read afterwards.
        chckOracle = createCheck(composite, oraFamily);
        chckPostgre = createCheck(composite, pgFamily);
        chckMySql = createCheck(composite, myFamily);
        chckMongoDb = createCheck(composite, mongoFamily);
        LabelFactory.createEmptyLabel(leftComposite);
        
        return topComposite;
    }
    
    @Override
    protected Point getInitialSize() {
        // Fixes the width at 750 pixels and lets the shell compute the height for that width.
        return getShell().computeSize(750, SWT.DEFAULT, true);
    }
    
    private void saveValues() {
        oraFamily.setDbfamilyUsable(chckOracle.getSelection());
        pgFamily.setDbfamilyUsable(chckPostgre.getSelection());
        myFamily.setDbfamilyUsable(chckMySql.getSelection());
        mongoFamily.setDbfamilyUsable(chckMongoDb.getSelection());
        
        if (isDbSelected()) {
            
            // Example: with only chckPostgre ticked, the second branch sets the default platform
            // to pgFamily.getId().name(). With chckOracle and chckMySql both ticked, no
            // single-family branch matches and initializeDefaultPlatform runs.
            if (chckOracle.getSelection() && !chckPostgre.getSelection() && !chckMySql.getSelection() && !chckMongoDb.getSelection()) {
                GaltavelPreferences.getInstance().setDefaultPlatform(oraFamily.getId().name());
            }
            else if (!chckOracle.getSelection() && chckPostgre.getSelection() && !chckMySql.getSelection() && !chckMongoDb.getSelection()) {
                GaltavelPreferences.getInstance().setDefaultPlatform(pgFamily.getId().name());
            }
            else if (!chckOracle.getSelection() && !chckPostgre.getSelection() && chckMySql.getSelection() && !chckMongoDb.getSelection()) {
                GaltavelPreferences.getInstance().setDefaultPlatform(myFamily.getId().name());
            }
            else if (!chckOracle.getSelection() && !chckPostgre.getSelection() && !chckMySql.getSelection() && chckMongoDb.getSelection()) {
                GaltavelPreferences.getInstance().setDefaultPlatform(mongoFamily.getId().name());
            }
            else {
                GaltavelPreferences.getInstance().initializeDefaultPlatform();
            }
        }
    }
    
    @Override
    protected Control createContents(Composite parent) {
        // super.createContents builds both the dialog area and the button bar, so the check boxes
        // and the Close button exist before the listener is attached.
        final Control c = super.createContents(parent);
        
        SelectionAdapter disableClose = new SelectionAdapter() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The Close button's enabled state is recomputed only when a box is toggled, so
                // before the first toggle it keeps the state it was created with.
                getButton(IDialogConstants.CLOSE_ID).setEnabled(isDbSelected());
            }
        };
        
        chckOracle.addSelectionListener(disableClose);
        chckPostgre.addSelectionListener(disableClose);
        chckMySql.addSelectionListener(disableClose);
        chckMongoDb.addSelectionListener(disableClose);
        
        return c;
    }
}
