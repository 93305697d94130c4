package com.dell.galtavel.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.ui.dialogs.SheetMessageDialog;

/**
 * An action with named icons whose work is done in execute; a failure is shown in an error
 * dialog.
 */
public abstract class GaltavelAction extends Action {

    private final String iconName;
    private final String checkedIconName;

    public GaltavelAction(String iconName, String text, String toolTip) {
        this(iconName, null, text, toolTip, AS_PUSH_BUTTON);
    }

    protected GaltavelAction(String iconName, String checkedIconName, String text, String toolTip, int style) {
        super(text, style);
        this.iconName = iconName;
        this.checkedIconName = checkedIconName;
        setToolTipText(toolTip);
        setImageDescriptor(IconFactory.createImageDescriptor(iconName));
    }

    protected abstract void execute() throws Exception;

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            SheetMessageDialog.openError(Display.getDefault().getActiveShell(), getText(),
                e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * The icon shown while the action is checked, or null.
     */
    public String getCheckedIconName() {
        return checkedIconName;
    }
}
