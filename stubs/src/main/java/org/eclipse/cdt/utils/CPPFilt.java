/* Stand-in for Eclipse CDT's org.eclipse.cdt.utils.CPPFilt: a running c++filt process that demangles one name a
 * line. Only the members that are called. */
package org.eclipse.cdt.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.eclipse.cdt.utils.spawner.ProcessFactory;

public class CPPFilt {
	private final Process process;
	private final BufferedWriter toFilt;
	private final BufferedReader fromFilt;

	public CPPFilt(String command, String[] params, String[] envp) throws IOException {
		String[] cmd = new String[params.length + 1];
		cmd[0] = command;
		System.arraycopy(params, 0, cmd, 1, params.length);
		process = ProcessFactory.getFactory().exec(cmd, envp);
		toFilt = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		fromFilt = new BufferedReader(new InputStreamReader(process.getInputStream()));
	}

	/** The demangled form of the name. */
	public String getFunction(String symbol) throws IOException {
		toFilt.write(symbol);
		toFilt.newLine();
		toFilt.flush();
		String line = fromFilt.readLine();
		if (line == null) {
			throw new IOException("c++filt ended"); //$NON-NLS-1$
		}
		return line.trim();
	}

	public void dispose() {
		process.destroy();
	}
}
