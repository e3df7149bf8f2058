/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.Objdump: runs objdump on a file and gives its output. Only the
 * members that are called. */
package org.eclipse.cdt.utils;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.cdt.utils.spawner.ProcessFactory;

public class Objdump {
	private final String[] cmd;
	private final String[] envp;
	private Process process;

	public Objdump(String command, String[] params, String file, String[] envp) {
		cmd = new String[params.length + 2];
		cmd[0] = command;
		System.arraycopy(params, 0, cmd, 1, params.length);
		cmd[cmd.length - 1] = file;
		this.envp = envp;
	}

	/** What objdump printed for the file. */
	public byte[] getOutput() throws IOException {
		process = ProcessFactory.getFactory().exec(cmd, envp);
		process.getErrorStream().close();
		try (InputStream in = process.getInputStream()) {
			return in.readAllBytes();
		}
	}

	public void dispose() {
		if (process != null) {
			process.destroy();
		}
	}
}
