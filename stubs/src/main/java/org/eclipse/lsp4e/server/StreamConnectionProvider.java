/* Stand-in for LSP4E (org.eclipse.lsp4e.server): the streams a language server is reached by. */
package org.eclipse.lsp4e.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamConnectionProvider {

	void start() throws IOException;

	InputStream getInputStream();

	OutputStream getOutputStream();

	void stop();
}
