package com.velrator.cdt.ddsc.cli;

import com.velrator.cdt.ddsc.standalone.nonui.PrintStreamWrapper;
import com.velrator.platform.cli.ISystemConsoleWrapper;

/**
 * A print stream wrapper around an ISystemConsoleWrapper instance.
 */
public class ConsoleStreamWrapper extends PrintStreamWrapper {
	private ISystemConsoleWrapper fConsole;

	/**
	 * Constructs a new print stream wrapper that delegates all of the methods to the specified
	 * system console wrapper.
	 * 
	 * @param console The system console wrapper. Must not be null.
	 */
	public ConsoleStreamWrapper(ISystemConsoleWrapper console) {
		// The wrapped stream is null, so every print method used by callers must be overridden
		// here or it would reach the null stream.
		super(null);
		fConsole = console;
	}
	
	public void print(char content) {
		// The char is passed as an argument, so the console's printf never reads it as a format.
		fConsole.printf("%s", content);
	}
	
	public void print(String content) {
		fConsole.printf("%s", content);
	}
		
	public void println() {
		fConsole.println("");
	}
}
