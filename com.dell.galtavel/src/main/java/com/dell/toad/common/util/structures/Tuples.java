/*
 * Holds Triple, a generic holder of three public final fields set once in its constructor, with no
 * equals or hashCode of its own.
 */
package com.dell.toad.common.util.structures;

public final class Tuples {

    private Tuples() {
    }

    public static class Triple<A, B, C> {

        public final A a;
        public final B b;
        public final C c;

        public Triple(A a, B b, C c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }
}
