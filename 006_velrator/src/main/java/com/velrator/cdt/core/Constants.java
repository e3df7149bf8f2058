/*
 * Holds tab, space and "Win" string constants.
 */
package com.velrator.cdt.core;

@Deprecated(forRemoval = true)
public interface Constants {

	public static final String TAB = "\t";
	public static final String SPACE = " ";
	public static final String WIN = "Win";
}
