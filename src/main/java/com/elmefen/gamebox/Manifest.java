/*
 * Holds the name of one custom JPush message permission.
 */
package com.elmefen.gamebox;

public final class Manifest {


    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.elmefen.gamebox.permission.JPUSH_MESSAGE";
    }
}
