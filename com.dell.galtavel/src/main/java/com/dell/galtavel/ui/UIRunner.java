package com.dell.galtavel.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code on the display thread.
 */
public final class UIRunner {

    private UIRunner() {
    }

    public static void asyncExec(Runnable runnable) {
        Display.getDefault().asyncExec(runnable);
    }
}
