/*
 * Walks the script once, keeping the offset where the pending statement began and a brace depth.
 * Quotes, dollar-quoted bodies and comments are jumped over whole, so a separator inside them
 * never counts. A separator, or the end of the script, hands the span since that offset to add,
 * which drops empty spans.
 */
package com.dell.galtavel.execution;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dell.galtavel.qp5.Language;

/**
 * Splits a script into statements at ';' outside quotes and comments. MySQL strings take
 * backslash escapes and backquoted names, PostgreSQL dollar quotes; in Oracle scripts a line
 * holding only '/' ends a statement too, and a PL/SQL block ends only there. In a MongoDB
 * script each top-level document is a statement.
 */
public final class SqlSplitter {

    /**
     * One statement: its text without the separator, and its offset in the script.
     */
    public record Statement(String text, int start) {
    }

    private static final Pattern DOLLAR = Pattern.compile("\\$([A-Za-z_]\\w*)?\\$"); //$NON-NLS-1$
    /**
     * Oracle statements starting with these words hold PL/SQL, whose inner ';' must not split
     * them.
     */
    private static final Pattern BLOCK = Pattern.compile(
        "(?i)(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?(FUNCTION|PROCEDURE|PACKAGE|TRIGGER|TYPE))\\b"); //$NON-NLS-1$

    private SqlSplitter() {
    }

    public static List<Statement> split(String script, Language language) {
        List<Statement> result = new ArrayList<>();
        int n = script.length();
        // Offset of the pending statement's first non-blank char, or -1 while there is none, so
        // comments before a statement stay out of its text.
        int start = -1;
        int depth = 0;
        for (int i = 0, next; i < n; i = next) {
            char c = script.charAt(i);
            next = i + 1;
            // The block test reads from start up to this ';', so in "BEGIN x; END;" neither ';'
            // splits and only a later '/' line does.
            if (language == Language.ORACLE && c == '/' && aloneOnLine(script, i)
                || c == ';' && !(language == Language.ORACLE && start >= 0 && BLOCK.matcher(script).region(start, i).lookingAt())) {
                add(result, script, start, i);
                start = -1;
            } else if (script.startsWith("--", i)) { //$NON-NLS-1$
                // The newline is left for the loop, which skips it as whitespace.
                next = end(script.indexOf('\n', i), n);
            } else if (script.startsWith("/*", i)) { //$NON-NLS-1$
                // An unclosed comment gives n - 2 + 2 = n, swallowing the rest of the script.
                next = end(script.indexOf("*/", i + 2), n - 2) + 2; //$NON-NLS-1$
            } else if (language == Language.MONGODB && c == '}' && depth == 1) {
                // This '}' ends a top-level document and stays in its text, since the span ends at
                // next.
                depth = 0;
                add(result, script, start, next);
                start = -1;
            } else if (!Character.isWhitespace(c)) {
                start = start < 0 ? i : start;
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                if (c == '\'' || c == '"' || (c == '`' && language == Language.MYSQL)) {
                    // Backslash escapes apply in MySQL quotes, not backquotes, and in MongoDB
                    // strings; elsewhere a doubled quote simply closes one string and reopens
                    // another.
                    next = closing(script, i, c, language == Language.MYSQL && c != '`' || language == Language.MONGODB);
                } else if (c == '$' && language == Language.POSTGRESQL) {
                    Matcher m = DOLLAR.matcher(script).region(i, n);
                    if (m.lookingAt()) {
                        // For "$b$x$b$" at i, the delimiter is 3 long and is found again at i + 4,
                        // so next = i + 7; an unclosed one runs to n.
                        next = end(script.indexOf(m.group(), m.end()), n - m.group().length()) + m.group().length();
                    }
                }
            }
        }
        add(result, script, start, n);
        return result;
    }

    private static int end(int index, int otherwise) {
        return index < 0 ? otherwise : index;
    }

    private static int closing(String script, int open, char quote, boolean backslash) {
        for (int i = open + 1; i < script.length(); i++) {
            char c = script.charAt(i);
            if (c == '\\' && backslash) {
                i++;
            } else if (c == quote) {
                return i + 1;
            }
        }
        return script.length();
    }

    private static boolean aloneOnLine(String script, int i) {
        int lineEnd = end(script.indexOf('\n', i), script.length());
        return script.substring(script.lastIndexOf('\n', i) + 1, i).isBlank() && script.substring(i + 1, lineEnd).isBlank();
    }

    private static void add(List<Statement> result, String script, int from, int to) {
        if (from >= 0) {
            result.add(new Statement(script.substring(from, to).stripTrailing(), from));
        }
    }
}
