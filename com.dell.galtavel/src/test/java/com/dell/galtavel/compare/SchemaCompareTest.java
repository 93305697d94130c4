/*
 * Checks the difference lines that SchemaCompare produces. The first test uses hand-built maps
 * from an object key such as "TABLE a" to column names and types. The second uses schemas read
 * over JDBC from MySQL and PostgreSQL servers on their default local ports. The expected lines
 * show that names match without regard to case, while the spelling reported is the left side's.
 */
package com.dell.galtavel.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.dell.galtavel.core.connector.JdbcConnector;
import com.dell.galtavel.model.DatabaseSystem;
import com.dell.galtavel.view.ViewQueriesTest;

public class SchemaCompareTest {

    @Test
    public void rules() {
        Map<String, Map<String, String>> left = Map.of("TABLE a", Map.of("ID", "INTEGER", "X", "INTEGER"), "TABLE b", Map.of());
        Map<String, Map<String, String>> right = Map.of("TABLE A", Map.of("id", "INTEGER", "x", "VARCHAR(5)", "y", "DATE"),
            "VIEW c", Map.of());
        // X matches x and a matches A despite case, and both keep their left-side spelling. Column
        // y and objects b and c exist on one side only. The lines must come in exactly this order.
        assertEquals(List.of("TABLE a: column X differs: INTEGER / VARCHAR(5)", "TABLE a: column y only in R", "TABLE b only in L",
            "VIEW c only in R"), SchemaCompare.compare(left, right, "L", "R"));
    }

    @Test
    public void twoMariaDbDatabasesAndPostgreSql() throws Exception {
        // Installs a connection service on a temporary file before any connector is created.
        ViewQueriesTest.service();
        String[] sql = { "create database if not exists gc_l", "create database if not exists gc_r", "drop table if exists gc_l.t",
            "drop table if exists gc_l.only_l", "drop table if exists gc_r.t", "create table gc_l.t (id int, c int)",
            "create table gc_l.only_l (id int)", "create table gc_r.t (id int, c varchar(10))" };
        Connection maria = ((JdbcConnector) ViewQueriesTest.connector(DatabaseSystem.MYSQL, 3306, "test", "root", sql)).getConnection();
        List<String> lines = SchemaCompare.compare(SchemaCompare.read(maria, "gc_l"), SchemaCompare.read(maria, "gc_r"), "l", "r");
        // MySQL's int is read back as INTEGER, the same type name the map test uses. So only the
        // type of c and the extra table show up.
        assertEquals(List.of("TABLE only_l only in l", "TABLE t: column c differs: INTEGER / VARCHAR(10)"), lines);
        Connection pg = ((JdbcConnector) ViewQueriesTest.connector(DatabaseSystem.POSTGRESQL, 5432, "test", "postgres",
            "drop schema if exists gc cascade", "create schema gc", "create table gc.t (id int, c varchar(10))")).getConnection();
        // A table with an int and a varchar(10) column, read from each server, yields the same
        // types. So comparing across the two systems finds no difference.
        assertTrue(SchemaCompare.compare(SchemaCompare.read(maria, "gc_r"), SchemaCompare.read(pg, "gc"), "l", "r").isEmpty());
    }
}
