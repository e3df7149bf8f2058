/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.ConsoleOutputStream: a stream of a build console that keeps what is written. Only the members that are called. */
package org.eclipse.cdt.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ConsoleOutputStream extends ByteArrayOutputStream {
	public synchronized void write(String msg) throws IOException {
		write(msg.getBytes());
	}
}
