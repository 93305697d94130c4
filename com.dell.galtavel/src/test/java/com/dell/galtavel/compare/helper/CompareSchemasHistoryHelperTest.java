/*
 * Checks that adding an entry to a semicolon-separated history puts it first and drops its earlier
 * copy. An empty history yields just the entry.
 */
package com.dell.galtavel.compare.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class CompareSchemasHistoryHelperTest {

    @Test
    public void newestFirstWithoutDuplicates() {
        assertEquals("a,b", CompareSchemasHistoryHelper.add("", "a,b"));
        assertEquals("c,d;a,b", CompareSchemasHistoryHelper.add("a,b;c,d", "c,d"));
    }
}
