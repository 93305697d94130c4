/*
 * Checks how SqlSplitter cuts a script into statements for each language. Separators inside
 * quotes, comments and dollar-quoted bodies do not count, and each statement keeps its text and
 * its start offset.
 */
package com.dell.galtavel.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.dell.galtavel.qp5.Language;

class SqlSplitterTest {

    static List<String> split(String script, Language language) {
        return SqlSplitter.split(script, language).stream().map(SqlSplitter.Statement::text).collect(Collectors.toList());
    }

    @Test
    void splitsOutsideQuotesAndComments() {
        String script = "select 'a;''b' from t;\n -- x; y\nselect \"c;\" /* ; */ from u ;;\n-- end";
        // Texts come back trimmed and without the semicolon. The empty statement between ;; and
        // the trailing comment yield nothing.
        assertEquals(List.of("select 'a;''b' from t", "select \"c;\" /* ; */ from u"), split(script, Language.POSTGRESQL));
        // start is the statement's offset in the whole script, measured before any trimming.
        assertEquals(script.indexOf("select \"c"), SqlSplitter.split(script, Language.POSTGRESQL).get(1).start());
    }

    @Test
    void familyRules() {
        // For MySQL, a backslash escapes the quote inside a string, and backquoted names hide the
        // semicolon.
        assertEquals(List.of("select 'a\\';' from `x;`", "select 2"), split("select 'a\\';' from `x;`; select 2", Language.MYSQL));
        assertEquals(List.of("create function f() returns int as $b$ select 1; $b$ language sql", "select $1"),
            split("create function f() returns int as $b$ select 1; $b$ language sql; select $1", Language.POSTGRESQL));
        // For Oracle, a line holding only a slash ends a statement, even with spaces before it. A
        // BEGIN...END block keeps its inner semicolons and its final "END;".
        assertEquals(List.of("select 1 from dual", "BEGIN\n  null;\nEND;", "select 2 from dual", "select 3 from dual"),
            split("select 1 from dual;\nBEGIN\n  null;\nEND;\n/\nselect 2 from dual\n /\nselect 3 from dual;", Language.ORACLE));
        // A MongoDB command document ends where its outer brace closes, even without a semicolon.
        // The brace and the escaped quote inside the string do not count.
        assertEquals(List.of("{insert: 'c', documents: [{a: '}\\''}]}", "{count: 'c'}"),
            split("{insert: 'c', documents: [{a: '}\\''}]}\n{count: 'c'};", Language.MONGODB));
    }
}
