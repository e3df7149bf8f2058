package com.velrator.cdt.ddsc.standalone.nonui;

import java.io.PrintStream;

//
// Class: PrintStreamWrapper
//
// Wrapper class for PrintStream. It handles the possibility of the PrintStream reference being null.
//
public class PrintStreamWrapper {

	/**
	 * May be null; every method then does nothing, so callers can pass no stream at all.
	 */
	private PrintStream fPrintStream;

	// Constructor
	public PrintStreamWrapper(PrintStream printStream) {
		fPrintStream = printStream;
	}

	/**
	 * Each output method is a no-op when no stream was given, and never throws for that reason.
	 */
	public void print(char content) {
		if (fPrintStream != null) {
			fPrintStream.print(content);
		}
	}

	public void print(String content) {
		if (fPrintStream != null) {
			fPrintStream.print(content);
		}
	}

	public void println() {
		if (fPrintStream != null) {
			fPrintStream.println();
		}
	}

	public void flush() {
		if (fPrintStream != null) {
			fPrintStream.flush();
		}
	}
}
