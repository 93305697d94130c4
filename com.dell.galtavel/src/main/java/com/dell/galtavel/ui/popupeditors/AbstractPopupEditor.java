package com.dell.galtavel.ui.popupeditors;

/**
 * A small editor shown in a popup shell; it keeps itself as the data of that shell.
 */
public abstract class AbstractPopupEditor {
}
