package com.dell.galtavel.ui.actions;

/**
 * A check-box action; execute reads the new state with isChecked.
 */
public abstract class AbstractToggleAction extends GaltavelAction {

    protected AbstractToggleAction(String iconName, String checkedIconName, String text, String toolTip) {
        super(iconName, checkedIconName, text, toolTip, AS_CHECK_BOX);
    }
}
