/*
 * Checks SqlFormatter's layout and its keyword case modes. Also checks the round trip of JavaCode
 * between SQL text and a Java string literal expression.
 */
package com.dell.galtavel.editor.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SqlTextTest {

    @Test
    void formatsClausesJoinsConditionsAndCase() {
        // Each clause starts a new line, and joins, extra AND conditions and subquery lines are
        // indented four spaces. Operators and commas get spaces, and quoted text such as 'a  b''c'
        // and "T t" is left as it is.
        assertEquals("SELECT e.name, count(*) AS n\nFROM emp e\n    LEFT OUTER JOIN dept d ON d.id = e.dept\n"
                + "WHERE e.sal BETWEEN 1 AND -2\n    AND e.job IN (\n    SELECT job\n    FROM jobs\n"
                + "    WHERE x <> 'a  b''c')\nGROUP BY e.name\nORDER BY n DESC;\nUPDATE \"T t\"\nSET a = :v",
                SqlFormatter.format("select e.name,count(*) as n from emp e left outer join dept d on d.id=e.dept"
                        + " where e.sal between 1 and -2 and e.job in (select job from jobs where x<>'a  b''c')"
                        + " group by e.name order by n desc; update \"T t\" set a=:v", "UPPER"));
        assertEquals("select left(a, 2)\nfrom t -- c\nwhere b = 1", SqlFormatter.format("SELECT left(a,2) FROM t -- c\n WHERE b=1", "LOWER"));
        // UNCHANGED keeps the keywords' case and collapses the surrounding whitespace.
        assertEquals("Select 1", SqlFormatter.format("  Select\n\t1 ", "UNCHANGED"));
    }

    @Test
    void makeAndStripCode() {
        String sql = "SELECT 'a\\b', \"q\"\n\tFROM t\n";
        String code = JavaCode.make(sql);
        // Each source line becomes a literal of its own joined by plus. Backslash, double quote,
        // newline and tab are escaped.
        assertEquals("\"SELECT 'a\\\\b', \\\"q\\\"\\n\" +\n\"\\tFROM t\\n\"", code);
        assertEquals(sql, JavaCode.strip(code));
        assertEquals("\"\"", JavaCode.make(""));
        // strip also decodes unicode escapes and skips text outside the literals, such as the
        // declaration and the trailing comment.
        assertEquals("a\u00e9b", JavaCode.strip("String s = \"a\\u00e9\" + // x\n  \"b\";"));
    }
}
