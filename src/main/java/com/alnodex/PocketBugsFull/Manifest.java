/*
 * Holds, as a string constant, the package-scoped C2D_MESSAGE permission name.
 */
package com.alnodex.PocketBugsFull;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alnodex.PocketBugsFull.permission.C2D_MESSAGE";
    }
}
