/*
 * Preference page that edits the code templates of one context type, Oracle's by default, kept in
 * the core preference store.
 */
package com.dell.galtavel.plsqlviewer.templates;

import java.io.IOException;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

import com.dell.galtavel.ui.GaltavelUiPlugin;

/**
 * The code templates of a family, kept in the core bundle's preference store under
 * "&lt;context id&gt;.templates". These are Oracle's.
 */
@SuppressWarnings("deprecation")
public class GaltavelTemplatePreferencePage extends TemplatePreferencePage {

    public GaltavelTemplatePreferencePage() {
        // Subclasses for other families pass their own context id and name.
        this("oracle", "Oracle SQL"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected GaltavelTemplatePreferencePage(String contextId, String contextName) {
        // A new registry holding only this context, so the page offers the templates of one
        // family.
        ContextTypeRegistry registry = new ContextTypeRegistry();
        registry.addContextType(new TemplateContextType(contextId, contextName));
        IPreferenceStore store = GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore();
        // Templates are kept under the context id plus .templates; for example oracle gives
        // oracle.templates.
        TemplateStore templates = new TemplateStore(registry, store, contextId + ".templates"); //$NON-NLS-1$
        try {
            // A read failure is logged, and the page is still set up.
            templates.load();
        } catch (IOException e) {
            ILog.get().error("Templates not read", e); //$NON-NLS-1$
        }
        setPreferenceStore(store);
        setContextTypeRegistry(registry);
        setTemplateStore(templates);
    }

    @Override
    protected boolean isShowFormatterSetting() {
        // Hides the formatter option on the page.
        return false;
    }
}
