/*
 * Uses StoredObject over a connection opened with the Oracle thin driver. A failed compile yields
 * one problem with its line. Then an alias is compiled, its parameters are read, it is called
 * twice, and compiling it again fails. Names parsed from source are upper-cased unless quoted.
 */
package com.dell.galtavel.oracle.plsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import oracle.jdbc.OracleDriver;

/** Compile, run and run again on the Oracle stand-in (H2 in Oracle mode). */
class StoredObjectTest {

    @Test
    void compileRunAndRunAgain() throws Exception {
        try (Connection c = new OracleDriver().connect("jdbc:oracle:thin:@//localhost:1521/plsqltest", new Properties())) {
            String wrong = "-- no PL/SQL on the stand-in\nCREATE OR REPLACE PROCEDURE raise_sal(amount NUMBER) IS\nBEGIN\n  NULL;\nEND;\n/\n";
            List<StoredObject.Problem> problems = StoredObject.compile(c, wrong, false);
            assertEquals(1, problems.size());
            assertEquals(2, problems.get(0).line());
            assertTrue(problems.get(0).text().contains("Syntax error"), problems.get(0).text());

            String source = "CREATE ALIAS max2 FOR 'java.lang.Math.max(int,int)';";
            assertEquals(List.of(), StoredObject.compile(c, source, true));
            StoredObject max2 = StoredObject.of(source);
            assertEquals("MAX2", max2.getName());
            List<StoredObject.Parameter> parameters = max2.parameters(c);
            assertEquals(List.of("RESULT", "P1", "P2"), parameters.stream().map(StoredObject.Parameter::name).toList());
            // RESULT is passed as an empty string and comes back as 7, the larger of the inputs 3
            // and 7, followed by the inputs themselves.
            StoredObject.CallResult result = max2.call(c, parameters, List.of("", "3", "7"));
            assertEquals(List.of("7", "3", "7"), result.values());
            assertEquals(List.of(), result.output());
            assertEquals(java.util.Arrays.asList(null, "9", ""), max2.call(c, parameters, List.of("", "9", "")).values()); // NULL in, NULL out
            assertEquals(1, StoredObject.compile(c, source, false).size()); // exists already
        }
        // The unquoted hr is upper-cased to HR, while the quoted "Pkg" keeps its case.
        assertEquals("HR.Pkg", StoredObject.of("create or replace package body hr.\"Pkg\" as").getName());
    }
}
