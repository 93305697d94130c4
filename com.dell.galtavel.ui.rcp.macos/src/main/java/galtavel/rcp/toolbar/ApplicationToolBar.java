/*
 * Builds and maintains the window toolbar: connect, disconnect, worksheet, a combined
 * execute/compile/cancel item, a centred info panel, compare, quick open and DB objects.
 * createToolbar fills the shell's toolbar, then registers the singleton for connection changes and
 * subscribes a status-message handler. Connection changes, log updates and status messages all end
 * in drawInfo, which writes the shared InfoPanelData that the label's painter reads and then
 * redraws the label. updateToolbar re-derives the execute item's mode from command states, and the
 * info text from the active editor's selection and the work log's last item.
 */
package galtavel.rcp.toolbar;

import com.dell.toad.common.util.string.Str;
import com.dell.toad.common.util.structures.Tuples;
import com.dell.toad.ui.util.colors.CommonColorRegistry;
import com.dell.toad.ui.util.rcp.macos.painters.InfoPanelPainter;
import com.dell.galtavel.compare.helper.CompareSchemasHistoryHelper;
import com.dell.galtavel.compare.ui.actions.delegates.CompareDelegate;
import com.dell.galtavel.compare.ui.actions.delegates.CompareSchemasHistoryDelegate;
import com.dell.galtavel.configuration.ConfigurationRegistry;
import com.dell.galtavel.core.DbObject;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.detailbrowser.actions.OpenDatabaseObjectAction;
import com.dell.galtavel.editor.SqlObjectEditor;
import com.dell.galtavel.event.broker.EventBroker;
import com.dell.galtavel.images.IImageAdapter;
import com.dell.galtavel.images.ImageAdapter;
import com.dell.galtavel.messages.ActionMessages;
import com.dell.galtavel.model.log.ILog;
import com.dell.galtavel.model.log.IWorkLogUpdateListener;
import com.dell.galtavel.services.StatusMessageEvent;
import com.dell.galtavel.ui.UIRunner;
import com.dell.galtavel.ui.actions.IContextToolBarSelection;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;
import com.dell.galtavel.ui.handlers.StatusMessageHandler;
import com.dell.galtavel.ui.jobs.OpenSqlWorksheetJob;
import com.dell.galtavel.ui.services.ActiveConnectionService;
import com.dell.galtavel.ui.services.IActiveConnectionListener;
import com.dell.galtavel.ui.toolbar.IApplicationToolbar;
import com.dell.galtavel.ui.toolbar.listeners.AbstractDropdownSelectionListener;
import com.dell.galtavel.ui.views.ViewHelper;
import com.dell.galtavel.view.connection.view.handlers.DisconnectHandler;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;

import galtavel.rcp.images.TMacImageAdapter;
import galtavel.rcp.toolbar.listeners.ConnectionsDropdownSelectionListener;
import galtavel.rcp.toolbar.listeners.DbObjectsSelectionListener;
import galtavel.rcp.toolbar.listeners.ExecuteDropdownSelectionListener;

public class ApplicationToolBar implements IActiveConnectionListener, IApplicationToolbar, IWorkLogUpdateListener {

	/**
	 * First-line text whenever no connector is logged on.
	 */
	private static final String NOT_CONNECTED = "Not Connected";
	private ToolItem toolitemWorksheet;
	private ToolItem toolitemDisconnect;
	private ToolItem toolitemExecute;
	/**
	 * Created lazily by getInstance; getErrorMessage, updateExecuteItem and updateInfoItem reach
	 * the toolbar items through it.
	 */
	private static ApplicationToolBar instance;
	private ToolItem toolitemInfo;
	private ToolItem toolitemDbObjects;
	private ToolItem toolitemSearch;

	private final class ApplicationToolBarStatusMessageHandler extends StatusMessageHandler {

		/**
		 * Adds the DELETE image as the second-line icon. Both overrides post the drawing through
		 * UIRunner.asyncExec instead of drawing in the caller.
		 */
		@Override
		protected void notifyErrorMessageChanged(final String message) {
			UIRunner.asyncExec(new Runnable() {
				public void run() {
					drawInfo(getConnectorImage(), getConnectorLabel(), ImageAdapter.DELETE.getImage(), message);
				}
			});
		}

		@Override
		protected void notifyMessageChanged(final String message) {
			UIRunner.asyncExec(new Runnable() {
				public void run() {
					drawInfo(getConnectorImage(), getConnectorLabel(), message);
				}
			});
		}
	}

	/**
	 * The item starts disabled and is handed to ConfigurationRegistry.addInitializerObject. It is
	 * not kept in a field, so updateActiveConnectionItems never changes its state.
	 */
	private static void createConnectionsItem(IWorkbenchWindowConfigurer configurer, Shell shell, ToolBar tb) {
		ToolItem connectionsItem;
		connectionsItem = new ToolItem(tb, SWT.DROP_DOWN);
		connectionsItem.setText("Connect");
		connectionsItem.setImage(TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION.getImage());
		connectionsItem.addSelectionListener(new ConnectionsDropdownSelectionListener());
		connectionsItem.setEnabled(false);
		ConfigurationRegistry.addInitializerObject(connectionsItem);
	}

	private static void createSeparatorFill(ToolBar tb) {
		ToolItem separator = new ToolItem(tb, SWT.SEPARATOR);
		// A flexible space that takes up the width left over.
		separator.setWidth(SWT.SEPARATOR_FILL);
	}

	private static ToolItem createToolItem(ToolBar tb, String title, IImageAdapter image) {
		ToolItem item = new ToolItem(tb, SWT.PUSH);
		item.setText(title);
		item.setImage(image.getImage());
		return item;
	}

	public static ApplicationToolBar getInstance() {
		if (instance == null) {
			instance = new ApplicationToolBar();
		}
		return instance;
	}

	/**
	 * Source of the active connector for every enable check and info-panel update.
	 */
	private final ActiveConnectionService activeConnectionService = ActiveConnectionService.getDefault();

	/**
	 * Last log passed to logUpdated. It stays null until then, and every reader checks for null.
	 */
	private ILog log;

	/**
	 * Shared with the InfoPanelPainter created in createInfoItem, which reads these fields on each
	 * paint.
	 */
	InfoPanelPainter.InfoPanelData infoPanelData = new InfoPanelPainter.InfoPanelData();
	private ToolItem toolitemCompare;

	public void connectionChanged(IWorkbenchPart part, IConnector cn) {
		updateActiveConnectionItems(cn);
	}

	/**
	 * Turns only newline characters into spaces (not carriage returns), then shortens the text to
	 * 40 via Str.shortenText, so a multi-line message fits on one panel line.
	 */
	private String correctMessageLength(String message) {
		message = message.replaceAll("\\n", " ");
		message = Str.shortenText(message, 40);
		return message;
	}

	private void createDbObjectsItem(ToolBar tb) {
		toolitemDbObjects = new ToolItem(tb, SWT.PUSH);
		toolitemDbObjects.setText("DB Objects");
		toolitemDbObjects.setImage(TMacImageAdapter.APPTOOLBAR_DATABASE_OBJECTS.getImage());
		toolitemDbObjects.addSelectionListener(new DbObjectsSelectionListener());
	}

	private void createDisconnectItem(ToolBar tb) {
		toolitemDisconnect = createToolItem(tb, "Disconnect", TMacImageAdapter.APPTOOLBAR_DATABASE_CONNECTION_DISCONNECTED);
		// The initial state only checks that a connector exists. Later updates in
		// updateActiveConnectionItems require it to be logged on.
		toolitemDisconnect.setEnabled(getActiveConnector() != null);
		toolitemDisconnect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Points the stock disconnect handler at the active connector and at the site of
				// the workbench's active part.
				DisconnectHandler action = new DisconnectHandler() {
					@Override
					public IConnector[] getSelectedConnectors() {
						return new IConnector[] { getActiveConnector() };
					}

					@Override
					public IWorkbenchPartSite getSite() {
						return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite();
					}
				};
				action.execute(new ExecutionEvent());
			}
		});
	}

	private void createExecuteItem(IWorkbenchWindowConfigurer configurer, Shell shell, ToolBar tb) {
		// The same command id serves as both the contribution id and the command id, in pulldown
		// style.
		CommandContributionItemParameter p = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
				"galtavel.command.execute", "galtavel.command.execute", CommandContributionItem.STYLE_PULLDOWN);
		p.label = "Execute";
		p.icon = ImageDescriptor.createFromImage(TMacImageAdapter.APPTOOLBAR_EXECUTE.getImage());
		CommandContributionItem item = new CommandContributionItem(p);
		item.fill(tb, -1);
		toolitemExecute = tb.getItem(tb.getItemCount() - 1);
		toolitemExecute.setText("Execute");
		toolitemExecute.addSelectionListener(new ExecuteDropdownSelectionListener());
	}

	private void createInfoItem(ToolBar tb) {
		// A separator item that hosts a Label as its control; the label is 350 wide.
		toolitemInfo = new ToolItem(tb, SWT.SEPARATOR);
		final Label label = new Label(tb, SWT.NO_FOCUS);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				super.mouseUp(e);
				// clicking the error line of the info panel opens the SQL problems view
				if (log != null && log.getItems().size() > 0) {
					// The hot area is in label coordinates: below y 30 and between x 140 and 210,
					// roughly where the second-line error is drawn. It only reacts while the log
					// has items.
					if ((e.y > 30) && (e.x > 140) && (e.x < 210)) {
						ViewHelper.showSqlProblems();
					}
				}

			}
		});
		// The painter reads infoPanelData on each paint; drawInfo writes those fields and redraws.
		final InfoPanelPainter infoPanelPainter = new InfoPanelPainter(infoPanelData);
		label.addPaintListener(infoPanelPainter);
		label.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				label.removePaintListener(infoPanelPainter);
			}
		});

		toolitemInfo.setControl(label);
		toolitemInfo.setWidth(350);

		// Paints the initial connection state at once, before any event arrives.
		drawInfo(getConnectorImage(), getConnectorLabel(), "");
	}

	private void createSearchItem(ToolBar tb) {
		toolitemSearch = createToolItem(tb, "Open Quickly", TMacImageAdapter.APPTOOLBAR_SEARCH);
		toolitemSearch.setEnabled(getActiveConnector() != null);
		final OpenDatabaseObjectAction action = new OpenDatabaseObjectAction();
		toolitemSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				action.execute(new ExecutionEvent());
			}
		});
	}

	private void createCompareItem(ToolBar tb) {
		toolitemCompare = new ToolItem(tb, SWT.DROP_DOWN);
		toolitemCompare.setText("Compare");
		toolitemCompare.setImage(TMacImageAdapter.APPTOOLBAR_COMPARE_DATABASES.getImage());
		final CompareDelegate compareAction = new CompareDelegate();
		final CompareSchemasHistoryDelegate compareHistoryAction = new CompareSchemasHistoryDelegate();
		toolitemCompare.addSelectionListener(new AbstractDropdownSelectionListener() {
			
			@Override
			protected void createMenu() {
				// Each call builds a new menu on the active shell. The separator appears only when
				// compare history has connections, and the history entries are filled starting at
				// index 2.
				menu = new Menu(Display.getDefault().getActiveShell());
				MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
				menuItem.setText("New...");
				menuItem.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							// Failures are shown, not rethrown, so a failed compare never
							// escapes the menu listener.
							compareAction.execute(new ExecutionEvent());
						} catch (ExecutionException e1) {
							SheetMessageDialog.openError(Display.getDefault().getActiveShell(), "Compare", e1.getMessage()); //$NON-NLS-1$
						}
					}
				});
				if(!CompareSchemasHistoryHelper.getInstance().getConnections().isEmpty())
					new MenuItem(menu, SWT.SEPARATOR);
				compareHistoryAction.fill(menu, 2);
			}
		});
		
	}

	private void createSqlWorksheetItem(ToolBar tb) {
		toolitemWorksheet = createToolItem(tb, "Worksheet", TMacImageAdapter.APPTOOLBAR_EDITOR);
		toolitemWorksheet.setEnabled(getActiveConnector() != null);
		toolitemWorksheet.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IConnector connector = getActiveConnector();
				if (connector != null) {
					// Opens a worksheet with empty initial text; with no connector the click does
					// nothing.
					OpenSqlWorksheetJob.openSqlWorksheetJob(connector, "");
				}
			}
		});
	}

	public void createToolbar(IWorkbenchWindowConfigurer configurer) {
		Shell shell = configurer.getWindow().getShell();

		if (shell != null) {

			// Reuses the shell's native toolbar when there is one, otherwise creates a new one.
			final ToolBar tb = (shell.getToolBar() == null ? new ToolBar(shell, SWT.NONE) : shell.getToolBar());

			createConnectionsItem(configurer, shell, tb);

			createDisconnectItem(tb);
			createSqlWorksheetItem(tb);
			createExecuteItem(configurer, shell, tb);

			// Two fill separators on either side of the info item keep the panel centred. Items
			// left to right follow the call order.
			createSeparatorFill(tb);

			createInfoItem(tb);

			createSeparatorFill(tb);

			createCompareItem(tb);

			createSearchItem(tb);

			createDbObjectsItem(tb);

			final PaintListener toolBarPaintListener = new ToolBarPainter();
			tb.addPaintListener(toolBarPaintListener);
			tb.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					tb.removePaintListener(toolBarPaintListener);
				}
			});
		}
		// Registers the instance field, not this, so createToolbar must run on the object
		// getInstance returned.
		activeConnectionService.addActiveConnectionListener(instance);
		EventBroker.getInstance().subscribe(StatusMessageEvent.class, new ApplicationToolBarStatusMessageHandler());
		// Syncs the enable states and the info panel with whatever connection is already active.
		updateActiveConnectionItems(getActiveConnector());

	}

	/**
	 * getConnectorImage creates a new Image on every call, so the previous first image is disposed
	 * when it is replaced. For example, two connection updates make images A and B, and setting B
	 * disposes A. Any image passed here is therefore owned by the panel from then on. secondImage
	 * is not disposed.
	 */
	private void drawInfo(Image firstImage, String firstLineText, Image secondImage, String... secondLineText) {
		// the first image is the panel's own (getConnectorImage), so the one it replaces goes
		if (infoPanelData.firstImage != null && infoPanelData.firstImage != firstImage) {
			infoPanelData.firstImage.dispose();
		}
		infoPanelData.firstImage = firstImage;
		infoPanelData.firstLineText = firstLineText;
		infoPanelData.secondImage = secondImage;
		infoPanelData.secondLineText = secondLineText;
		// Guards calls made before createInfoItem or after the toolbar is disposed.
		if (toolitemInfo != null && !toolitemInfo.isDisposed()) {
			toolitemInfo.getControl().redraw();
		}
	}

	private void drawInfo(Image connectionImage, String firstLineText, String... secondLineText) {
		// Shortens only the first line; callers shorten the second-line strings themselves.
		drawInfo(connectionImage, correctMessageLength(firstLineText), null, secondLineText);
	}

	private IConnector getActiveConnector() {
		return activeConnectionService.getConnector();
	}

	/**
	 * Returns null when there is no active window or shell, or when the shell has no native
	 * toolbar.
	 */
	public ToolBar getApplicationToolbar() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}

		Shell shell = window.getShell();
		if (shell == null) {
			return null;
		}

		return shell.getToolBar();
	}

	private Command getCommand(String commandId) {
		IServiceLocator serviceLocator = PlatformUI.getWorkbench();
		ICommandService commandService = serviceLocator.getService(ICommandService.class);
		return commandService.getCommand(commandId);
	}

	private Image getConnectorImage() {

		// Returns null unless a logged-on connector has connection colours turned on.
		if (isLoggedOn() && getActiveConnector().getProperties().getUseConnectionColor()) {

			Image placeholder = ImageAdapter.PLACEHOLDER.getImage();
			// Builds a 5×10 image with two 4×4 squares in the connection colour, at y 0 and y 5,
			// with the placeholder image drawn over them. The caller owns the result.
			Image img = new Image(Display.getDefault(), 5, 10);

			GC gc = new GC(img);

			Tuples.Triple<Integer, Integer, Integer> colors = getActiveConnector().getProperties().getConnectionColor();

			gc.setBackground(CommonColorRegistry.getColor(colors.a, colors.b, colors.c));
			gc.fillRectangle(0, 0, 4, 4);
			gc.fillRectangle(0, 5, 4, 4);
			gc.drawImage(placeholder, 0, 0);

			gc.dispose();

			return img;
		}
		return null;
	}

	private String getConnectorLabel() {
		return isLoggedOn() ? getActiveConnector().getDisplayName() : NOT_CONNECTED;
	}

	private String getErrorMessage() {
		// Removes any token ending in "Exception:" and any "ORA-" code, then trims. For example,
		// "java.sql.SQLException: ORA-00942: table or view does not exist" becomes "table or view
		// does not exist". The first letter is then upper-cased. It requires a log with a last
		// item.
		String message = log.getLastItem().getTitle().replaceAll("[^\\s]*?Exception:", "").replaceAll("ORA-\\d+:", "").trim();
		if (message.length() > 0) {
			String firstChar = message.substring(0, 1);
			message = firstChar.toUpperCase() + message.substring(1);
		}
		// The tooltip keeps the full cleaned message; the panel gets the shortened form.
		getInstance().toolitemInfo.getControl().setToolTipText(message);
		return correctMessageLength(message);
	}

	private boolean isLoggedOn() {
		IConnector cn = getActiveConnector();
		return (cn == null ? false : cn.isLoggedOn());
	}

	/**
	 * Stores the log so that updateInfoItem and the label's click handler can read its items.
	 */
	public void logUpdated(ILog log) {
		this.log = log;
		updateToolbar();
	}

	private void updateActiveConnectionItems(IConnector cn) {
		// Every item toggled here requires a logged-on connector, not just a non-null one. Each
		// null check covers calls made before createToolbar has built the item.
		boolean connectionLoggedOn = cn != null && cn.isLoggedOn();

		updateInfoItem(cn);

		if (toolitemWorksheet != null) {
			toolitemWorksheet.setEnabled(connectionLoggedOn);
		}
		if (toolitemDisconnect != null) {
			toolitemDisconnect.setEnabled(connectionLoggedOn);
		}

		if (toolitemSearch != null) {
			toolitemSearch.setEnabled(connectionLoggedOn);
		}

		if (toolitemDbObjects != null) {
			toolitemDbObjects.setEnabled(connectionLoggedOn);
		}

	}

	/**
	 * The item has three modes. Compile is used when the active editor is a SqlObjectEditor.
	 * Otherwise Cancel is used while the cancel command is enabled, and Execute in all other
	 * cases. Each mode takes its enabled state from its own command.
	 */
	private void updateExecuteItem() {

		if (getInstance().toolitemExecute == null || getInstance().toolitemExecute.isDisposed()) {
			return;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page != null && page.getActiveEditor() instanceof SqlObjectEditor) {
			getInstance().toolitemExecute.setImage(TMacImageAdapter.APPTOOLBAR_COMPILE.getImage());
			getInstance().toolitemExecute.setText(ActionMessages.Compile_ActionName);
			Command compile = getCommand("galtavel.command.compile");
			getInstance().toolitemExecute.setEnabled(compile.isEnabled());
		} else {

			Command cancel = getCommand("galtavel.command.cancel");
			Command execute = getCommand("galtavel.command.execute");
			if (cancel.isEnabled()) {
				getInstance().toolitemExecute.setImage(TMacImageAdapter.APPTOOLBAR_CANCEL.getImage());
				getInstance().toolitemExecute.setEnabled(cancel.isEnabled());
				getInstance().toolitemExecute.setText(ActionMessages.Cancel_ActionName);
			} else {
				getInstance().toolitemExecute.setImage(TMacImageAdapter.APPTOOLBAR_EXECUTE.getImage());
				getInstance().toolitemExecute.setEnabled(execute.isEnabled());
				getInstance().toolitemExecute.setText(ActionMessages.Execute_ActionName);
			}
		}

	}

	private void updateInfoItem() {
		updateInfoItem(getActiveConnector());
	}

	private void updateInfoItem(IConnector cn) {

		// Without a logged-on connector the panel shows no image, "Not Connected" and an empty
		// second line.
		if (cn == null || !cn.isLoggedOn()) {
			drawInfo(null, NOT_CONNECTED, "");
			return;
		}
		// The connection shows at once; an editor's selection or the log's last error may add to it.
		drawInfo(getConnectorImage(), getConnectorLabel(), "");

		// A missing workbench, window, page or editor leaves the panel with the connection only.
		IWorkbench workBench = PlatformUI.getWorkbench();
		if (workBench == null) {
			return;
		}

		IWorkbenchWindow window = workBench.getActiveWorkbenchWindow();
		if (window == null) {
			return;
		}

		IWorkbenchPage activePage = window.getActivePage();
		if (activePage == null) {
			return;
		}

		IEditorPart activeEditor = activePage.getActiveEditor();
		if (activeEditor == null) {
			return;
		}
		IContextToolBarSelection selection = activeEditor.getAdapter(IContextToolBarSelection.class);
		// Editors without an IContextToolBarSelection adapter leave just the connection shown.
		if (selection != null) {
			if (isLoggedOn()) {
				Object o = selection.getSelectedDbo();
				// The last log error is shown only when the editor has no selected object; a
				// selection takes precedence.
				if (log != null && log.getItems().size() > 0 && o == null) {
					drawInfo(getConnectorImage(), getConnectorLabel(), ImageAdapter.DELETE.getImage(), getErrorMessage());
				} else {
					// Clears the tooltip that getErrorMessage may have set.
					getInstance().toolitemInfo.getControl().setToolTipText("");

					// second line shows the selected object's name (if any) and its extended info
					if (o instanceof DbObject) {
						// The second line gets two strings: the object's name, then its extended
						// info.
						drawInfo(getConnectorImage(), getConnectorLabel(), correctMessageLength(((DbObject) o).getName()), correctMessageLength(selection
								.getSelectedDboExtendedInfo()));
					} else {
						drawInfo(getConnectorImage(), getConnectorLabel(), correctMessageLength(selection.getSelectedDboExtendedInfo()));
					}
				}
			}
		}
	}

	public void updateToolbar() {
		// Updates the execute item first, then the info panel; the two steps are independent of
		// each other.
		updateExecuteItem();
		updateInfoItem();
	}
}
