/*
 * Binds each public static String field to the key of the same name in the package's "messages"
 * bundle through NLS, so a field and its key must be renamed together.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Provides messages strings for the CMake build file generator
 *
 */
public class Messages extends NLS
{
    /**
     * Resolves to this package name plus ".messages".
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String VSCodeTasksFileGeneratorFactory_editTaskDescription;
	public static String VSCodeTasksFileGeneratorFactory_editTaskName;
	public static String VSCodeLaunchFileGeneratorFactory_editLaunchConfigName;
	public static String VSCodeLaunchFileGeneratorFactory_editLaunchConfigNameForWebUsb;
	public static String VSCodeTasksFileGeneratorFactory_buildTaskLabel;
	public static String VSCodeTasksFileGeneratorFactory_configureTaskLabel;
	public static String VSCodeTasksFileGeneratorFactory_prebuildTaskLabel;


	private Messages()
	{
    }

    /**
     * Runs once when the class loads, filling every field before any code reads it.
     */
    static
	{
		// Initialize resource bundle.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
