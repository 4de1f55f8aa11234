/*
 * Holds one static program-wide switch that starts off.
 */
package com.ralrozo.an.brainypanda.world;

public class GameFlags {
    public static boolean enabled = false;

}
