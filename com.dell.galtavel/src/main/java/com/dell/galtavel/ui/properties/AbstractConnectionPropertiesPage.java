/*
 * Builds the connection's main settings page and checks host and port as they are edited.
 * createFields lays out the rows, lets a subclass add rows after the port and checks both fields
 * once. changed sends each edit of host or port through check before the base class applies it.
 * check keeps the failures in the faulty set, which alone decides whether the page is valid, and
 * shows or hides the marker and page error for that control. putValues adds the colour to the base
 * class's fields, and performOk writes the name itself before the base class writes the
 * properties.
 */
package com.dell.galtavel.ui.properties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.ui.decorators.MacFieldErrorControlDecorator;
import com.dell.galtavel.ui.exceptions.InputVerificationException;
import com.dell.toad.common.util.structures.Tuples;

/**
 * The Properties page of a connection: name, host, port, database, user, password and colour. A
 * family adds its own fields in {@link #addDatabaseFields(Composite)}. Host and port are checked
 * at each edit; a wrong one is marked beside its field and keeps the page invalid.
 */
public abstract class AbstractConnectionPropertiesPage extends AbstractConnectionPage {

    /**
     * One decoration per control in error, made on its first error and dropped when the control
     * passes again.
     */
    private final Map<Control, ControlDecoration> decorators = new HashMap<>();
    /**
     * Controls whose last check failed; the page is valid only while this set is empty.
     */
    private final Set<Control> faulty = new HashSet<>();
    private Text nameText;
    private Text hostText;
    private Text portText;
    private ColorSelector colorSelector;

    protected AbstractConnectionPropertiesPage() {
        super("Properties"); //$NON-NLS-1$
    }

    @Override
    protected void createFields(Composite composite) {
        // The null key keeps the name out of the tracked fields, so performOk writes it with
        // setName instead.
        nameText = addText(composite, "Name:", null, SWT.NONE); //$NON-NLS-1$
        hostText = addText(composite, "Host:", ConnectorProperties.HOST, SWT.NONE); //$NON-NLS-1$
        portText = addText(composite, "Port:", ConnectorProperties.PORT, SWT.NONE); //$NON-NLS-1$
        addDatabaseFields(composite);
        addText(composite, "User:", ConnectorProperties.USER, SWT.NONE); //$NON-NLS-1$
        addText(composite, "Password:", ConnectorProperties.PASSWORD, SWT.PASSWORD); //$NON-NLS-1$
        Button useColor = new Button(composite, SWT.CHECK);
        useColor.setText("Connection color:"); //$NON-NLS-1$
        useColor.setSelection(getConnector().getProperties().getUseConnectionColor());
        // Tracked under its key, the check box is stored as the text of its selection, true or
        // false.
        track(ConnectorProperties.USE_COLOR, useColor);
        colorSelector = new ColorSelector(composite);
        Tuples.Triple<Integer, Integer, Integer> rgb = getConnector().getProperties().getConnectionColor();
        colorSelector.setColorValue(new RGB(rgb.a, rgb.b, rgb.c));
        // The colour selector is not a tracked field: its value goes in through putValues, and
        // passing its button to changed keeps immediate apply working for it.
        colorSelector.addListener(e -> changed(colorSelector.getButton()));
        clearErrors();
        // Checking at once marks a stored empty host or bad port and makes the page invalid before
        // any edit.
        check(hostText);
        check(portText);
    }

    /**
     * The fields of the family between port and user; by default the database.
     */
    protected void addDatabaseFields(Composite composite) {
        addText(composite, "Database:", ConnectorProperties.DATABASE, SWT.NONE); //$NON-NLS-1$
    }

    @Override
    protected void changed(Control control) {
        if (control == hostText || control == portText) {
            check(control);
        }
        // Checked first so that, with immediate apply, performOk sees the new validity and writes
        // nothing while host or port is wrong.
        super.changed(control);
    }

    private void check(Control control) {
        try {
            verify(control);
            faulty.remove(control);
            removeErrorMessage(control);
        } catch (InputVerificationException e) {
            faulty.add(control);
            addErrorMessage(e);
        }
        setValid(faulty.isEmpty());
    }

    private void verify(Control control) throws InputVerificationException {
        // Trimmed, so a host of only spaces counts as empty and a port of " 8080 " is read as
        // 8080.
        String text = ((Text) control).getText().trim();
        if (control == hostText && text.isEmpty()) {
            throw new InputVerificationException(control, "Enter the host."); //$NON-NLS-1$
        }
        if (control == portText) {
            try {
                int port = Integer.parseInt(text);
                // For example 1521 passes, while 0, 65536 and text such as "abc" all reach the
                // same error.
                if (port > 0 && port < 65536) {
                    return;
                }
            } catch (NumberFormatException e) {
                // reported below
            }
            throw new InputVerificationException(control, "The port must be a number from 1 to 65535."); //$NON-NLS-1$
        }
    }

    @Override
    protected void putValues(Map<String, String> values) {
        super.putValues(values);
        RGB rgb = colorSelector.getColorValue();
        // Stored as red, green and blue joined by commas, for example "255,0,0".
        values.put(ConnectorProperties.COLOR, rgb.red + "," + rgb.green + "," + rgb.blue); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public boolean performOk() {
        // The name is written only on a valid page and only when it differs, and the hook runs
        // before the properties are written.
        if (isValid() && !nameText.getText().equals(getConnector().getName())) {
            getConnector().setName(nameText.getText());
            nameChanged();
        }
        return super.performOk();
    }

    /**
     * The connection's name was changed.
     */
    protected void nameChanged() {
        // nothing shows the name here
    }

    protected void clearErrors() {
        clearDecorators();
        setErrorMessage(null);
    }

    protected void addErrorMessage(InputVerificationException e) {
        addMacDecorator(e);
        setErrorMessage(e.getMessage());
    }

    protected void removeErrorMessage(Control control) {
        removeMacDecorator(control);
        // The page message stays while another control is still faulty.
        if (faulty.isEmpty()) {
            setErrorMessage(null);
        }
    }

    protected void clearDecorators() {
        // A copy of the keys, because removeMacDecorator removes from the map while the loop runs.
        List.copyOf(decorators.keySet()).forEach(this::removeMacDecorator);
    }

    protected void addMacDecorator(InputVerificationException e) {
        // An existing decoration is reused and only its text replaced, so repeated errors on one
        // control add no second marker.
        ControlDecoration decoration = decorators.computeIfAbsent(e.getControl(), MacFieldErrorControlDecorator::new);
        decoration.setDescriptionText(e.getMessage());
        decoration.show();
    }

    protected void removeMacDecorator(Control control) {
        ControlDecoration decoration = decorators.remove(control);
        if (decoration != null) {
            // dispose alone leaves the marker painted
            decoration.hide();
            decoration.dispose();
        }
    }
}
