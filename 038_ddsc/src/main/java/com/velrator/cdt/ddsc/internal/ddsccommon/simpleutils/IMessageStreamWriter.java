/*
 * Text sink for messages; flush and close may throw IOException.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import java.io.IOException;

public interface IMessageStreamWriter {
	void println(String message);
	void print(String message);
	void flush() throws IOException;
	void close() throws IOException;
}
