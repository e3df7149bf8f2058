/* Stand-in for the maker's command line platform (com.velrator.platform.cli): a command of the command line, registered as an OSGi service. Only the members that are called. */
package com.velrator.platform.cli;

public interface ICliCommandHandler {
	int EXIT_OK = 0;

	/** Runs the command with its arguments; the exit code. */
	int execute(ISystemConsoleWrapper console, String[] args);

	void printHelp(ISystemConsoleWrapper console);
}
