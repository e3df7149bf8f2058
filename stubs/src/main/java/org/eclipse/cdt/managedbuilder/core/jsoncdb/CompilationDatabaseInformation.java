/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.jsoncdb.CompilationDatabaseInformation):
 * one compile_commands.json entry: the working directory, the command and the file. */
package org.eclipse.cdt.managedbuilder.core.jsoncdb;

public record CompilationDatabaseInformation(String directory, String command, String file) {
}
