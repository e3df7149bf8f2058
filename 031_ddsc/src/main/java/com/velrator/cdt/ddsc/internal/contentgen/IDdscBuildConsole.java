package com.velrator.cdt.ddsc.internal.contentgen;

import org.eclipse.cdt.core.resources.IConsole;

/**
 * Interface for FSP build console.
 */
public interface IDdscBuildConsole extends IConsole {

	/**
	 * Must be called with the configuration and project name before the console is used.
	 */
	void init(String configuration, String projectName);
}
