/*
 * Holds seven int constants in a nested static class, read by callers as
 * AdResourceIds.IdValues.sN.
 */
package com.google.android.gms.ads.c;

/**
 * Holder of resource identifiers.
 */
public final class AdResourceIds {

    /**
     * Resource identifier constants.
     */
    public static final class IdValues {
        /**
         * The values rise by one from s1 to s7, and as static final primitives they are compiled
         * into callers, so changes need callers rebuilt.
         */
        public final static int s1 = 2131624002;
        public final static int s2 = 2131624003;
        public final static int s3 = 2131624004;
        public final static int s4 = 2131624005;
        public final static int s5 = 2131624006;
        public final static int s6 = 2131624007;
        public final static int s7 = 2131624008;
    }
}
