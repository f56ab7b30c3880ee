/*
 * Declares the name of the custom JPush message permission as a string constant.
 */
package com.norvalio.tasly;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norvalio.tasly.permission.JPUSH_MESSAGE";
    }
}
