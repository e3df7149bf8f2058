/*
 * Holds two Eclipse paths as a fixed pair, taking each side either as an IPath or as a string that
 * is wrapped in a new Path.
 */
package com.velrator.cdt.ddsc.coreutils.simple;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class IPathPair {
	private IPath path1 = null;
	private IPath path2 = null;
	
	/**
	 * Keeps both IPath references as given, so a null argument leaves that side null.
	 */
	public IPathPair(IPath iPath1, IPath iPath2) {
		path1 = iPath1;
		path2 = iPath2;
	}
	
	public IPathPair(String uriPath1, String uriPath2) {
		path1 = new Path(uriPath1);
		path2 = new Path(uriPath2);
	}
	
	public IPathPair(IPath iPath1, String uriPath2) {
		path1 = iPath1;
		path2 = new Path(uriPath2);
	}
	
	public IPathPair(String uriPath1, IPath iPath2) {
		path1 = new Path(uriPath1);
		path2 = iPath2;
	}
	
	public IPath getPath1() {
		return path1;
	}
	
	public IPath getPath2() {
		return path2;
	}
}
