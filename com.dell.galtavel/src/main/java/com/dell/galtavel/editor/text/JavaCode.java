package com.dell.galtavel.editor.text;

/**
 * Make Code and Strip Code: SQL to a Java string expression, one literal per line joined by +,
 * and such an expression back to SQL. strip(make(sql)) gives sql back.
 */
public final class JavaCode {

    private static final String ESCAPED = "ntrbf"; //$NON-NLS-1$
    private static final String CONTROLS = "\n\t\r\b\f"; //$NON-NLS-1$

    private JavaCode() {
    }

    public static String make(String sql) {
        String[] lines = sql.split("\n", -1); //$NON-NLS-1$
        // a final line break travels in the last literal
        int count = lines.length > 1 && lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(i > 0 ? " +\n\"" : "\""); //$NON-NLS-1$ //$NON-NLS-2$
            for (char c : lines[i].toCharArray()) {
                int k = CONTROLS.indexOf(c);
                code.append(k >= 0 ? "\\" + ESCAPED.charAt(k) : c == '"' || c == '\\' ? "\\" + c : String.valueOf(c)); //$NON-NLS-1$ //$NON-NLS-2$
            }
            code.append(i < lines.length - 1 ? "\\n\"" : "\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return code.toString();
    }

    /**
     * The text of the string literals of the code, unescaped and joined; everything outside them
     * is dropped.
     */
    public static String strip(String code) {
        StringBuilder sql = new StringBuilder();
        boolean inLiteral = false;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '"') {
                inLiteral = !inLiteral;
            } else if (inLiteral && c == '\\' && i + 1 < code.length()) {
                c = code.charAt(++i);
                int k = ESCAPED.indexOf(c);
                if (c == 'u') {
                    sql.append((char) Integer.parseInt(code.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sql.append(k >= 0 ? CONTROLS.charAt(k) : c);
                }
            } else if (inLiteral) {
                sql.append(c);
            }
        }
        return sql.toString();
    }
}
