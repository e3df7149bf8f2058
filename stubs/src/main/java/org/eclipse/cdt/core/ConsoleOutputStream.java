/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.ConsoleOutputStream: a stream of a build console that keeps what is written. Only the members that are called. */
package org.eclipse.cdt.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/* An OutputStream as CDT's is, so that consoles may override its writes (which throw IOException). */
public class ConsoleOutputStream extends OutputStream {
	/** What is written. */
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	@Override
	public synchronized void write(int c) throws IOException {
		buffer.write(c);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		buffer.write(b, off, len);
	}

	public synchronized void write(String msg) throws IOException {
		write(msg.getBytes());
	}

	/** What is written, as text. */
	@Override
	public synchronized String toString() {
		return buffer.toString();
	}
}
