/*
 * Runs statements through SqlRunner on MySQL, PostgreSQL and Oracle servers and on an in-memory
 * MongoDB server. The tests cover the execute, explain and profile modes, server errors,
 * cancellation, and the history entry each run leaves. The assertions show that a result keeps at
 * most two rows and shows numbers with two fraction digits.
 */
package com.dell.galtavel.execution;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.dell.galtavel.core.connector.AbstractConnector;
import com.dell.galtavel.execution.SqlRunner.Mode;
import com.dell.galtavel.model.DatabaseSystem;

import com.dell.galtavel.services.TestConnectors;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

class SqlRunnerTest {

    /**
     * Runner whose settings give the two-row cap and two-digit numbers that the assertions below
     * expect, for example 1.23456 shown as 1.23 and 2.345 as 2.35.
     */
    final SqlRunner runner = new SqlRunner(0, 2, 2);

    @Test
    void selectUpdateExplainProfileAndErrorOnEachJdbcFamily() throws Exception {
        for (AbstractConnector c : List.of(TestConnectors.logon(DatabaseSystem.MYSQL, 3306, "test", "root"),
            TestConnectors.logon(DatabaseSystem.POSTGRESQL, 5432, "test", "postgres"), TestConnectors.logon(DatabaseSystem.ORACLE, 1521, "EXEC", "scott"))) {
            runner.run(c, "drop table if exists exec_t", Mode.EXECUTE);
            runner.run(c, "create table exec_t (id int, v decimal(10,4))", Mode.EXECUTE);
            runner.run(c, "insert into exec_t values (1, 1.23456), (2, 2.5), (3, 3)", Mode.EXECUTE);
            // count() for an update is the number of changed rows. Ids 1 and 2 are below 3, so it
            // is 2.
            assertEquals(2, runner.run(c, "update exec_t set id = id + 10 where id < 3", Mode.EXECUTE).count());
            SqlRunner.Result select = runner.run(c, "select id, v from exec_t order by id", Mode.EXECUTE);
            // The table holds three rows but only two come back, because of the runner's row cap.
            // Ordered by id after the update, they are 3 and 11.
            assertEquals(2, select.rows().size(), c.getName());
            assertEquals("3", select.rows().get(0)[0]);
            assertArrayEquals(new String[] { "11", "1.23" }, select.rows().get(1), c.getName());
            // EXPLAIN mode must return at least one row.
            assertFalse(runner.run(c, "select * from exec_t", Mode.EXPLAIN).rows().isEmpty());
            SqlRunner.Result profile = runner.run(c, "select * from exec_t", Mode.PROFILE);
            // PROFILE counts all three rows although a result keeps at most two. Its message
            // starts with "3 row(s) in ".
            assertEquals(3, profile.count());
            assertTrue(profile.message().startsWith("3 row(s) in "), profile.message());
            // A server error arrives as an ExecutionException whose message names the missing
            // table.
            ExecutionException e = assertThrows(ExecutionException.class, () -> runner.run(c, "select * from no_such_table", Mode.EXECUTE));
            assertTrue(e.getMessage().toLowerCase().contains("no_such_table"), e.getMessage());
            runner.run(c, "drop table exec_t", Mode.EXECUTE);
            // Each run adds an entry to SqlHistory. The last entry holds the final statement and
            // the connector's name.
            SqlHistory.Entry last = SqlHistory.getEntries().get(SqlHistory.getEntries().size() - 1);
            assertEquals("drop table exec_t", last.sql());
            assertEquals(c.getName(), last.connection());
            c.logoff();
        }
    }

    @Test
    void cancelStopsALongStatement() throws Exception {
        AbstractConnector c = TestConnectors.logon(DatabaseSystem.POSTGRESQL, 5432, "test", "postgres");
        // Starts a 30-second sleep on another thread. The future yields the ExecutionException, or
        // null if the statement ended without one.
        CompletableFuture<Exception> failure = CompletableFuture.supplyAsync(() -> {
            try {
                runner.run(c, "select pg_sleep(30)", Mode.EXECUTE);
                return null;
            } catch (ExecutionException e) {
                return e;
            }
        });
        // A one-second pause so that cancel comes while the sleep is running.
        Thread.sleep(1000);
        runner.cancel();
        // Waits at most ten seconds, far less than the sleep. Passing therefore shows that the
        // statement was stopped and failed with a cancel message.
        assertTrue(failure.get(10, TimeUnit.SECONDS).getMessage().contains("cancel"));
        // a click on Cancel may come before the statement is sent
        SqlRunner early = new SqlRunner(0, 2, 2);
        // A cancel that comes before any run must still stop the next statement with a cancel
        // message.
        early.cancel();
        assertTrue(assertThrows(ExecutionException.class, () -> early.run(c, "select pg_sleep(30)", Mode.EXECUTE)).getMessage().contains("cancel"));
        c.logoff();
    }

    @Test
    void mongoCommandDocuments() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try {
            AbstractConnector c = TestConnectors.logon(DatabaseSystem.MONGODB, address.getPort(), "test", "");
            // For MongoDB the statements are command documents in relaxed JSON. Here two documents
            // are inserted into collection c.
            runner.run(c, "{insert: 'c', documents: [{_id: 1, a: 1}, {_id: 2, a: 2.345}]}", Mode.EXECUTE);
            SqlRunner.Result found = runner.run(c, "{find: 'c', filter: {a: {$gt: 1}}}", Mode.EXECUTE);
            // The columns come from the documents' field names. Only _id 2 matches a > 1, and its
            // 2.345 is shown as 2.35.
            assertEquals(List.of("_id", "a"), found.columns());
            assertArrayEquals(new String[] { "2", "2.35" }, found.rows().get(0));
            // An unknown command is reported as an ExecutionException.
            assertThrows(ExecutionException.class, () -> runner.run(c, "{noSuchCommand: 1}", Mode.EXECUTE));
            c.logoff();
        } finally {
            server.shutdownNow();
        }
    }
}
