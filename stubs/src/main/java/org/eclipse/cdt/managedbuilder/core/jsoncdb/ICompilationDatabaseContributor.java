/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.jsoncdb.ICompilationDatabaseContributor):
 * adds entries for files the build does not compile to a configuration's compile_commands.json. */
package org.eclipse.cdt.managedbuilder.core.jsoncdb;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public interface ICompilationDatabaseContributor {
	/** The extra entries for the configuration; empty when there are none. */
	List<CompilationDatabaseInformation> getAdditionalFiles(IConfiguration config);
}
