/*
 * Holds one source line's text together with its line number, both stored as given strings.
 */
package com.velrator.cdt.dsf.gdb.service.command;

public class SourceLineObject {

	String lineNo;
	String line;

	public SourceLineObject(String lineNo, String line) {
		this.lineNo = lineNo;
		this.line = line;
	}

	public String getLineNo() {
		return lineNo;
	}

	public String getLine() {
		return line;
	}
}
