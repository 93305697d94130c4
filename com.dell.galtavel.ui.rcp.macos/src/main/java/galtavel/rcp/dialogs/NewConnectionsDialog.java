/*
 * A JFace dialog lets the user pick a database family for a new connection. Each family whose
 * preferences report it usable becomes a clickable item in a white toolbar, and all four are
 * offered when none is usable. A description label sits below the toolbar. Mouse presses, arrow
 * keys and update() share the selection field and the platforms list, and update() redraws the
 * highlight and the text after each change. Double-click or Enter closes with OK, and the caller
 * then reads getSelection().
 */
package galtavel.rcp.dialogs;

import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.mongodb.core.prefs.MongoPreferences;
import com.dell.galtavel.mysql.prefs.MySqlPreferences;
import com.dell.galtavel.oracle.prefs.GaltavelOraclePreferences;
import com.dell.galtavel.postgre.prefs.PgPreferences;
import com.dell.galtavel.prefs.GaltavelPreferences;
import com.dell.galtavel.ui.dialogs.TDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import galtavel.rcp.widgets.DialogItem;

/**
 * Dialog for choosing the type of a new connection.
 */
public class NewConnectionsDialog extends TDialog {

  /**
   * Captions shown under each toolbar item.
   */
  private static String ORACLE_DATABASE = "Oracle";
  private static String POSTGRES_DATABASE = "PostgreSQL";
  private static String MYSQL_DATABASE = "MySQL";
  private static String MONGODB_DATABASE = "MongoDB";
  
  /**
   * Loaded once when the class initializes and shared by every instance of the dialog.
   */
  private static final Image MONGODB_ICON = IconFactory.getImage("db-mongo-flat");
  private static final Image MYSQL_ICON = IconFactory.getImage("db-m-flat");
  private static final Image POSTGRES_ICON = IconFactory.getImage("db-p-flat");
  private static final Image ORACLE_ICON = IconFactory.getImage("db-o-flat");
  
  /**
   * update() puts these texts into the wrapping label, and the embedded newlines and indents lay
   * out the version list inside its fixed 400 by 150 area.
   */
  private static final String ORACLE_TEXT = "Define new connection settings to your Oracle database.\n\nSupported database versions:\n     Oracle 12c\n     Oracle 11g R2\n     Oracle 11g R1\n     Oracle 10g\n     Oracle 9i";
  private static final String POSTGRES_TEXT = "Define new connection settings to your PostgreSQL database.\n\nSupported database versions:\n     PostgreSQL 9.4\n     PostgreSQL 9.3\n     PostgreSQL 9.2\n     PostgreSQL 9.1";
  private static final String MYSQL_TEXT = "Define new connection settings to your MySQL database.\n\nSupported database versions:\n     MySQL 5.5\n     MySQL 5.6";
  private static final String MONGODB_TEXT = "Define new connection settings to your MongoDB database.\n\nSupported database versions:\n     MongoDB 2.6\n     MongoDB 3.0";

  /**
   * createDialogArea overwrites this before the dialog is shown, so the ORACLE start value only
   * matters if it is read earlier.
   */
  private DatabaseSystem selection = DatabaseSystem.ORACLE;
  
  /**
   * Holds the shown families in toolbar order, which is Oracle, PostgreSQL, MySQL, MongoDB with
   * hidden ones skipped; the arrow keys step through this order.
   */
  private final List<DatabaseSystem> platforms = new ArrayList<DatabaseSystem>();

  public String getWindowTitle() {
    return "New Connection";
  }
  
  /** {@inheritDoc} */
  @Override
  public void create() {
    // super.create() runs createDialogArea, which builds the items and sets the default selection,
    // so update() must come after it to find the widgets and highlight that default.
    super.create();
    update();
  }

  protected Object result;
  protected Shell shell;
  private Composite compositeText;
  private Label lblDbPlatformText;
  private Composite compositeToolbar;
  private Label lblNewLabel;
  private Composite compositeMain;
  /**
   * Oracle and PostgreSQL are read in field initializers and MySQL and MongoDB in the constructor;
   * all four are settled before createDialogArea reads them.
   */
  private boolean showOracle = GaltavelOraclePreferences.getInstance().isDbFamilyUsable();
  private boolean showMySql;
  private boolean showPostgres = PgPreferences.getInstance().isDbFamilyUsable();
  private boolean showMongoDb;
  /** {@inheritDoc} */
  @Override
  protected Control createButtonBar(Composite parent) {
    Control buttonBar = super.createButtonBar(parent);
    // Must run after super.createButtonBar(), which creates the buttons. The OK button is
    // relabelled.
    getButton(IDialogConstants.OK_ID).setText("Choose...");
    return buttonBar;
  }
  
  /**
   * An item stays null when its family's flag is false, and every use is guarded by that flag.
   */
  private DialogItem oraItem;
  private DialogItem pgItem;
  private DialogItem mysqlItem;
  private DialogItem mongoItem;

  /**
   * Create the dialog.
   *
   * @param parent the parent shell.
   */
  public NewConnectionsDialog(Shell parent) {
    super(parent);
    showMySql = MySqlPreferences.getInstance().isDbFamilyUsable();
    showMongoDb = MongoPreferences.getInstance().isDbFamilyUsable();
    // if no family is usable, offer all of them
    if (!(showOracle || showMySql || showPostgres || showMongoDb)) {
      // Keeping at least one flag true means platforms is never empty, which platforms.get(0) and
      // the modulo in the key handler rely on.
      showOracle = true;
      showMySql = true;
      showPostgres = true;
      showMongoDb = true;
    }
  }

  /**
   * Create contents of the dialog.
   *
   * @param parent the parent composite.
   * @return the control in the dialog area.
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    // Keys are handled on the parent composite, which only receives them while it has focus; this
    // is why focus is forced below.
    parent.addKeyListener(new KeyListener() {
      @Override
      public void keyPressed(KeyEvent e) {
      }
      @Override
      public void keyReleased(KeyEvent e) {
        if (e.keyCode == SWT.ARROW_RIGHT) {
          // With Oracle, PostgreSQL and MySQL shown and MySQL selected, index 2 becomes (2 + 1) %
          // 3 = 0, so the selection wraps to Oracle.
          selection = platforms.get((platforms.indexOf(selection) + 1) % platforms.size());
          update();
        } else if (e.keyCode == SWT.ARROW_LEFT) {
          // indexOf gives -1 when the selection is not in the list, and the <= 0 test sends both
          // that case and the first item to the last one.
          selection = platforms.get((platforms.indexOf(selection) <= 0) ? (platforms.size() - 1) : (platforms.indexOf(selection) - 1));
          update();
        } else if (e.keyCode == SWT.ESC) {
          // Esc and Enter set the same return codes as Cancel and OK before closing, so callers
          // cannot tell keys from buttons.
          setReturnCode(CANCEL);
          close();
        } else if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.LF)) {
          setReturnCode(OK);
          close();
        }
      }
    });
    // the listener's composite takes the focus once the dialog is open
    parent.getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        // This runs later from the event loop, after the dialog opens, so the dialog may already
        // be closed and the disposed check avoids touching a dead widget.
        if (!parent.isDisposed()) {
          parent.forceFocus();
        }
      }
    });
    compositeMain = new Composite(parent, SWT.NONE);
    RowLayout rl_compositeMain = new RowLayout(SWT.VERTICAL);
    rl_compositeMain.marginBottom = 10;
    rl_compositeMain.marginTop = 20;
    rl_compositeMain.marginRight = 10;
    rl_compositeMain.marginLeft = 10;
    compositeMain.setLayout(rl_compositeMain);
    
    lblNewLabel = new Label(compositeMain, SWT.NONE);
    lblNewLabel.setText("Choose a database platform for your new connection:");
    // A bold 10-point font with the system font's name. SWT fonts hold OS resources, so the
    // dispose listener frees this one together with the label.
    final Font font = new Font(Display.getDefault(), Display.getDefault().getSystemFont().getFontData()[0].getName(), 10, SWT.BOLD);
    lblNewLabel.setFont(font);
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
    rl_composite.fill = true;
    composite.setLayout(rl_composite);
    
    compositeToolbar = new Composite(composite, SWT.BORDER);
    compositeToolbar.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    RowLayout rl_compositeToolbar = new RowLayout(SWT.HORIZONTAL);
    // Items are spread across the row and centred vertically.
    rl_compositeToolbar.justify = true;
    rl_compositeToolbar.center = true;
    compositeToolbar.setLayout(rl_compositeToolbar);
    
    // The order of these four blocks sets both the on-screen order and the platforms order used by
    // the arrow keys.
    if (showOracle) {
      oraItem = new DialogItem(compositeToolbar, ORACLE_ICON, ORACLE_DATABASE);
      oraItem.addMouseListener(new OracleMouseListener());
      platforms.add(DatabaseSystem.ORACLE);
    }
    if (showPostgres) {
      pgItem = new DialogItem(compositeToolbar, POSTGRES_ICON, POSTGRES_DATABASE);
      pgItem.addMouseListener(new PostgreMouseListener());
      platforms.add(DatabaseSystem.POSTGRESQL);
    }
    if (showMySql) {
      mysqlItem = new DialogItem(compositeToolbar, MYSQL_ICON, MYSQL_DATABASE);
      mysqlItem.addMouseListener(new MySqlMouseListener());
      platforms.add(DatabaseSystem.MYSQL);
    }
    if (showMongoDb) {
      mongoItem = new DialogItem(compositeToolbar, MONGODB_ICON, MONGODB_DATABASE);
      mongoItem.addMouseListener(new MongoDbMouseListener());
      platforms.add(DatabaseSystem.MONGODB);
    }
    compositeText = new Composite(composite, SWT.BORDER);
    compositeText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    RowLayout rl_compositeText = new RowLayout(SWT.VERTICAL);
    rl_compositeText.fill = true;
    rl_compositeText.marginBottom = 5;
    rl_compositeText.marginLeft = 5;
    rl_compositeText.marginRight = 5;
    rl_compositeText.marginTop = 5;
    compositeText.setLayout(rl_compositeText);
    
    lblDbPlatformText = new Label(compositeText, SWT.WRAP);
    // The fixed size keeps the dialog from resizing as descriptions of different lengths are
    // swapped in.
    lblDbPlatformText.setLayoutData(new RowData(400, 150));
    lblDbPlatformText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    // The checks are not chained with else, but the default platform is a single value, so at most
    // one matches. If the default family is not shown, the first shown family is selected.
    selection = platforms.get(0);
    if ((showOracle) && (GaltavelPreferences.getInstance().getDefaultDbPlatform() == DatabaseSystem.ORACLE)) {
      selection = DatabaseSystem.ORACLE;
    } if ((showPostgres) && (GaltavelPreferences.getInstance().getDefaultDbPlatform() == DatabaseSystem.POSTGRESQL)) {
      selection = DatabaseSystem.POSTGRESQL;
    } if ((showMySql) && (GaltavelPreferences.getInstance().getDefaultDbPlatform() == DatabaseSystem.MYSQL)) {
      selection = DatabaseSystem.MYSQL;
    } if ((showMongoDb) && (GaltavelPreferences.getInstance().getDefaultDbPlatform() == DatabaseSystem.MONGODB)) {
      selection = DatabaseSystem.MONGODB;
    }
    // The selection chosen above is not drawn yet; create() calls update() once this method
    // returns.
    return compositeMain;
  }
  
  public DatabaseSystem getSelection() {
    return selection;
  }
  
  private void update() {
    // Clearing every shown item first leaves only the item matched below highlighted, and the flag
    // guards skip the null items of hidden families.
    if (showOracle) {
      oraItem.setSelection(false);
    }
    if (showPostgres) {
      pgItem.setSelection(false);
    }
    if (showMySql) {
      mysqlItem.setSelection(false);
    }
    if (showMongoDb) {
      mongoItem.setSelection(false);
    }
    // If the selection names a hidden family, no item is highlighted and the label keeps its
    // previous text.
    switch (this.selection) {
    case ORACLE:
      if (showOracle) {
        this.oraItem.setSelection(true);
        this.lblDbPlatformText.setText(ORACLE_TEXT);
      }
      break;
    case POSTGRESQL:
      if (showPostgres) {
        this.pgItem.setSelection(true);
        this.lblDbPlatformText.setText(POSTGRES_TEXT);
      }
      break;
    case MYSQL:
      if (showMySql) {
        this.mysqlItem.setSelection(true);
        this.lblDbPlatformText.setText(MYSQL_TEXT);
      }
      break;
    case MONGODB:
      if (showMongoDb) {
        this.mongoItem.setSelection(true);
        this.lblDbPlatformText.setText(MONGODB_TEXT);
      }
      break;
    default:
      break;
    }
  }

  public enum DBPlatform {
    ORACLE,
    MYSQL,
    POSTGRESQL,
    MONGODB
    }

  
  /**
   * A listener to handle mouse clicks on the MongoDB DialogItem.
   */
  class MongoDbMouseListener implements MouseListener {
    @Override
    public void mouseDoubleClick(MouseEvent e) {
      // A double-click confirms at once: selection is set before closing with OK so that
      // getSelection() returns MongoDB.
      selection = DatabaseSystem.MONGODB;
      setReturnCode(OK);
      close();
    }

    @Override
    public void mouseDown(MouseEvent e) {
      // A single press only moves the highlight and swaps the description, and the dialog stays
      // open.
      selection = DatabaseSystem.MONGODB;
      update();
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }
  }
  
  /**
   * A listener to handle mouse clicks on the MySQL DialogItem.
   */
  class MySqlMouseListener implements MouseListener {
    @Override
    public void mouseDoubleClick(MouseEvent e) {
      // A double-click on the MySQL item selects MySQL and closes the dialog with OK.
      selection = DatabaseSystem.MYSQL;
      setReturnCode(OK);
      close();
    }

    @Override
    public void mouseDown(MouseEvent e) {
      // A press on the MySQL item highlights it without closing the dialog.
      selection = DatabaseSystem.MYSQL;
      update();
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }
  }
  
  /**
   * A listener to handle mouse clicks on the Oracle DialogItem.
   */
  class OracleMouseListener implements MouseListener {
    @Override
    public void mouseDoubleClick(MouseEvent e) {
      // A double-click on the Oracle item selects Oracle and closes the dialog with OK.
      selection = DatabaseSystem.ORACLE;
      setReturnCode(OK);
      close();
    }

    @Override
    public void mouseDown(MouseEvent e) {
      // A press on the Oracle item highlights it without closing the dialog.
      selection = DatabaseSystem.ORACLE;
      update();
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }
  }
  
  /**
   * A listener to handle mouse clicks on the PostgreSQL DialogItem.
   */
  class PostgreMouseListener implements MouseListener {
    @Override
    public void mouseDoubleClick(MouseEvent e) {
      // A double-click on the PostgreSQL item selects PostgreSQL and closes the dialog with OK.
      selection = DatabaseSystem.POSTGRESQL;
      setReturnCode(OK);
      close();
    }

    @Override
    public void mouseDown(MouseEvent e) {
      // A press on the PostgreSQL item highlights it without closing the dialog.
      selection = DatabaseSystem.POSTGRESQL;
      update();
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }
  }
}
