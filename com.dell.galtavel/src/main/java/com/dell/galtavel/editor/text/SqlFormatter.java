package com.dell.galtavel.editor.text;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Formats SQL text: keywords in the case the Formatter preference page sets, each major clause on
 * a line of its own, JOIN, AND and OR lines one level deeper, subqueries one level deeper per
 * nesting, one space between tokens. Strings, quoted names and comments are kept as written.
 */
public final class SqlFormatter {

    /** The preference holding the keyword case: UPPER, LOWER or UNCHANGED. */
    public static final String KEYWORD_CASE = "formatter.keywordCase"; //$NON-NLS-1$

    private static final String INDENT = "    "; //$NON-NLS-1$

    private static final Set<String> CLAUSES = Set.of("SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "UNION", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
            "INTERSECT", "MINUS", "EXCEPT", "INSERT", "VALUES", "UPDATE", "SET", "DELETE", "MERGE", "LIMIT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

    private static final Set<String> JOINS = Set.of("JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "NATURAL"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    private static final Set<String> KEYWORDS = Set.of("BY", "ASC", "DESC", "ALL", "INTO", "USING", "OUTER", "ON", "AND", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
            "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN", "EXISTS", "AS", "DISTINCT", "CASE", "WHEN", "THEN", "ELSE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$
            "END", "WITH", "OFFSET", "CREATE", "ALTER", "DROP", "TABLE", "VIEW", "INDEX", "PROCEDURE", "FUNCTION", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
            "PACKAGE", "BODY", "TRIGGER", "REPLACE", "BEGIN", "DECLARE", "RETURN", "IF", "LOOP", "FOR", "WHILE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
            "PRIMARY", "KEY", "FOREIGN", "REFERENCES", "DEFAULT", "CONSTRAINT", "UNIQUE", "CHECK", "COMMIT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
            "ROLLBACK", "TRUNCATE", "ANY", "SOME", "OVER", "PARTITION", "FETCH", "FIRST", "NEXT", "ROWS", "ONLY"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$

    /** Keywords that are also function names. */
    private static final Set<String> CALLS = Set.of("LEFT", "RIGHT", "REPLACE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private static final Set<String> OPERATORS = Set.of("<>", "<=", ">=", "!=", "||", ":=", "::", "=>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

    private SqlFormatter() {
    }

    /**
     * The formatted text; keywordCase is UPPER, LOWER or UNCHANGED.
     */
    public static String format(String sql, String keywordCase) {
        List<String> tokens = tokenize(sql);
        StringBuilder out = new StringBuilder();
        Deque<Boolean> parens = new ArrayDeque<Boolean>(); // true for a subquery
        int depth = 0;
        boolean between = false;
        boolean lineStart = true;
        boolean unary = false;
        String prev = null;
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            String u = t.toUpperCase(Locale.ROOT);
            boolean keyword = isKeyword(u);
            String next = i + 1 < tokens.size() ? tokens.get(i + 1).toUpperCase(Locale.ROOT) : ""; //$NON-NLS-1$
            boolean clauseLevel = parens.isEmpty() || parens.peek();
            int level = -1;
            if (clauseLevel && keyword) {
                if (CLAUSES.contains(u)) {
                    level = depth;
                } else if (JOINS.contains(u) && !next.equals("(") //$NON-NLS-1$
                        && !(u.equals("JOIN") && (JOINS.contains(upper(prev)) || "OUTER".equals(upper(prev))))) { //$NON-NLS-1$ //$NON-NLS-2$
                    level = depth + 1;
                } else if (u.equals("AND") && between) { //$NON-NLS-1$
                    between = false;
                } else if (u.equals("AND") || u.equals("OR")) { //$NON-NLS-1$ //$NON-NLS-2$
                    level = depth + 1;
                }
                between |= u.equals("BETWEEN"); //$NON-NLS-1$
            }
            if (level >= 0 && out.length() > 0) {
                newLine(out, level);
                lineStart = true;
            }
            if (!lineStart && !unary && !",;).".contains(t) && !t.equals("::") && !"(".equals(prev) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    && !".".equals(prev) && !"::".equals(prev) //$NON-NLS-1$ //$NON-NLS-2$
                    && !(t.equals("(") && isWord(prev) && (!isKeyword(upper(prev)) || CALLS.contains(upper(prev))))) { //$NON-NLS-1$
                out.append(' ');
            }
            unary = (t.equals("-") || t.equals("+")) && (prev == null || isKeyword(upper(prev)) || !isWord(prev) && !prev.equals(")")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            out.append(keyword ? applyCase(t, keywordCase) : t);
            lineStart = false;
            if (t.equals("(")) { //$NON-NLS-1$
                boolean subquery = next.equals("SELECT") || next.equals("WITH"); //$NON-NLS-1$ //$NON-NLS-2$
                parens.push(subquery);
                depth += subquery ? 1 : 0;
            } else if (t.equals(")") && !parens.isEmpty()) { //$NON-NLS-1$
                depth -= parens.pop() ? 1 : 0;
            } else if (t.equals(";")) { //$NON-NLS-1$
                parens.clear();
                depth = 0;
                newLine(out, 0);
                lineStart = true;
            } else if (t.startsWith("--")) { //$NON-NLS-1$
                newLine(out, depth);
                lineStart = true;
            }
            prev = t;
        }
        return out.toString().strip();
    }

    private static void newLine(StringBuilder out, int level) {
        while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
            out.setLength(out.length() - 1);
        }
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
        out.append(INDENT.repeat(level));
    }

    private static String applyCase(String word, String keywordCase) {
        if ("UPPER".equals(keywordCase)) { //$NON-NLS-1$
            return word.toUpperCase(Locale.ROOT);
        }
        return "LOWER".equals(keywordCase) ? word.toLowerCase(Locale.ROOT) : word; //$NON-NLS-1$
    }

    private static String upper(String token) {
        return token == null ? "" : token.toUpperCase(Locale.ROOT); //$NON-NLS-1$
    }

    private static boolean isKeyword(String upper) {
        return CLAUSES.contains(upper) || JOINS.contains(upper) || KEYWORDS.contains(upper);
    }

    private static boolean isWord(String token) {
        return token != null && (Character.isLetterOrDigit(token.charAt(0)) || "_:@'\"`".indexOf(token.charAt(0)) >= 0); //$NON-NLS-1$
    }

    /**
     * Words (with a one-letter prefix such as N'..' joined to its string), numbers, quoted strings
     * and names, comments, two-character operators and single characters; white space is dropped.
     */
    static List<String> tokenize(String sql) {
        List<String> tokens = new ArrayList<String>();
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '-' && sql.startsWith("--", i)) { //$NON-NLS-1$
                i = end(sql, sql.indexOf('\n', i));
            } else if (c == '/' && sql.startsWith("/*", i)) { //$NON-NLS-1$
                int close = sql.indexOf("*/", i + 2); //$NON-NLS-1$
                i = close < 0 ? n : close + 2;
            } else if (c == '\'' || c == '"' || c == '`') {
                i = quoted(sql, i);
            } else if (Character.isLetterOrDigit(c) || c == '_' || (c == ':' || c == '@') && i + 1 < n
                    && Character.isLetter(sql.charAt(i + 1))) {
                i++;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0 //$NON-NLS-1$
                        || Character.isDigit(c) && sql.charAt(i) == '.')) {
                    i++;
                }
                if (i - start == 1 && i < n && sql.charAt(i) == '\'') {
                    i = quoted(sql, i);
                }
            } else if (i + 1 < n && OPERATORS.contains(sql.substring(i, i + 2))) {
                i += 2;
            } else {
                i++;
            }
            tokens.add(sql.substring(start, i));
        }
        return tokens;
    }

    private static int end(String sql, int index) {
        return index < 0 ? sql.length() : index;
    }

    /** The end of the quoted text at i; a doubled quote stands for one. */
    private static int quoted(String sql, int i) {
        char q = sql.charAt(i);
        int j = i + 1;
        while (true) {
            j = end(sql, sql.indexOf(q, j));
            if (j + 1 < sql.length() && sql.charAt(j + 1) == q) {
                j += 2;
            } else {
                return Math.min(j + 1, sql.length());
            }
        }
    }
}
