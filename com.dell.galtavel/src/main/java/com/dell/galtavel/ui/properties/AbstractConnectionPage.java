package com.dell.galtavel.ui.properties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.model.events.ModelProperty;
import com.dell.galtavel.services.ConnectionService;

/**
 * A page of a connection's settings. It edits the connector that {@link #getElement()} returns:
 * each field is a key of the connector's properties, written by performOk and performApply, and at
 * each edit when {@link #immediateApply} is set. The page also works outside any dialog.
 */
public abstract class AbstractConnectionPage extends PropertyPage {

    /**
     * Set: every edit goes to the connector at once.
     */
    protected boolean immediateApply;

    private final Map<String, Control> fields = new LinkedHashMap<>();

    protected AbstractConnectionPage(String title) {
        setTitle(title);
        noDefaultAndApplyButton();
    }

    protected IConnector getConnector() {
        return (IConnector) getElement();
    }

    @Override
    public Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        // room for the error marks left of the fields
        layout.marginLeft = 10;
        layout.horizontalSpacing = 12;
        composite.setLayout(layout);
        createFields(composite);
        return composite;
    }

    protected abstract void createFields(Composite composite);

    /**
     * A label and a text of the property key; with SWT.MULTI both take a whole row. A null key
     * shows the connection's name and stores nothing.
     */
    protected Text addText(Composite parent, String label, String key, int style) {
        int span = (style & SWT.MULTI) != 0 ? 2 : 1;
        addLabel(parent, label, span);
        Text text = new Text(parent, SWT.BORDER | style);
        text.setText(key == null ? getConnector().getName() : getConnector().getProperties().getProperty(key, "")); //$NON-NLS-1$
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, span == 2, span, 1));
        return track(key, text);
    }

    protected Spinner addSpinner(Composite parent, String label, String key, int defaultValue, int maximum) {
        addLabel(parent, label, 1);
        Spinner spinner = new Spinner(parent, SWT.BORDER);
        spinner.setMaximum(maximum);
        spinner.setSelection(Integer.parseInt(getConnector().getProperties().getProperty(key, String.valueOf(defaultValue))));
        return track(key, spinner);
    }

    protected Label addLabel(Composite parent, String text, int span) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1));
        return label;
    }

    /**
     * Makes the control's value that of the key (unless null) and reports its edits to
     * {@link #changed(Control)}.
     */
    protected <C extends Control> C track(String key, C control) {
        if (key != null) {
            fields.put(key, control);
        }
        if (control instanceof Button button) {
            button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> changed(button)));
        } else {
            control.addListener(SWT.Modify, e -> changed(control));
        }
        return control;
    }

    protected void changed(Control control) {
        if (immediateApply) {
            performOk();
        }
    }

    /**
     * Puts the value of each field under its key.
     */
    protected void putValues(Map<String, String> values) {
        fields.forEach((key, control) -> values.put(key, valueOf(control)));
    }

    private static String valueOf(Control control) {
        if (control instanceof Text text) {
            return text.getText();
        }
        if (control instanceof Spinner spinner) {
            return String.valueOf(spinner.getSelection());
        }
        if (control instanceof Combo combo) {
            return combo.getText();
        }
        return String.valueOf(((Button) control).getSelection());
    }

    /**
     * Writes the fields into the connector when the page is valid.
     */
    @Override
    public boolean performOk() {
        if (!isValid()) {
            return false;
        }
        IConnector connector = getConnector();
        ConnectorProperties properties = connector.getProperties();
        Map<String, String> values = new LinkedHashMap<>();
        putValues(values);
        boolean modified = false;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!entry.getValue().equals(properties.getProperty(entry.getKey()))) {
                properties.setProperty(entry.getKey(), entry.getValue());
                modified = true;
            }
        }
        if (modified) {
            ConnectionService.getInstance().fireModelChanged(connector, ModelProperty.PROPERTIES);
        }
        return true;
    }
}
