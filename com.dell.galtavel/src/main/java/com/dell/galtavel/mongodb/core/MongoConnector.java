/*
 * Opens a MongoDB client from the connector's host, port, user and password properties and works
 * on one database: the database property, or test when that is blank. open must run before
 * getDatabase or getAdminDatabase. close releases the client, and isLoggedOn only checks whether
 * one is held.
 */
package com.dell.galtavel.mongodb.core;

import java.util.concurrent.TimeUnit;

import org.bson.Document;

import com.dell.galtavel.core.IDbPlatformFamily;
import com.dell.galtavel.core.connector.AbstractConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.model.IDboContainer;
import com.dell.galtavel.qp5.Language;
import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

/**
 * A connection to a MongoDB server, on one database.
 */
public class MongoConnector extends AbstractConnector {

    private MongoClient client;

    public MongoConnector(IDbPlatformFamily family, String name) {
        // 27017 is the usual MongoDB port.
        super(family, name, 27017);
    }

    @Override
    protected void open() throws Exception {
        ConnectorProperties p = getProperties();
        // Server selection gives up after 5 seconds, so open fails quickly on an unreachable host.
        MongoClientSettings.Builder settings = MongoClientSettings.builder()
            .applyConnectionString(new ConnectionString("mongodb://" + p.getProperty(ConnectorProperties.HOST) //$NON-NLS-1$
                + ':' + p.getProperty(ConnectorProperties.PORT)))
            .applyToClusterSettings(b -> b.serverSelectionTimeout(5, TimeUnit.SECONDS));
        String user = p.getProperty(ConnectorProperties.USER, ""); //$NON-NLS-1$
        if (!user.isEmpty()) {
            // The credential is checked against the chosen database, for example the test database
            // when none is set.
            settings.credential(MongoCredential.createCredential(user, getDatabaseName(),
                p.getProperty(ConnectorProperties.PASSWORD, "").toCharArray())); //$NON-NLS-1$
        }
        client = MongoClients.create(settings.build());
        // Creating the client does not contact the server; the ping does, so open throws here if
        // the server cannot be reached or refuses the login.
        getDatabase().runCommand(new Document("ping", 1)); //$NON-NLS-1$
    }

    @Override
    protected void close() {
        if (client != null) {
            client.close();
            // Cleared so that isLoggedOn turns false and a second close does nothing.
            client = null;
        }
    }

    public String getDatabaseName() {
        String db = getProperties().getProperty(ConnectorProperties.DATABASE, ""); //$NON-NLS-1$
        return db.isEmpty() ? "test" : db; //$NON-NLS-1$
    }

    public MongoDatabase getDatabase() {
        return client.getDatabase(getDatabaseName());
    }

    public MongoDatabase getAdminDatabase() {
        return client.getDatabase("admin"); //$NON-NLS-1$
    }

    @Override
    public boolean isLoggedOn() {
        return client != null;
    }

    @Override
    public Language getLanguage() {
        return Language.MONGODB;
    }

    @Override
    public boolean isAutoCommit() {
        return true;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) {
        // every write of MongoDB commits at once
    }

    @Override
    public boolean hasAutoCommitSupport() {
        return false;
    }

    @Override
    public IDboContainer getCurrentContainer() {
        // The container is a lambda for getName, so the database name is read each time it is
        // asked for.
        return isLoggedOn() ? this::getDatabaseName : null;
    }
}
