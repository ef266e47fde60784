/*
 * Stand-in for the desugar runtime's ThrowableExtension (a build tool's helper, not served by any
 * registry): prints a throwable's stack trace. Own code.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
