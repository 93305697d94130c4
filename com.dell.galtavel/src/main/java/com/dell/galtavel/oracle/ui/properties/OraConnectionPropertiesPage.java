package com.dell.galtavel.oracle.ui.properties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.oracle.tns.IOracleHome;
import com.dell.galtavel.ui.properties.AbstractConnectionPropertiesPage;

/**
 * Oracle's Properties page: the service name instead of a database, and the Oracle client.
 */
public class OraConnectionPropertiesPage extends AbstractConnectionPropertiesPage {

    private static final String CLIENT = "oracleClient"; //$NON-NLS-1$

    /**
     * The Oracle clients of this machine: the one ORACLE_HOME names, if any.
     */
    protected List<IOracleHome> oracleHomes = new ArrayList<>();

    public OraConnectionPropertiesPage() {
        String path = System.getenv("ORACLE_HOME"); //$NON-NLS-1$
        if (path != null && new File(path).isDirectory()) {
            String name = new File(path).getName();
            oracleHomes.add(new IOracleHome() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getHomePath() {
                    return path;
                }
            });
        }
    }

    @Override
    protected void addDatabaseFields(Composite composite) {
        addText(composite, "Service name:", ConnectorProperties.DATABASE, SWT.NONE); //$NON-NLS-1$
        addLabel(composite, "Oracle client:", 1); //$NON-NLS-1$
        Combo client = new Combo(composite, SWT.READ_ONLY);
        for (IOracleHome home : oracleHomes) {
            client.add(home.getName());
        }
        client.setText(getConnector().getProperties().getProperty(CLIENT, getInstalledClient()));
        client.setEnabled(!oracleHomes.isEmpty());
        track(CLIENT, client);
    }

    /**
     * The name of the client to preselect, empty when there is none.
     */
    protected String getInstalledClient() {
        return oracleHomes.isEmpty() ? "" : oracleHomes.get(0).getName(); //$NON-NLS-1$
    }
}
