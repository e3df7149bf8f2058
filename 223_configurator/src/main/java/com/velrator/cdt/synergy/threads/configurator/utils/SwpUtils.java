/*
 * Holds one compile-time debug switch, set to false.
 */
package com.velrator.cdt.synergy.threads.configurator.utils;

public class SwpUtils {

    public static final boolean DEBUG = false;

}
