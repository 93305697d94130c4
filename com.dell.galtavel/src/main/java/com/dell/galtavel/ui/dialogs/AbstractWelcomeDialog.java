/*
 * Builds the shared parts of a welcome dialog. The constructor looks up the four database families
 * once from the platform registry. createTopComposite lays out a column for check boxes beside a
 * wrapped welcome text. createCheck makes one check box for a family, ticked or not from that
 * family's own preferences. The check box fields are left for subclasses to fill.
 */
package com.dell.galtavel.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.dell.galtavel.core.DbPlatformRegistry;
import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.prefs.DbFamilyPreferences;
import com.dell.toad.ui.util.widget.factory.LayoutFactory;

/**
 * The first-start dialog in which the user ticks the database families to work with.
 */
public abstract class AbstractWelcomeDialog extends Dialog {

    protected final IDbPlatformFamily oraFamily;
    protected final IDbPlatformFamily pgFamily;
    protected final IDbPlatformFamily myFamily;
    protected final IDbPlatformFamily mongoFamily;

    /**
     * Left unset by this class, so they stay null until a subclass assigns them.
     */
    protected Button chckOracle;
    protected Button chckPostgre;
    protected Button chckMySql;
    protected Button chckMongoDb;

    protected AbstractWelcomeDialog(Shell parentShell) {
        super(parentShell);
        DbPlatformRegistry registry = DbPlatformRegistry.getInstance();
        oraFamily = registry.getDbPlatformFamilyById(DatabaseSystem.ORACLE);
        pgFamily = registry.getDbPlatformFamilyById(DatabaseSystem.POSTGRESQL);
        myFamily = registry.getDbPlatformFamilyById(DatabaseSystem.MYSQL);
        mongoFamily = registry.getDbPlatformFamilyById(DatabaseSystem.MONGODB);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Welcome"); //$NON-NLS-1$
    }

    /**
     * @see LayoutFactory#createGridLayout(int, int, int, int, int)
     */
    protected static GridLayout createGridLayout(int numColumns, int verticalSpacing, int horizontalSpacing,
        int marginWidth, int marginHeight) {
        return LayoutFactory.createGridLayout(numColumns, verticalSpacing, horizontalSpacing, marginWidth,
            marginHeight);
    }

    /**
     * Two columns: a composite for the family check boxes, then the welcome text.
     */
    protected Composite createTopComposite(Composite dsComposite) {
        Composite top = new Composite(dsComposite, SWT.NONE);
        top.setLayout(new GridLayout(2, false));
        top.setLayoutData(LayoutFactory.getGridDataFillHorizontalVertical());
        // Not returned itself; callers reach it as the first child of top, since it is created
        // before the label.
        Composite left = new Composite(top, SWT.NONE);
        left.setLayout(new GridLayout());
        // Takes no spare width but fills the full height, so the text label gets the remaining
        // width.
        left.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        Label text = new Label(top, SWT.WRAP);
        text.setText("Choose the databases you work with. Only their connections are offered; " //$NON-NLS-1$
            + "you can change the choice later in Preferences > Databases."); //$NON-NLS-1$
        // Grabs horizontal space, while the width hint of 400 pixels makes the wrapping label ask
        // for that width instead of one long line, which sets the dialog's preferred width.
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 400;
        text.setLayoutData(data);
        return top;
    }

    /**
     * A check box named after the family, ticked when the family is usable.
     */
    protected Button createCheck(Composite parent, IDbPlatformFamily family) {
        // A switch expression over the enum id with no default, so every DatabaseSystem constant
        // needs a case here or the code no longer compiles; a null family or id throws
        // NullPointerException.
        DbFamilyPreferences preferences = switch (family.getId()) {
            case ORACLE -> GaltavelOraclePreferences.getInstance();
            case POSTGRESQL -> PgPreferences.getInstance();
            case MYSQL -> MySqlPreferences.getInstance();
            case MONGODB -> MongoPreferences.getInstance();
        };
        Button check = new Button(parent, SWT.CHECK);
        check.setText(family.getName());
        // Sets the initial state only; the box is not bound to the preference, so a change has to
        // be read back from the button.
        check.setSelection(preferences.isDbFamilyUsable());
        return check;
    }
}
