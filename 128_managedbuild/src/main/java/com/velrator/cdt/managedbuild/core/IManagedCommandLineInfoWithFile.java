/*
 * Command line info plus an option file's name and contents, and the tool command referring to it.
 */
package com.velrator.cdt.managedbuild.core;

import org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo;

public interface IManagedCommandLineInfoWithFile extends IManagedCommandLineInfo {
    boolean supportsOptionsFile();
    String getOptionFileName();
    String getOptionFileContents();
    String getToolCommandLine();
}
