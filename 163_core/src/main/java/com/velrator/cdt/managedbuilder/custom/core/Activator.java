package com.velrator.cdt.managedbuilder.custom.core;

/**
 * Plug-in's activator class.
 */
public class Activator
{
	/** Plug-in id */
	public static final String PLUGIN_ID = "com.velrator.cdt.managedbuilder.custom.core"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public Activator()
	{
	}
}
