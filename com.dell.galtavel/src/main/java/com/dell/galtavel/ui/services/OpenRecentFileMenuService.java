/*
 * Keeps up to ten recently opened file paths in the core preference store and shows them as a
 * menu. The menu is rebuilt from the store each time it opens. Choosing an entry opens the file
 * and moves it to the front through updateRecentFilesMenu, which rewrites and saves the stored
 * list.
 */
package com.dell.galtavel.ui.services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;

import com.dell.galtavel.ui.GaltavelUiPlugin;
import com.dell.galtavel.ui.util.EditorLauncher;

/**
 * File > Open Recent: the files opened last, newest first, kept in the core preference store.
 */
public final class OpenRecentFileMenuService {

    /**
     * Holds the paths, newest first, each ended by a newline.
     */
    private static final String RECENT_FILES = "recentFiles"; //$NON-NLS-1$
    private static final int MAX_FILES = 10;
    private static final OpenRecentFileMenuService INSTANCE = new OpenRecentFileMenuService();

    private final MenuManager menu = new MenuManager("Open &Recent", "com.dell.galtavel.openRecent"); //$NON-NLS-1$ //$NON-NLS-2$

    private OpenRecentFileMenuService() {
        // The menu is emptied before each showing, so the listener rebuilds it from the current
        // store.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                for (final File file : getRecentFiles()) {
                    // Doubling & shows it literally instead of marking a mnemonic.
                    manager.add(new Action(file.getPath().replace("&", "&&")) { //$NON-NLS-1$ //$NON-NLS-2$
                        @Override
                        public void run() {
                            EditorLauncher.getInstance().open(Path.fromOSString(file.getPath()));
                            updateRecentFilesMenu(file);
                        }
                    });
                }
            }
        });
    }

    public static OpenRecentFileMenuService getInstance() {
        return INSTANCE;
    }

    public IContributionItem getOpenRecentFileMenu() {
        return menu;
    }

    /**
     * The recent files, newest first.
     */
    public List<File> getRecentFiles() {
        List<File> files = new ArrayList<>();
        // An unset key gives one empty string and split drops trailing empty strings, so "a\nb\n"
        // yields two files and an unset key yields none.
        for (String path : getStore().getString(RECENT_FILES).split("\n")) { //$NON-NLS-1$
            if (!path.isEmpty()) {
                files.add(new File(path));
            }
        }
        return files;
    }

    /**
     * Puts the file first in the recent files.
     */
    public void updateRecentFilesMenu(File file) {
        List<File> files = getRecentFiles();
        // Made absolute so the path compared with stored entries and written back is the full one.
        File recent = file.getAbsoluteFile();
        // Removing the earlier entry keeps the list free of duplicates.
        files.remove(recent);
        files.add(0, recent);
        StringBuilder paths = new StringBuilder();
        // At most ten are kept: with ten stored and a new file put first, the eleventh, the
        // oldest, is dropped.
        for (File f : files.subList(0, Math.min(MAX_FILES, files.size()))) {
            paths.append(f.getPath()).append('\n');
        }
        IPreferenceStore store = getStore();
        store.setValue(RECENT_FILES, paths.toString());
        // Saving at once keeps the list across restarts; a failure is only logged and the new
        // value stays in the store.
        try {
            ((IPersistentPreferenceStore) store).save();
        } catch (IOException e) {
            GaltavelUiPlugin.getDefault().getLog().log(Status.error("Cannot save the recent files", e)); //$NON-NLS-1$
        }
    }

    private static IPreferenceStore getStore() {
        return GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore();
    }
}
