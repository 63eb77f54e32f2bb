// Stand-in for the Java face of the app's native GL context (jni.JniContext): the CPU stand-ins need no context.
package com.symedex.koodler.jni;

public class JniContext {
    public static void init() {
    }

    public static void dispose() {
    }
}
