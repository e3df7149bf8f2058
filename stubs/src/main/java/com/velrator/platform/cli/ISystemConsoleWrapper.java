/* Stand-in for the maker's command line platform (com.velrator.platform.cli): the console a command writes to. Only the members that are called. */
package com.velrator.platform.cli;

public interface ISystemConsoleWrapper {
	void println(String text);

	void printf(String format, Object... args);

	void errorln(String text);

	void errorf(String format, Object... args);
}
