/*
 * Sends statements to a connection and turns the answer into string columns and rows. run picks
 * the path by connector type: MongoDB gets a parsed command document through runCommand, while
 * other connectors get SQL through send, with EXPLAIN rewritten first. Once either path starts, it
 * times the call, records it in SqlHistory even on failure, and renders values through format.
 * cancel may be called from another thread and reaches the work through the volatile statement,
 * thread and cancelled fields.
 */
package com.dell.galtavel.execution;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bson.Document;

import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.mongodb.core.MongoConnector;
import com.mongodb.client.MongoDatabase;

/**
 * Runs statements on a connection with a query timeout (seconds, 0 for none), a fetch limit (rows
 * kept, 0 for all) and the digits shown after the decimal point. On a MongoDB connection a
 * statement is a command document, run on the connection's database. Each statement sent goes to
 * the {@link SqlHistory}.
 */
public class SqlRunner {

    /**
     * EXPLAIN asks for the plan instead of the rows. On JDBC, PROFILE sets no row limit on the
     * server and splits execution time from fetch time; on MongoDB it acts like EXECUTE.
     */
    public enum Mode {
        EXECUTE, EXPLAIN, PROFILE
    }

    /**
     * The columns and rows of an answer (none after an update), the rows counted or updated, and
     * a message for the user.
     */
    public record Result(List<String> columns, List<String[]> rows, int count, String message) {
    }

    private final int queryTimeout;
    private final int fetchLimit;
    private final int digits;
    /**
     * Set only while send has a statement open, so cancel can stop it from another thread.
     */
    private volatile Statement statement;
    /**
     * Set only during a MongoDB command, which has no Statement to cancel; cancel interrupts this
     * thread instead.
     */
    private volatile Thread thread;
    /**
     * Never cleared, so once cancel is called, every later run on this runner fails before
     * sending.
     */
    private volatile boolean cancelled;

    public SqlRunner(int queryTimeout, int fetchLimit, int digits) {
        this.queryTimeout = queryTimeout;
        this.fetchLimit = fetchLimit;
        this.digits = digits;
    }

    public Result run(IConnector connector, String sql, Mode mode) throws ExecutionException {
        try {
            if (cancelled) {
                throw new SQLException("Statement cancelled"); //$NON-NLS-1$
            }
            if (connector instanceof MongoConnector) {
                return runCommand((MongoConnector) connector, Document.parse(sql), mode);
            }
            if (mode == Mode.EXPLAIN) {
                // Oracle writes the plan to its plan table; the other servers answer EXPLAIN
                Connection connection = ((JdbcConnector) connector).getConnection();
                if (connection.getMetaData().getDatabaseProductName().startsWith("Oracle")) { //$NON-NLS-1$
                    // This statement only fills the plan table, and the SELECT below reads it back
                    // as the result; each is sent and recorded on its own.
                    send(connector, "EXPLAIN PLAN FOR " + sql, false); //$NON-NLS-1$
                    sql = "SELECT PLAN_TABLE_OUTPUT FROM TABLE(DBMS_XPLAN.DISPLAY())"; //$NON-NLS-1$
                } else {
                    sql = "EXPLAIN " + sql; //$NON-NLS-1$
                }
            }
            return send(connector, sql, mode == Mode.PROFILE);
        } catch (Exception e) {
            // Every failure, including a bad command document or another connector type, becomes
            // ExecutionException; a null message is replaced by toString so the user still sees
            // the exception class.
            throw new ExecutionException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    /**
     * Stops the statement under way, if any, and the statements not sent yet.
     */
    public void cancel() throws SQLException {
        // When neither field is set, only this flag acts, stopping the next run.
        cancelled = true;
        Statement s = statement;
        Thread t = thread;
        if (s != null) {
            s.cancel();
        } else if (t != null) {
            t.interrupt();
        }
    }

    private Result send(IConnector connector, String sql, boolean profile) throws SQLException {
        LocalTime time = LocalTime.now();
        long start = System.nanoTime();
        try (Statement s = ((JdbcConnector) connector).getConnection().createStatement()) {
            statement = s;
            s.setQueryTimeout(queryTimeout);
            // In profile mode the server returns every row, so the loop reads and times the full
            // fetch while keeping only fetchLimit rows.
            if (!profile) {
                s.setMaxRows(fetchLimit);
            }
            if (!s.execute(sql)) {
                int count = s.getUpdateCount();
                return new Result(List.of(), List.of(), count, count + " row(s) affected in " + millis(start) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // This is the time until execute returned; e.g. 120 ms here and 150 ms in total report
            // 30 ms of fetching.
            long executed = millis(start);
            ResultSet rs = s.getResultSet();
            ResultSetMetaData md = rs.getMetaData();
            List<String> columns = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                columns.add(md.getColumnLabel(i));
            }
            List<String[]> rows = new ArrayList<>();
            int count = 0;
            // count keeps rising past the limit, so it gives the rows read, not the rows kept.
            for (; rs.next(); count++) {
                if (fetchLimit <= 0 || count < fetchLimit) {
                    String[] row = new String[columns.size()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = format(rs.getObject(i + 1));
                    }
                    rows.add(row);
                }
            }
            long total = millis(start);
            return new Result(columns, rows, count, profile
                ? String.format("%d row(s) in %d ms: executed in %d ms, fetched in %d ms", count, total, executed, total - executed) //$NON-NLS-1$
                : count + " row(s) fetched in " + total + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            statement = null;
            // Recorded even when execution fails; sql is the text actually sent, e.g. with the
            // EXPLAIN prefix.
            SqlHistory.add(new SqlHistory.Entry(sql, connector.getDisplayName(), time, millis(start)));
        }
    }

    private Result runCommand(MongoConnector connector, Document command, Mode mode) {
        if (mode == Mode.EXPLAIN) {
            command = new Document("explain", command); //$NON-NLS-1$
        }
        MongoDatabase db = connector.getDatabase();
        if (queryTimeout > 0) {
            db = db.withTimeout(queryTimeout, TimeUnit.SECONDS);
        }
        LocalTime time = LocalTime.now();
        long start = System.nanoTime();
        thread = Thread.currentThread();
        try {
            Document answer = db.runCommand(command);
            // the documents of a cursor are the rows; any other answer is one row
            Document cursor = answer.get("cursor", Document.class); //$NON-NLS-1$
            // Only the cursor's first batch is read; an answer without a cursor becomes a single
            // row.
            List<Document> docs = cursor == null ? List.of(answer) : cursor.getList("firstBatch", Document.class); //$NON-NLS-1$
            Set<String> columns = new LinkedHashSet<>();
            // The columns are the union of the keys of every document, including those past the
            // fetch limit, in the order first seen; a missing key prints as null.
            docs.forEach(d -> columns.addAll(d.keySet()));
            List<String[]> rows = new ArrayList<>();
            for (Document d : docs.subList(0, fetchLimit > 0 ? Math.min(fetchLimit, docs.size()) : docs.size())) {
                rows.add(columns.stream().map(k -> format(d.get(k))).toArray(String[]::new));
            }
            // The count is every document in the batch, e.g. 50 with a fetch limit of 20 keeps 20
            // rows but reports 50.
            return new Result(new ArrayList<>(columns), rows, docs.size(),
                docs.size() + " document(s) in " + millis(start) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            thread = null;
            SqlHistory.add(new SqlHistory.Entry(command.toJson(), connector.getDisplayName(), time, millis(start)));
        }
    }

    private String format(Object value) {
        // Going through toString keeps the short decimal form, so 0.1 stays 0.1 rather than its
        // binary expansion; NaN and infinities skip this and print as text.
        if ((value instanceof Double || value instanceof Float) && Double.isFinite(((Number) value).doubleValue())) {
            value = new BigDecimal(value.toString());
        }
        if (value instanceof BigDecimal) {
            BigDecimal b = (BigDecimal) value;
            // Only extra digits are cut, rounding half up: with digits 2, 3.14159 gives 3.14,
            // while 1.5 keeps its scale; toPlainString avoids exponent notation.
            return (b.scale() > digits ? b.setScale(digits, RoundingMode.HALF_UP) : b).toPlainString();
        }
        return value instanceof Document ? ((Document) value).toJson() : String.valueOf(value);
    }

    private static long millis(long start) {
        // Integer division truncates, so 1.9 ms is reported as 1.
        return (System.nanoTime() - start) / 1_000_000;
    }
}
