/*
 * Builds the action set and menu bar for a workbench window on macOS, and keeps the labels and
 * enabled states of those actions current. makeActions first stores the window, then calls one
 * private factory method per field; each one builds that field's action or command contribution
 * item, and most of them register the result with the advisor. fillMenuBar then places those same
 * objects into the File, Edit, View, Database and Window menus, so it relies on makeActions having
 * run first. Two kinds of event feed back into the actions. Active-connection changes set the
 * shared activeConnector field and recompute which connection-bound actions are enabled. Page and
 * part events recompute the "Show …"/"Hide …" labels of the view toggles from whether each view is
 * currently open.
 */
package galtavel.rcp;

import com.dell.galtavel.compare.ui.actions.delegates.CompareSchemasHistoryDelegate;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.detailbrowser.ObjectDetail;
import com.dell.galtavel.detailbrowser.dialogs.OpenDboDialog;
import com.dell.galtavel.messages.ActionMessages;
import com.dell.galtavel.model.IDbo;
import com.dell.galtavel.model.IModel;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.dell.galtavel.mysql.core.MySqlConnector;
import com.dell.galtavel.oracle.core.model.IOraConnector;
import com.dell.galtavel.postgre.core.IPgConnector;
import com.dell.galtavel.qp5.Language;
import com.dell.galtavel.ui.EditorHelper;
import com.dell.galtavel.ui.IPlatformUI;
import com.dell.galtavel.ui.UIRegistry;
import com.dell.galtavel.ui.actions.ChangeAutocommitAction;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.jobs.OpenObjectEditorJob;
import com.dell.galtavel.ui.jobs.OpenSqlWorksheetJob;
import com.dell.galtavel.ui.menu.TMenuManager;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.services.IActiveConnectionListener;
import com.dell.galtavel.ui.services.OpenRecentFileMenuService;
import com.dell.galtavel.ui.util.EditorLauncher;
import com.dell.galtavel.ui.views.ViewConstant;
import com.dell.galtavel.ui.views.ViewHelper;
import com.dell.galtavel.view.connection.view.handlers.DisconnectHandler;
import com.dell.galtavel.view.connection.view.handlers.ReconnectHandler;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

import galtavel.rcp.actions.OpenStartPageAction;
import galtavel.rcp.dialogs.AbstractNewDbObjectsDialog;
import galtavel.rcp.dialogs.ChooseConnectionsDialog;
import galtavel.rcp.dialogs.MongoNewDbObjectsDialog;
import galtavel.rcp.dialogs.MySqlNewDbObjectsDialog;
import galtavel.rcp.dialogs.OraNewDbObjectsDialog;
import galtavel.rcp.dialogs.PgNewDbObjectsDialog;
import galtavel.rcp.dialogs.PreferencesDialog;

/**
 * Also acts as the active-connection listener: the service calls connectionChanged, and the run
 * methods read the stored connector when they are clicked, not when the actions are built.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor implements IActiveConnectionListener {

	/**
	 * The two words toggleView swaps in an action label with replaceFirst. Both are plain letters,
	 * so the regex form of replaceFirst matches them literally: "Show Outline" becomes "Hide
	 * Outline" and back.
	 */
	private static final String SHOW = "Show"; //$NON-NLS-1$
	private static final String HIDE = "Hide"; //$NON-NLS-1$

	/**
	 * Set at the top of makeActions before any factory method runs, because ActionFactory.create
	 * and CommandContributionItemParameter both read it. A helper called before that assignment
	 * would bind to null.
	 */
	private IWorkbenchWindow window;

	private IAction newFileAction;
	private IAction openAction;
	private IAction openQuicklyAction;
	private ActionFactory.IWorkbenchAction closeAction;
	private ActionFactory.IWorkbenchAction closeAllAction;
	private IAction closeOthersAction;
	/**
	 * The CommandContributionItem fields are menu items tied to a command id rather than
	 * registered actions. Their enablement and behaviour come from whatever handler is bound to
	 * that command, for example in the active editor.
	 */
	private CommandContributionItem saveAction;
	private CommandContributionItem saveAsAction;
	private CommandContributionItem revertToSavedAction;
	private IAction pageSetupAction;
	private ActionFactory.IWorkbenchAction printAction;
	private ActionFactory.IWorkbenchAction undoAction;
	private ActionFactory.IWorkbenchAction redoAction;
	private ActionFactory.IWorkbenchAction cutAction;
	private ActionFactory.IWorkbenchAction copyAction;
	private ActionFactory.IWorkbenchAction pasteAction;
	private ActionFactory.IWorkbenchAction deleteAction;
	private ActionFactory.IWorkbenchAction selectAllAction;
	private ActionFactory.IWorkbenchAction findAction;
	private IAction findAndReplaceAction;
	private CommandContributionItem findNextAction;
	private CommandContributionItem findPreviousAction;
	private IAction useSelectionForFindAction;
	private IAction jumpToSelectionAction;
	private IAction makeUpperCaseAction;
	private IAction makeLowerCaseAction;
	private CommandContributionItem makeCodeAction;
	private CommandContributionItem stripCodeAction;
	private CommandContributionItem formatCodeAction;
	private IAction fontAction;
	private IAction sqlWorksheetAction;
	private IAction storedProcedureEditorAction;
	private IAction outlineViewAction;
	private IAction sqlProblemsViewAction;
	private IAction plSqlProblemsViewAction;
	private IAction progressMonitorViewAction;
	private IAction sqlMonitorViewAction;
	private IAction runStoredProcedureViewAction;
	private IAction sqlRecallViewAction;
	private IAction sessionViewAction;
	private IAction pldocViewAction;
	private IAction dbmsOutputViewAction;
	private IAction oracleParametersViewAction;
	private IAction searchViewAction;
	private IAction dependenciesViewAction;
	private IAction enterFullScreenAction;
	private IAction resetPerspectiveAction;
	private IAction dbConsoleViewAction;
	private IAction disconnectAction;
	private IAction reconnecAction;
	private IAction manageConnectionAction;
	private IAction chooseConnectionsAction;
	private IAction newDatabaseObjectAction;
	private IAction openDatabaseObjectQuicklyAction;
	private IAction findTextInObjectsBodyAction;
	private IAction exportDataAction;
	private IAction importDataAction;
	private IAction createDatabaseAction;
	private IAction dropDatabaseAction;
	private IAction toggleAutoCommitAction;
	private IAction schemaCompareAction;
	/**
	 * Built from CompareSchemasHistoryDelegate and added straight to the Schema Compare submenu
	 * below the "New..." entry.
	 */
	private ContributionItem schemaCompareHistoryAction;
	private IAction minimizeAction;
	private IAction zoomAction;
	private IAction bringAllToFrontAction;
	private ActionFactory.IWorkbenchAction aboutAction;
	private ActionFactory.IWorkbenchAction showHelpAction;
	private ActionFactory.IWorkbenchAction searchHelpAction;
	private ActionFactory.IWorkbenchAction dynamicHelpAction;
	private ActionFactory.IWorkbenchAction preferencesAction;

	/**
	 * Stays null until the service reports a connection. While it is null or not logged on,
	 * updateActiveConnectionActions disables every action that reads it.
	 */
	protected IConnector activeConnector;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
		// Hooks into this advisor's own window and its page, which the window has made before it
		// asks for the advisor. These listeners can fire before makeActions, which is why they
		// null-check every action.
		addActionNameHandlingListener();
		// Paired with the removal in dispose. Without that removal, the singleton service would
		// keep calling into this advisor after its window is gone.
		ActiveConnectionService.getDefault().addActiveConnectionListener(this);
		// Starting from null means the updateActiveConnectionActions call at the end of
		// makeActions disables the connection-bound actions until the first connectionChanged
		// arrives.
		this.activeConnector = null;
	}

	/**
	 * A standard About action bound to the window. register hands it to the advisor, which then
	 * disposes it with the window and makes its key binding active.
	 */
	private void aboutAction() {
		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);
	}

	/**
	 * Installs two listeners. One is a page listener that recomputes all fourteen view-toggle
	 * labels on page activation. The other is a part listener that recomputes only the label
	 * belonging to the part that opened or closed.
	 */
	private void addActionNameHandlingListener() {
		getActionBarConfigurer().getWindowConfigurer().getWindow().addPageListener(new IPageListener() {

			public void pageOpened(IWorkbenchPage page) {
			}

			public void pageClosed(IWorkbenchPage page) {

			}

			// A freshly activated page may show a different set of views, so every toggle label is
			// recomputed rather than just one. Each recomputation asks ViewHelper.find whether the
			// view exists right now.
			public void pageActivated(IWorkbenchPage page) {
				if (outlineViewAction != null)
					outlineViewAction.setText(getActionName(ViewConstant.OUTLINE));
				if (sqlProblemsViewAction != null)
					sqlProblemsViewAction.setText(getActionName(ViewConstant.DB_PROBLEMS));
				if (plSqlProblemsViewAction != null)
					plSqlProblemsViewAction.setText(getActionName(ViewConstant.PLSQL_PROBLEMS));
				if (progressMonitorViewAction != null)
					progressMonitorViewAction.setText(getActionName(ViewConstant.PROGRESS_MONITOR));
				if (sqlMonitorViewAction != null)
					sqlMonitorViewAction.setText(getActionName(ViewConstant.SQL_MONITOR));
				if (runStoredProcedureViewAction != null)
					runStoredProcedureViewAction.setText(getActionName(ViewConstant.RUN_STORED_PROCEDURE));
				if (sqlRecallViewAction != null)
					sqlRecallViewAction.setText(getActionName(ViewConstant.SQL_RECALL));
				if (sessionViewAction != null)
					sessionViewAction.setText(getActionName(ViewConstant.SESSION));
				if (pldocViewAction != null)
					pldocViewAction.setText(getActionName(ViewConstant.QUICK_DOC));
				if (dbmsOutputViewAction != null)
					dbmsOutputViewAction.setText(getActionName(ViewConstant.DBMS_OUTPUT));
				if (oracleParametersViewAction != null)
					oracleParametersViewAction.setText(getActionName(ViewConstant.ORACLE_PARAMETERS));
				if (dependenciesViewAction != null)
					dependenciesViewAction.setText(getActionName(ViewConstant.DEPENDENCIES));
				if (searchViewAction != null)
					searchViewAction.setText(getActionName(ViewConstant.SEARCH));
				if (dbConsoleViewAction != null)
					dbConsoleViewAction.setText(getActionName(ViewConstant.DB_CONSOLE));
			}
		});
		// Attached only to the page that is active at construction time. Views opening on a page
		// created later change labels only through the pageActivated refresh above.
		getActionBarConfigurer().getWindowConfigurer().getWindow().getActivePage().addPartListener(new IPartListener2() {

			public void partVisible(IWorkbenchPartReference partRef) {

			}

			// Once a view has opened, find returns it, so its toggle label becomes "Hide …".
			public void partOpened(IWorkbenchPartReference partRef) {
				changeActionText(partRef);
			}

			public void partInputChanged(IWorkbenchPartReference partRef) {
			}

			public void partHidden(IWorkbenchPartReference partRef) {

			}

			public void partDeactivated(IWorkbenchPartReference partRef) {

			}

			// Because asyncExec defers the refresh to a later turn of the UI event loop, the close
			// has finished when find runs, so the label settles on "Show …".
			public void partClosed(IWorkbenchPartReference partRef) {
				// A perspective reset reports the close while the page still finds the view.
				Display.getDefault().asyncExec(() -> changeActionText(partRef));
			}

			public void partBroughtToTop(IWorkbenchPartReference partRef) {

			}

			public void partActivated(IWorkbenchPartReference partRef) {

			}
		});
	}

	private void bringAllToFrontAction() {
		bringAllToFrontAction = new Action("Bring All to Front") { //$NON-NLS-1$

					@Override
					public void run() {
					}
				};
		bringAllToFrontAction.setId("bring-all-to-front"); //$NON-NLS-1$
		register(bringAllToFrontAction);
	}

	/**
	 * Picks the toggle action whose view id equals the part id and recomputes its label from the
	 * view's current state. Ids of editors or of other views match no branch and change nothing.
	 * Every branch null-checks its action because this listener may run before makeActions.
	 */
	private void changeActionText(IWorkbenchPartReference partRef) {
		String id = partRef.getId();
		if (id.equals(ViewConstant.DBMS_OUTPUT.getId())) {
			if (dbmsOutputViewAction != null)
				dbmsOutputViewAction.setText(getActionName(ViewConstant.DBMS_OUTPUT));
		} else if (id.equals(ViewConstant.OUTLINE.getId())) {
			if (outlineViewAction != null)
				outlineViewAction.setText(getActionName(ViewConstant.OUTLINE));
		} else if (id.equals(ViewConstant.DB_PROBLEMS.getId())) {
			if (sqlProblemsViewAction != null)
				sqlProblemsViewAction.setText(getActionName(ViewConstant.DB_PROBLEMS));
		} else if (id.equals(ViewConstant.PLSQL_PROBLEMS.getId())) {
			if (plSqlProblemsViewAction != null)
				plSqlProblemsViewAction.setText(getActionName(ViewConstant.PLSQL_PROBLEMS));
		} else if (id.equals(ViewConstant.PROGRESS_MONITOR.getId())) {
			if (progressMonitorViewAction != null)
				progressMonitorViewAction.setText(getActionName(ViewConstant.PROGRESS_MONITOR));
		} else if (id.equals(ViewConstant.SQL_MONITOR.getId())) {
			if (sqlMonitorViewAction != null)
				sqlMonitorViewAction.setText(getActionName(ViewConstant.SQL_MONITOR));
		} else if (id.equals(ViewConstant.RUN_STORED_PROCEDURE.getId())) {
			if (runStoredProcedureViewAction != null)
				runStoredProcedureViewAction.setText(getActionName(ViewConstant.RUN_STORED_PROCEDURE));
		} else if (id.equals(ViewConstant.SQL_RECALL.getId())) {
			if (sqlRecallViewAction != null)
				sqlRecallViewAction.setText(getActionName(ViewConstant.SQL_RECALL));
		} else if (id.equals(ViewConstant.SESSION.getId())) {
			if (sessionViewAction != null)
				sessionViewAction.setText(getActionName(ViewConstant.SESSION));
		} else if (id.equals(ViewConstant.QUICK_DOC.getId())) {
			if (pldocViewAction != null)
				pldocViewAction.setText(getActionName(ViewConstant.QUICK_DOC));
		} else if (id.equals(ViewConstant.DBMS_OUTPUT.getId())) {
			if (dbmsOutputViewAction != null)
				dbmsOutputViewAction.setText(getActionName(ViewConstant.DBMS_OUTPUT));
		} else if (id.equals(ViewConstant.ORACLE_PARAMETERS.getId())) {
			if (oracleParametersViewAction != null)
				oracleParametersViewAction.setText(getActionName(ViewConstant.ORACLE_PARAMETERS));
		} else if (id.equals(ViewConstant.DEPENDENCIES.getId())) {
			if (dependenciesViewAction != null)
				dependenciesViewAction.setText(getActionName(ViewConstant.DEPENDENCIES));
		} else if (id.equals(ViewConstant.SEARCH.getId())) {
			if (searchViewAction != null)
				searchViewAction.setText(getActionName(ViewConstant.SEARCH));
		} else if (id.equals(ViewConstant.DB_CONSOLE.getId())) {
			if (dbConsoleViewAction != null)
				dbConsoleViewAction.setText(getActionName(ViewConstant.DB_CONSOLE));
		}

	}

	/**
	 * Opening the dialog is left entirely to ChooseConnectionsDialog. This action only adds the
	 * menu entry, its id and its registration.
	 */
	private void chooseConnectionsAction() {
		chooseConnectionsAction = new Action("Choose...") { //$NON-NLS-1$

					@Override
					public void run() {
						ChooseConnectionsDialog.openDialog();
					}
				};
		chooseConnectionsAction.setId("choose-connections"); //$NON-NLS-1$
		register(chooseConnectionsAction);
	}

	private void closeAction() {
		closeAction = ActionFactory.CLOSE.create(window);
		register(closeAction);
	}

	private void closeAllAction() {
		closeAllAction = ActionFactory.CLOSE_ALL.create(window);
		register(closeAllAction);
	}

	/**
	 * A hand-written action, because ActionFactory has no "close others" for this window.
	 */
	private void closeOthersAction() {
		closeOthersAction = new Action("Close Others") { //$NON-NLS-1$

					@Override
					public void run() {
						// Reads the editors of the active page at click time rather than the
						// stored window's page, so it acts on whichever workbench window has
						// focus.
						IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.getEditorReferences();
						IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
						for (IEditorReference iEditorReference : editors) {
							// getEditor(false) does not restore editors that have not been
							// materialized yet. It returns null for those, so they are skipped and
							// stay open.
							IEditorPart ep = iEditorReference.getEditor(false);
							if (ep != null) {

								// Keeps only the active editor. closeEditor(ep, true) below asks
								// before closing an editor with unsaved changes.
								if (!(activeEditor.equals(ep))) {
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(ep, true);
								}
							}
						}
					}

				};
		closeOthersAction.setId("close-others"); //$NON-NLS-1$
		register(closeOthersAction);
	}

	/**
	 * Called by ActiveConnectionService. cn may be null when no connection is active, which
	 * disables the connection-bound actions.
	 */
	public void connectionChanged(IWorkbenchPart part, IConnector cn) {
		activeConnector = cn;
		updateActiveConnectionActions();
	}

	/*
	 * (non-Javadoc) Method declared on ActionBarAdvisor
	 */
	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
		// File
		newFileAction();
		openAction();
		openQuicklyAction();
		closeAction();
		closeAllAction();
		closeOthersAction();
		saveAction();
		saveAsAction();
		revertToSavedAction();
		pageSetupAction();
		printAction();
		// Edit
		undoAction();
		redoAction();
		cutAction();
		copyAction();
		pasteAction();
		deleteAction();
		selectAllAction();
		findAction();
		findAndReplaceAction();
		findNextAction();
		findPreviousAction();
		useSelectionForFindAction();
		jumpToSelectionAction();
		makeUpperCaseAction();
		makeLowerCaseAction();
		makeCodeAction();
		stripCodeAction();
		formatCodeAction();
		fontAction();
		// View
		sqlWorksheetAction();
		storedProcedureEditorAction();
		outlineViewAction();
		sqlProblemsViewAction();
		plSqlProblemsViewAction();
		progressMonitorViewAction();
		sqlMonitorViewAction();
		runStoredProcedureViewAction();
		sqlRecallViewAction();
		sessionViewAction();
		pldocViewAction();
		dbmsOutputViewAction();
		oracleParametersViewAction();
		dependenciesViewAction();
		searchViewAction();
		dbConsoleViewAction();
		resetPerspectiveAction();
		enterFullScreenAction();
		// Database
		disconnectAction();
		reconnecAction();
		manageConnectionAction();
		chooseConnectionsAction();
		newDatabaseObjectAction();
		openDatabaseObjectQuicklyAction();
		findTextInObjectsBodyAction();
		exportDataAction();
		importDataAction();
		createDatabaseAction();
		dropDatabaseAction();
		toggleAutoCommitAction();
		schemaCompareAction();
		schemaCompareHistoryAction();
		// Window
		minimizeAction();
		zoomAction();
		bringAllToFrontAction();
		// Help
		aboutAction();
		showHelpAction();
		searchHelpAction();
		dynamicHelpAction();
		preferencesAction();
		updateActiveConnectionActions();
	}

	/**
	 * Clearing the image descriptor leaves a text-only menu entry. The cut, delete, paste, print,
	 * redo and undo actions do the same after creation.
	 */
	private void copyAction() {
		copyAction = ActionFactory.COPY.create(window);
		copyAction.setImageDescriptor(null);
		register(copyAction);
	}

	private void createDatabaseAction() {
		createDatabaseAction = new Action("Create Database") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		createDatabaseAction.setId("create-database"); //$NON-NLS-1$
		register(createDatabaseAction);
	}

	private void cutAction() {
		cutAction = ActionFactory.CUT.create(window);
		cutAction.setImageDescriptor(null);
		register(cutAction);
	}

	/**
	 * The initial label comes from getActionName, so a view that is already open when the window
	 * starts shows "Hide …" at once. The definition id ties this action to the command that
	 * carries its key binding.
	 */
	private void dbmsOutputViewAction() {
		dbmsOutputViewAction = new Action(getActionName(ViewConstant.DBMS_OUTPUT)) {

					@Override
					public void run() {
						toggleView(this, ViewConstant.DBMS_OUTPUT);
					}

				};
		dbmsOutputViewAction.setId("dbms-output-view"); //$NON-NLS-1$
		dbmsOutputViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleDbmsOutputView");
		register(dbmsOutputViewAction);
	}

	private void deleteAction() {
		deleteAction = ActionFactory.DELETE.create(window);
		deleteAction.setImageDescriptor(null);
		register(deleteAction);
	}

	/**
	 * Disconnects the connector that is active when the item is clicked, by reusing the connection
	 * view's disconnect handler.
	 */
	private void disconnectAction() {
		disconnectAction = new Action("Disconnect") { //$NON-NLS-1$

					@Override
					public void run() {
						// Captured once, before the handler is built, so the handler receives the
						// connector as it was at click time.
						final IConnector connector = ActiveConnectionService.getDefault().getConnector();
						// The anonymous subclass supplies the connector and the workbench site
						// itself, from the active part of the active window.
						DisconnectHandler disconnectHandler = new DisconnectHandler() {
							public IWorkbenchPartSite getSite() {
								return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite();
							}

							@Override
							public IConnector[] getSelectedConnectors() {
								return new IConnector[] { connector };
							}

						};
						// The event is built with no parameters or application context. The
						// handler's inputs come only from the two overrides above.
						disconnectHandler.execute(new ExecutionEvent());
					}
				};
		disconnectAction.setId("disconnect"); //$NON-NLS-1$
		register(disconnectAction);
	}

	/**
	 * Removes the listener added in the constructor before the superclass disposes the registered
	 * actions.
	 */
	@Override
	public void dispose() {
		ActiveConnectionService.getDefault().removeActiveConnectionListener(this);
		super.dispose();
	}

	private void dropDatabaseAction() {
		dropDatabaseAction = new Action("Drop Database") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		dropDatabaseAction.setId("drop-database"); //$NON-NLS-1$
		register(dropDatabaseAction);
	}

	private void dynamicHelpAction() {
		dynamicHelpAction = ActionFactory.DYNAMIC_HELP.create(window);
		register(dynamicHelpAction);
	}

	/**
	 * Toggles full screen on whichever shell is active. The label is rebuilt from the state that
	 * results: after entering, getFullScreen() is true, so the text becomes "Exit Full Screen".
	 */
	private void enterFullScreenAction() {
		enterFullScreenAction = new Action("Enter Full Screen") { //$NON-NLS-1$

					@Override
					public void run() {
						Shell shell = Display.getDefault().getActiveShell();
						shell.setFullScreen(!(shell.getFullScreen()));
						enterFullScreenAction.setText((shell.getFullScreen() ? "Exit" : "Enter") + " Full Screen");
					}
				};
		// The definition id binds this action to the full-screen command, so a key binding for
		// that command triggers this run method.
		enterFullScreenAction.setActionDefinitionId("galtavel.rcp.command.ToggleFullScreen");
		enterFullScreenAction.setId("enter-full-screen");
		register(enterFullScreenAction);
	}

	/**
	 * Uses the standard workbench reset-perspective id. A reset closes and reopens views, and the
	 * partClosed handler's deferred refresh keeps the toggle labels in step.
	 */
	private void resetPerspectiveAction() {
		resetPerspectiveAction = new Action(ActionMessages.ResetPerspective_ActionName) {
			@Override
			public void run() {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().resetPerspective();
			}
		};
		resetPerspectiveAction.setToolTipText(ActionMessages.ResetPerspective_Tooltip);
		resetPerspectiveAction.setId("org.eclipse.ui.window.resetPerspective"); //$NON-NLS-1$
		register(resetPerspectiveAction);
	}

	private void exportDataAction() {
		exportDataAction = new Action("Export Data") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		exportDataAction.setId("export-data"); //$NON-NLS-1$
		register(exportDataAction);
	}

	/**
	 * The order of the add calls fixes both the left-to-right order of the menus and the order of
	 * the items inside each one. Each top-level TMenuManager gets a fixed id that other
	 * contributions can refer to.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		TMenuManager fileMenu = new TMenuManager("&File", "com.dell.galtavel.m_file"); //$NON-NLS-1$ //$NON-NLS-2$
		TMenuManager editMenu = new TMenuManager("&Edit", "com.dell.galtavel.m_edit"); //$NON-NLS-1$ //$NON-NLS-2$
		TMenuManager viewMenu = new TMenuManager("&View", "com.dell.galtavel.m_view"); //$NON-NLS-1$ //$NON-NLS-2$
		TMenuManager databaseMenu = new TMenuManager("&Database", "com.dell.galtavel.m_database"); //$NON-NLS-1$ //$NON-NLS-2$
		TMenuManager windowMenu = new TMenuManager("&Window", "com.dell.galtavel.m_window"); //$NON-NLS-1$ //$NON-NLS-2$

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		menuBar.add(databaseMenu);
		menuBar.add(windowMenu);
		// File
		fileMenu.add(newFileAction);
		fileMenu.add(openAction);
		// The recent-files submenu is owned by a shared service. The Open action updates it after
		// each file it opens.
		fileMenu.add(OpenRecentFileMenuService.getInstance().getOpenRecentFileMenu());
		fileMenu.add(new Separator());
		fileMenu.add(closeAction);
		fileMenu.add(closeAllAction);
		fileMenu.add(closeOthersAction);
		fileMenu.add(new Separator());
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(revertToSavedAction);
		fileMenu.add(new Separator());
		fileMenu.add(printAction);
		// The Find, Transformations and Format submenus are built here but added to the Edit menu
		// further down.
		TMenuManager menuFind = new TMenuManager("Find"); //$NON-NLS-1$
		menuFind.add(findAction);
		menuFind.add(findNextAction);
		menuFind.add(findPreviousAction);
		TMenuManager menuTransformations = new TMenuManager("Transformations"); //$NON-NLS-1$
		menuTransformations.add(makeCodeAction);
		menuTransformations.add(stripCodeAction);
		TMenuManager menuFormat = new TMenuManager("Format"); //$NON-NLS-1$
		menuFormat.add(formatCodeAction);
		// Edit
		editMenu.add(undoAction);
		editMenu.add(redoAction);
		editMenu.add(new Separator());
		editMenu.add(cutAction);
		editMenu.add(copyAction);
		editMenu.add(pasteAction);
		editMenu.add(deleteAction);
		editMenu.add(new Separator());
		editMenu.add(selectAllAction);
		editMenu.add(new Separator());
		editMenu.add(menuFind);
		editMenu.add(menuFormat);
		editMenu.add(menuTransformations);
		TMenuManager menuEditors = new TMenuManager("Editors"); //$NON-NLS-1$
		menuEditors.add(sqlWorksheetAction);
		menuEditors.add(storedProcedureEditorAction);
		TMenuManager menuViews = new TMenuManager("Views"); //$NON-NLS-1$
		menuViews.add(outlineViewAction);
		menuViews.add(sqlProblemsViewAction);
		menuViews.add(plSqlProblemsViewAction);
		menuViews.add(progressMonitorViewAction);
		menuViews.add(sqlMonitorViewAction);
		menuViews.add(runStoredProcedureViewAction);
		menuViews.add(sqlRecallViewAction);
		menuViews.add(sessionViewAction);
		menuViews.add(pldocViewAction);
		menuViews.add(dbmsOutputViewAction);
		menuViews.add(oracleParametersViewAction);
		menuViews.add(dependenciesViewAction);
		menuViews.add(searchViewAction);
		menuViews.add(dbConsoleViewAction);
		// View
		viewMenu.add(menuEditors);
		viewMenu.add(menuViews);
		viewMenu.add(new Separator());
		viewMenu.add(enterFullScreenAction);
		// Created fresh here instead of in makeActions, so it is neither kept in a field nor
		// registered.
		viewMenu.add(new OpenStartPageAction());
		viewMenu.add(new Separator());
		viewMenu.add(resetPerspectiveAction);
		// Database
		TMenuManager menuConnection = new TMenuManager("Connections"); //$NON-NLS-1$
		menuConnection.add(disconnectAction);
		menuConnection.add(reconnecAction);
		menuConnection.add(new Separator());
		menuConnection.add(manageConnectionAction);
		menuConnection.add(chooseConnectionsAction);
		databaseMenu.add(menuConnection);
		databaseMenu.add(new Separator());
		TMenuManager menuCompare = new TMenuManager("Schema Compare");//$NON-NLS-1$
		menuCompare.add(schemaCompareAction);
		menuCompare.add(new Separator());
		menuCompare.add(schemaCompareHistoryAction);
		databaseMenu.add(menuCompare);
		databaseMenu.add(new Separator());
		databaseMenu.add(newDatabaseObjectAction);
		databaseMenu.add(openDatabaseObjectQuicklyAction);
		databaseMenu.add(new Separator());
		databaseMenu.add(findTextInObjectsBodyAction);
		databaseMenu.add(new Separator());
		databaseMenu.add(toggleAutoCommitAction);
		// Window
		windowMenu.add(minimizeAction);
		windowMenu.add(zoomAction);
		windowMenu.add(bringAllToFrontAction);
	}

	private void findAction() {
		findAction = ActionFactory.FIND.create(window);
		register(findAction);
	}

	private void findAndReplaceAction() {
		findAndReplaceAction = new Action("Find and Replace...") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		findAndReplaceAction.setId("find-and-replace"); //$NON-NLS-1$
		register(findAndReplaceAction);
	}

	/**
	 * Not registered. Its handler and enabled state follow the standard find-next command, which
	 * an active text editor can handle.
	 */
	private void findNextAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"find-next", "org.eclipse.ui.edit.findNext", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Find Next";
		findNextAction = new CommandContributionItem(parameter);
	}

	private void findPreviousAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"find-previous", "org.eclipse.ui.edit.findPrevious", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Find Previous";
		findPreviousAction = new CommandContributionItem(parameter);
	}

	/**
	 * Opens the workbench search dialog with the database search page preselected. It is enabled
	 * only while logged on.
	 */
	private void findTextInObjectsBodyAction() {
		findTextInObjectsBodyAction = new Action("Find Text in Objects Body...") { //$NON-NLS-1$
					@Override
					public void run() {
						NewSearchUI.openSearchDialog(window, "com.dell.galtavel.DatabaseSearchPage");
					}
				};
		findTextInObjectsBodyAction.setActionDefinitionId("galtavel.rcp.command.FindInDatabase");
		findTextInObjectsBodyAction.setId("find-in-database"); //$NON-NLS-1$
		register(findTextInObjectsBodyAction);
	}

	private void fontAction() {
		fontAction = new Action("Font") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		fontAction.setId("font"); //$NON-NLS-1$
		register(fontAction);
	}

	/**
	 * Routed through the FORMAT command, so formatting is performed by the handler bound to that
	 * command, typically in the active SQL editor.
	 */
	private void formatCodeAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"format-code", "galtavel.command.FORMAT", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Format Code";
		formatCodeAction = new CommandContributionItem(parameter);
	}

	/**
	 * Derives the label from the view's current state. For example, a view named "Outline" that is
	 * not open gives find == null, so the label is "Show Outline". Once the view is open, the
	 * label is "Hide Outline".
	 */
	private String getActionName(ViewConstant view) {
		return (ViewHelper.find(view.getId()) == null ? SHOW : HIDE) + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ view.getNameView();
	}

	private void importDataAction() {
		importDataAction = new Action("Import Data") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		importDataAction.setId("import-data"); //$NON-NLS-1$
		register(importDataAction);
	}

	private void jumpToSelectionAction() {
		jumpToSelectionAction = new Action("Jump to Selection") { //$NON-NLS-1$

					@Override
					public void run() {
					}
				};
		jumpToSelectionAction.setId("jump-to-selection"); //$NON-NLS-1$
		register(jumpToSelectionAction);
	}

	/**
	 * Make Code and Strip Code both go through commands rather than local actions. Their behaviour
	 * lives in the handlers of the sql2java and java2sql commands.
	 */
	private void makeCodeAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"make-code", "galtavel.command.sql2java", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Make Code";
		makeCodeAction = new CommandContributionItem(parameter);
	}

	private void makeLowerCaseAction() {
		makeLowerCaseAction = new Action("Make Lower Case") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		makeLowerCaseAction.setId("make-lower-case"); //$NON-NLS-1$
		register(makeLowerCaseAction);
	}

	private void makeUpperCaseAction() {
		makeUpperCaseAction = new Action("Make Upper Case") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		makeUpperCaseAction.setId("make-upper-case"); //$NON-NLS-1$
		register(makeUpperCaseAction);
	}

	/**
	 * Passes activeConnector as it is, including null, to the connections preference page.
	 */
	private void manageConnectionAction() {
		manageConnectionAction = new Action("Manage...") { //$NON-NLS-1$

					@Override
					public void run() {
						PreferencesDialog.openConnectionsPage(Display.getDefault().getActiveShell(), activeConnector);
					}
				};
		manageConnectionAction.setId("manage-connection"); //$NON-NLS-1$
		register(manageConnectionAction);
	}

	/**
	 * Checks for an active shell first, because when the application has no focused shell there is
	 * nothing to minimize.
	 */
	private void minimizeAction() {
		minimizeAction = new Action("Minimize") { //$NON-NLS-1$

					@Override
					public void run() {
						if (Display.getDefault().getActiveShell() != null) {
							Display.getDefault().getActiveShell().setMinimized(true);
						}
					}
				};
		minimizeAction.setId("minimize"); //$NON-NLS-1$
		// SWT.COMMAND is the macOS Command key, so this shows and answers Cmd+M.
		minimizeAction.setAccelerator(SWT.COMMAND | 'M');
		register(minimizeAction);
	}

	/**
	 * Its run only delegates to runNewDatabaseObjectAction, which reads activeConnector at click
	 * time.
	 */
	private void newDatabaseObjectAction() {
		newDatabaseObjectAction = new Action("New Database Object...") { //$NON-NLS-1$

					@Override
					public void run() {
						runNewDatabaseObjectAction();
					}

				};
		newDatabaseObjectAction.setId("new-database-object");
		newDatabaseObjectAction.setActionDefinitionId("galtavel.rcp.command.NewDatabaseObject");
		register(newDatabaseObjectAction);
	}

	/**
	 * Opens a worksheet for activeConnector with empty initial text. updateActiveConnectionActions
	 * enables it only while that connector is logged on.
	 */
	private void newFileAction() {
		newFileAction = new Action("New") { //$NON-NLS-1$

					@Override
					public void run() {
						OpenSqlWorksheetJob.openSqlWorksheetJob(activeConnector, "");
					}

				};
		newFileAction.setActionDefinitionId("galtavel.rcp.command.NewFile"); //$NON-NLS-1$
		newFileAction.setId("new-file"); //$NON-NLS-1$
		register(newFileAction);
	}

	/**
	 * Opens a chosen file in an editor. If the file is already open, it reuses that editor.
	 */
	private void openAction() {
		openAction = new Action("Open...") { //$NON-NLS-1$

					@Override
					public void run() {
						FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell());
						String path = dialog.open();
						// dialog was cancelled
						if (path == null) {
							return;
						}
						File file = new File(path);
						// A non-null result means the file is already open. That editor is
						// activated rather than a second one being created.
						IEditorReference editor = EditorHelper.getEditor(file);
						if (editor == null) {
							EditorLauncher.getInstance().open(Path.fromOSString(file.getAbsolutePath()));
						} else {
							editor.getPage().activate(editor.getPart(true));
						}
						// Runs on both paths, so reopening an already open file still refreshes
						// the recent-files submenu.
						OpenRecentFileMenuService.getInstance().updateRecentFilesMenu(file);
					}
				};
		openAction.setActionDefinitionId("galtavel.rcp.command.OpenFile"); //$NON-NLS-1$
		openAction.setId("open-file"); //$NON-NLS-1$
		register(openAction);
	}

	/**
	 * Reads the connector from the service rather than from activeConnector, and does nothing
	 * unless that connector is logged on.
	 */
	private void openDatabaseObjectQuicklyAction() {
		openDatabaseObjectQuicklyAction = new Action("Open Database Object Quickly...") { //$NON-NLS-1$

					@Override
					public void run() {
						final IConnector connector = ActiveConnectionService.getDefault().getConnector();
						if (connector != null && connector.isLoggedOn()) {
							// The dialog is looked up through UIRegistry by class and connector. A
							// cancelled dialog, or one with no selection (a null first result),
							// opens nothing.
							final OpenDboDialog dialog = (OpenDboDialog) UIRegistry.getDialog(OpenDboDialog.class, connector, null);
							if (dialog.open() != Window.CANCEL) {
								final IModel model = (IModel) dialog.getFirstResult();
								if (model != null) {
									ObjectDetail.open((IDbo) model);
								}
							}
						}
					}
				};
		openDatabaseObjectQuicklyAction.setActionDefinitionId("galtavel.rcp.command.OpenDatabaseObjectQuickly");
		openDatabaseObjectQuicklyAction.setId("open-database-object-quickly");
		register(openDatabaseObjectQuicklyAction);
	}

	/**
	 * Runs the compare-schemas command through the handler service with no triggering event.
	 */
	private void schemaCompareAction() {
		schemaCompareAction = new Action("New...") {
			@Override
			public void run() {
				IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
				try {
					handlerService.executeCommand("galtavel.compare.ui.compareSchemas", null);
				} catch (Exception ex) {
					// Any failure while running the command surfaces as an unchecked exception
					// that keeps its cause.
					throw new RuntimeException("galtavel.compare.ui.compareSchemas: " + ex.getMessage(), ex);
				}
			}
		};
		schemaCompareAction.setActionDefinitionId("galtavel.compare.ui.compareSchemas");
		schemaCompareAction.setId("schema-compare");

	}

	/**
	 * Supplies the compare-history entries shown below the separator in the Schema Compare
	 * submenu.
	 */
	private void schemaCompareHistoryAction() {
		schemaCompareHistoryAction = new CompareSchemasHistoryDelegate();
	}

	private void openQuicklyAction() {
		openQuicklyAction = new Action("Open Quickly...") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		openQuicklyAction.setId("open-quickly"); //$NON-NLS-1$
		register(openQuicklyAction);
	}

	/**
	 * The view toggles share one pattern. The label is computed from the view's state, run
	 * delegates to toggleView, and a command id carries the key binding.
	 */
	private void oracleParametersViewAction() {
		oracleParametersViewAction = new Action(getActionName(ViewConstant.ORACLE_PARAMETERS)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.ORACLE_PARAMETERS);
			}
		};
		oracleParametersViewAction.setId("oracle-parameters-view"); //$NON-NLS-1$
		oracleParametersViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleOracleParametersView");
		register(oracleParametersViewAction);
	}

	private void dependenciesViewAction() {
		dependenciesViewAction = new Action(getActionName(ViewConstant.DEPENDENCIES)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.DEPENDENCIES);
			}
		};
		dependenciesViewAction.setId("dependencies-view"); //$NON-NLS-1$
		dependenciesViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleDependenciesView");
		register(dependenciesViewAction);
	}

	private void searchViewAction() {
		searchViewAction = new Action(getActionName(ViewConstant.SEARCH)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.SEARCH);
			}
		};
		searchViewAction.setId("search-view"); //$NON-NLS-1$
		searchViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleSearchView");
		register(searchViewAction);
	}

	private void outlineViewAction() {
		outlineViewAction = new Action(getActionName(ViewConstant.OUTLINE)) {
			public void run() {
				toggleView(this, ViewConstant.OUTLINE);
			};
		};
		outlineViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleOutlineView");
		outlineViewAction.setId("outline-view"); //$NON-NLS-1$
		register(outlineViewAction);
	}

	private void dbConsoleViewAction() {
		dbConsoleViewAction = new Action(getActionName(ViewConstant.DB_CONSOLE)) {
			public void run() {
				toggleView(this, ViewConstant.DB_CONSOLE);
			};
		};
		dbConsoleViewAction.setActionDefinitionId("galtavel.rcp.command.ToogleDBConsoleView");
		dbConsoleViewAction.setId("dbconsole-view"); //$NON-NLS-1$
		register(dbConsoleViewAction);
	}

	private void pageSetupAction() {
		pageSetupAction = new Action("Page Setup...") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		pageSetupAction.setId("page-setup"); //$NON-NLS-1$
		register(pageSetupAction);
	}

	private void pasteAction() {
		pasteAction = ActionFactory.PASTE.create(window);
		pasteAction.setImageDescriptor(null);
		register(pasteAction);
	}

	private void pldocViewAction() {
		pldocViewAction = new Action(getActionName(ViewConstant.QUICK_DOC)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.QUICK_DOC);
			}
		};
		pldocViewAction.setId("pldoc-view"); //$NON-NLS-1$
		pldocViewAction.setActionDefinitionId("galtavel.rcp.command.TogglePldocView");
		register(pldocViewAction);
	}

	private void preferencesAction() {
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
	}

	private void printAction() {
		printAction = ActionFactory.PRINT.create(window);
		printAction.setImageDescriptor(null);
		register(printAction);
	}

	private void progressMonitorViewAction() {
		progressMonitorViewAction = new Action(getActionName(ViewConstant.PROGRESS_MONITOR)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.PROGRESS_MONITOR);
			}

		};
		progressMonitorViewAction.setId("progress-monitor-view"); //$NON-NLS-1$
		progressMonitorViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleProgressMonitorView");
		register(progressMonitorViewAction);
	}

	/**
	 * Unlike Disconnect, this reads the service's connector when the handler calls
	 * getSelectedConnectors, not when the item is clicked.
	 */
	private void reconnecAction() {
		reconnecAction = new Action("Reconnect") { //$NON-NLS-1$

					@Override
					public void run() {
						ReconnectHandler reconnectHandler = new ReconnectHandler() {
							public IWorkbenchPartSite getSite() {
								return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite();
							}

							@Override
							public IConnector[] getSelectedConnectors() {
								return new IConnector[] { ActiveConnectionService.getDefault().getConnector() };
							}

						};
						// As with Disconnect, the empty event carries nothing. The connector and
						// site come from the overrides.
						reconnectHandler.execute(new ExecutionEvent());
					}
				};
		reconnecAction.setId("reconnect"); //$NON-NLS-1$
		register(reconnecAction);
	}

	private void redoAction() {
		redoAction = ActionFactory.REDO.create(window);
		redoAction.setImageDescriptor(null);
		register(redoAction);
	}

	private void revertToSavedAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"revert-to-saved", "galtavel.rcp.command.RevertFile", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Revert To Saved";
		revertToSavedAction = new CommandContributionItem(parameter);
	}

	/**
	 * Picks the new-object dialog by the connector's type. A connector that matches none of the
	 * four types leaves dialog null, and nothing is shown.
	 */
	private void runNewDatabaseObjectAction() {
		// Shows an error sheet and stops when no connection has been reported, since every branch
		// below needs the connector's type.
		if (activeConnector == null) {
			SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "No active connection", "Please connect first.");
			return;
		}
		AbstractNewDbObjectsDialog dialog = null;
		// Checked in order, and the first matching type wins. For example, an Oracle connector
		// gets OraNewDbObjectsDialog, and a MongoDB connector gets MongoNewDbObjectsDialog.
		if (activeConnector instanceof IOraConnector) {
			dialog = new OraNewDbObjectsDialog(Display.getDefault().getActiveShell());
		} else if (activeConnector instanceof IPgConnector) {
			dialog = new PgNewDbObjectsDialog(Display.getDefault().getActiveShell());
		} else if (activeConnector instanceof MySqlConnector) {
			dialog = new MySqlNewDbObjectsDialog(Display.getDefault().getActiveShell());
		} else if (activeConnector instanceof MongoConnector) {
			dialog = new MongoNewDbObjectsDialog(Display.getDefault().getActiveShell());
		}
		if (dialog != null) {
			// Only a non-cancel result continues. The chosen object kind from getSelection is then
			// handed to the platform UI.
			if (dialog.open() != Dialog.CANCEL) {
				// Resolves the UI through the platform family's default platform, so the platforms
				// within one family open the same wizard.
				IDbPlatformFamily dbPlatformFamily = activeConnector.getPlatform().getFamily();
				IPlatformUI platformUI = UIRegistry.getInstance().getPlatformUI(dbPlatformFamily.getDefaultDbPlatform());
				platformUI.openWizard(dialog.getSelection(), activeConnector);
			}
		}
	}

	private void runStoredProcedureViewAction() {
		runStoredProcedureViewAction = new Action(getActionName(ViewConstant.RUN_STORED_PROCEDURE)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.RUN_STORED_PROCEDURE);
			}

		};
		runStoredProcedureViewAction.setId("run-stored-procedure-view"); //$NON-NLS-1$
		runStoredProcedureViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleRunStoredProcedureView");
		register(runStoredProcedureViewAction);
	}

	private void saveAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"save", "galtavel.rcp.command.Save", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Save";
		saveAction = new CommandContributionItem(parameter);
	}

	private void saveAsAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"save-as", "galtavel.rcp.command.SaveAs", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Save As...";
		saveAsAction = new CommandContributionItem(parameter);
	}

	private void searchHelpAction() {
		searchHelpAction = ActionFactory.HELP_SEARCH.create(window);
		register(searchHelpAction);
	}

	private void selectAllAction() {
		selectAllAction = ActionFactory.SELECT_ALL.create(window);
		register(selectAllAction);
	}

	private void sessionViewAction() {
		sessionViewAction = new Action(getActionName(ViewConstant.SESSION)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.SESSION);
			}

		};
		sessionViewAction.setId("session-view"); //$NON-NLS-1$
		sessionViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleSessionView");
		register(sessionViewAction);
	}

	private void showHelpAction() {
		showHelpAction = ActionFactory.HELP_CONTENTS.create(window);
		register(showHelpAction);
	}

	private void sqlMonitorViewAction() {
		sqlMonitorViewAction = new Action(getActionName(ViewConstant.SQL_MONITOR)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.SQL_MONITOR);
			}

		};
		sqlMonitorViewAction.setId("sql-monitor-view"); //$NON-NLS-1$
		sqlMonitorViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleSqlMonitorView");
		register(sqlMonitorViewAction);
	}

	private void sqlProblemsViewAction() {
		sqlProblemsViewAction = new Action(getActionName(ViewConstant.DB_PROBLEMS)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.DB_PROBLEMS);
			}

		};
		sqlProblemsViewAction.setId("sql-problems-view"); //$NON-NLS-1$
		sqlProblemsViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleDbProblemsView");
		register(sqlProblemsViewAction);
	}

	private void plSqlProblemsViewAction() {
		plSqlProblemsViewAction = new Action(getActionName(ViewConstant.PLSQL_PROBLEMS)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.PLSQL_PROBLEMS);
			}

		};
		plSqlProblemsViewAction.setId("plsql-problems-view"); //$NON-NLS-1$
		plSqlProblemsViewAction.setActionDefinitionId("galtavel.rcp.command.TogglePlSqlProblemsView");
		register(plSqlProblemsViewAction);
	}

	private void sqlRecallViewAction() {
		sqlRecallViewAction = new Action(getActionName(ViewConstant.SQL_RECALL)) {

			@Override
			public void run() {
				toggleView(this, ViewConstant.SQL_RECALL);
			}

		};
		sqlRecallViewAction.setId("sql-recall-view"); //$NON-NLS-1$
		sqlRecallViewAction.setActionDefinitionId("galtavel.rcp.command.ToggleSqlRecallView");
		register(sqlRecallViewAction);
	}

	private void sqlWorksheetAction() {
		sqlWorksheetAction = new Action("Show SQL Worksheet") { //$NON-NLS-1$

					@Override
					public void run() {
						OpenSqlWorksheetJob.openSqlWorksheetJob(activeConnector, "");
					}

				};
		sqlWorksheetAction.setActionDefinitionId("galtavel.rcp.command.OpenSqlWorkSheet"); //$NON-NLS-1$
		sqlWorksheetAction.setId("sql-worksheet"); //$NON-NLS-1$
		register(sqlWorksheetAction);
	}

	private void storedProcedureEditorAction() {
		storedProcedureEditorAction = new Action("Show Stored Procedure Editor") { //$NON-NLS-1$

					@Override
					public void run() {
						OpenObjectEditorJob.openObjectEditorJob(activeConnector);
					}

				};
		storedProcedureEditorAction.setId("stored-procedure-editor"); //$NON-NLS-1$
		storedProcedureEditorAction.setActionDefinitionId("galtavel.rcp.command.OpenStoredProcedureEditor"); //$NON-NLS-1$
		register(storedProcedureEditorAction);
	}

	private void stripCodeAction() {
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(window,
				"strip-code", "galtavel.command.java2sql", CommandContributionItem.STYLE_PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		parameter.label = "Strip Code";
		stripCodeAction = new CommandContributionItem(parameter);
	}

	/**
	 * Delegates to ChangeAutocommitAction, then relabels itself from the connector's new state.
	 * For example, if isAutoCommit() is true after the run, the label becomes "Disable
	 * AutoCommit".
	 */
	private void toggleAutoCommitAction() {
		toggleAutoCommitAction = new Action("Enable AutoCommit") { //$NON-NLS-1$

					@Override
					public void run() {
						IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
						// Action bars are passed only when an editor is active; otherwise the
						// delegate receives null.
						IActionBars bars = null != activeEditor ? activeEditor.getEditorSite().getActionBars() : null;
						ChangeAutocommitAction commitAction = new ChangeAutocommitAction(bars, activeConnector);
						commitAction.run();
						setText(activeConnector.isAutoCommit() ? "Disable AutoCommit" : "Enable AutoCommit"); //$NON-NLS-1$ //$NON-NLS-2$
					}

				};
		toggleAutoCommitAction.setId("toggle-autocommit"); //$NON-NLS-1$
		register(toggleAutoCommitAction);
	}

	/**
	 * Decides from the view's actual state, not from the label. An open view is hidden, and a
	 * missing one is shown. The label is then patched by swapping only the first occurrence of the
	 * prefix; text without that prefix stays unchanged.
	 */
	private void toggleView(IAction action, ViewConstant v) {
		IViewPart view = ViewHelper.find(v.getId());
		if (view != null) {
			ViewHelper.hide(view);
			action.setText(action.getText().replaceFirst(HIDE, SHOW));
		} else {
			ViewHelper.show(v.getId());
			action.setText(action.getText().replaceFirst(SHOW, HIDE));
		}
	}

	private void undoAction() {
		undoAction = ActionFactory.UNDO.create(window);
		undoAction.setImageDescriptor(null);
		register(undoAction);
	}

	/**
	 * Recomputes enablement from the current connector. For example, a logged-on PostgreSQL
	 * connector enables everything here except the stored-procedure editor, which also needs
	 * Language.ORACLE.
	 */
	private void updateActiveConnectionActions() {
		boolean enabled = activeConnector != null && activeConnector.isLoggedOn();
		newFileAction.setEnabled(enabled);
		newDatabaseObjectAction.setEnabled(enabled);
		sqlWorksheetAction.setEnabled(enabled);
		// Short-circuit evaluation means getLanguage is only called when a logged-on connector is
		// present.
		storedProcedureEditorAction.setEnabled(enabled && activeConnector.getLanguage() == Language.ORACLE);
		reconnecAction.setEnabled(enabled);
		disconnectAction.setEnabled(enabled);
		toggleAutoCommitAction.setEnabled(enabled);
		findTextInObjectsBodyAction.setEnabled(enabled);
		openDatabaseObjectQuicklyAction.setEnabled(enabled);
		openAction.setEnabled(enabled);
		// When enabled, the auto-commit state set in the toggle's run() is overridden here, so the
		// toggle ends up enabled only if the connector reports auto-commit support. When disabled, the
		// label keeps whatever text it last had.
		if (enabled) {
			toggleAutoCommitAction.setText(activeConnector.isAutoCommit() ? "Disable AutoCommit" : "Enable AutoCommit"); //$NON-NLS-1$ //$NON-NLS-2$
			toggleAutoCommitAction.setEnabled(activeConnector.hasAutoCommitSupport());
		}
	}

	private void useSelectionForFindAction() {
		useSelectionForFindAction = new Action("Use Selection for Find") { //$NON-NLS-1$

					@Override
					public void run() {
						super.run();
					}
				};
		useSelectionForFindAction.setId("use-selection-for-find"); //$NON-NLS-1$
		register(useSelectionForFindAction);
	}

	/**
	 * Restores a minimized workbench shell before maximizing it. This targets the workbench
	 * window's shell, whereas Minimize targets the display's active shell.
	 */
	private void zoomAction() {
		zoomAction = new Action("Maximize") { //$NON-NLS-1$

					@Override
					public void run() {
						Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						if (shell.getMinimized()) {
							shell.setMinimized(false);
						}
						shell.setMaximized(true);
					}
				};
		zoomAction.setId("maximize"); //$NON-NLS-1$
		register(zoomAction);
	}
}
