/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.CBuilder): the builder of core
 * build projects. Only the members that are called. */
package org.eclipse.cdt.core.build;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IncrementalProjectBuilder;

public class CBuilder {
	public static final String ID = "org.eclipse.cdt.core.cBuilder"; //$NON-NLS-1$

	private CBuilder() {
	}

	/** Makes the command run this builder on every kind of build. */
	public static void setupBuilder(ICommand command) {
		command.setBuilderName(ID);
		command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD, false);
		command.setBuilding(IncrementalProjectBuilder.FULL_BUILD, true);
		command.setBuilding(IncrementalProjectBuilder.INCREMENTAL_BUILD, true);
		command.setBuilding(IncrementalProjectBuilder.CLEAN_BUILD, true);
	}
}
