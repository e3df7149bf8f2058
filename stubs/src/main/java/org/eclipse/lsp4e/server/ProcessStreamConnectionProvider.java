/* Stand-in for LSP4E (org.eclipse.lsp4e.server): runs a language server as a child process and
 * talks to it over the process's standard input and output. */
package org.eclipse.lsp4e.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ProcessStreamConnectionProvider implements StreamConnectionProvider {

	private List<String> commands = new ArrayList<>();
	private Process process;

	protected ProcessStreamConnectionProvider() {
	}

	public void setCommands(List<String> commands) {
		this.commands = commands;
	}

	@Override
	public void start() throws IOException {
		if (commands == null || commands.isEmpty()) {
			throw new IOException("No command to start the language server"); //$NON-NLS-1$
		}
		process = new ProcessBuilder(commands).redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}

	@Override
	public InputStream getInputStream() {
		return process == null ? null : process.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() {
		return process == null ? null : process.getOutputStream();
	}

	@Override
	public void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
