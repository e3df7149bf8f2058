/*
 * Holds a string and an IPath as a fixed pair, keeping both references exactly as passed in.
 */
package com.velrator.cdt.ddsc.coreutils.simple;

import org.eclipse.core.runtime.IPath;

public class StringIPathPair {

	private String string;
	private IPath path;
	
	public StringIPathPair(String string, IPath path) {
		this.string = string;
		this.path = path;
	}
	
	public String getString() {
		return string;
	}
	
	public IPath getPath() {
		return path;
	}
}
