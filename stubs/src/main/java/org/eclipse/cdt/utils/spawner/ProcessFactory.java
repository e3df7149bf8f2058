/* Stand-in for Eclipse CDT's utils (org.eclipse.cdt.utils.spawner.ProcessFactory): starts processes; hands on to java.lang.Runtime. Only the members that are called. */
package org.eclipse.cdt.utils.spawner;

import java.io.File;
import java.io.IOException;

public class ProcessFactory {
	private static final ProcessFactory INSTANCE = new ProcessFactory();

	public static ProcessFactory getFactory() {
		return INSTANCE;
	}

	public Process exec(String cmd) throws IOException {
		return Runtime.getRuntime().exec(cmd);
	}

	public Process exec(String[] cmdarray) throws IOException {
		return Runtime.getRuntime().exec(cmdarray);
	}

	public Process exec(String[] cmdarray, String[] envp) throws IOException {
		return Runtime.getRuntime().exec(cmdarray, envp);
	}

	public Process exec(String[] cmdarray, String[] envp, File dir) throws IOException {
		return Runtime.getRuntime().exec(cmdarray, envp, dir);
	}
}
