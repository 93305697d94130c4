package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle JDBC driver, used where no Oracle server can run: it takes the
 * connector's jdbc:oracle: URLs and hands them on to an in-memory H2 database in Oracle mode, one
 * database per service name. PL/SQL and Oracle's dictionary are not there.
 */
public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:";

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String service = url.substring(url.lastIndexOf('/') + 1);
        if (service.isEmpty() || url.lastIndexOf('/') < url.indexOf('@')) {
            throw new SQLException("ORA-12514: no service name in " + url);
        }
        return new org.h2.Driver().connect("jdbc:h2:mem:" + service + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 23;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
