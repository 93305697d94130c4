package com.dell.galtavel.ui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.IDbPlatform;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.ui.connections.NewConnectionDialog;
import com.dell.galtavel.ui.wizards.NewDbObjectWizard;

/**
 * Where the program finds the user interface of a platform and its dialogs.
 */
public final class UIRegistry {

    private static final UIRegistry INSTANCE = new UIRegistry();

    private final Map<DatabaseSystem, IPlatformUI> platformUIs = new EnumMap<>(DatabaseSystem.class);

    private UIRegistry() {
    }

    public static UIRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The user interface of the platform's family, made once per family.
     */
    public IPlatformUI getPlatformUI(IDbPlatform platform) {
        return platformUIs.computeIfAbsent(platform.getFamily().getId(),
            family -> (kind, connector) -> NewDbObjectWizard.open(family, kind, connector));
    }

    /**
     * A new dialog of that class for the connector, made through its (Shell, IConnector)
     * constructor.
     */
    public static Object getDialog(Class<?> dialogClass, IConnector connector, Object data) {
        try {
            return dialogClass.getConstructor(Shell.class, IConnector.class)
                .newInstance(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), connector);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(dialogClass.getName(), e);
        }
    }

    /**
     * Opens the properties of an unsaved connector; the return code is the dialog's.
     */
    public static int openNewConnectionDialog(Shell shell, IConnector connector, boolean isNew, boolean isCopy) {
        return NewConnectionDialog.open(shell, connector, isNew, isCopy);
    }
}
