/*
 * Holds one public, mutable build-mode flag that starts false.
 */
package com.landalin;

public class ClientBuildModeState {

    public static boolean enabled = false;
}
