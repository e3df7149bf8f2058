/*
 * Holds two IPath values with no fixed roles; constructors taking a String wrap it in a new Path,
 * so both getters return IPath whichever argument types were passed.
 */
package com.velrator.cdt.synergy.synergycommon.simpleutils;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Represent the pair of paths (IPath) associated in a generic way
 */
public class IPathPair
{
	/**
	 * Every constructor sets both fields and the class has no setters, so a pair never changes
	 * after construction.
	 */
	private IPath path1 = null;
	private IPath path2 = null;

	public IPathPair(IPath path1, IPath path2)
	{
		this.path1 = path1;
		this.path2 = path2;
	}

	public IPathPair(String path1, String path2)
	{
		this.path1 = new Path(path1);
		this.path2 = new Path(path2);
	}

	public IPathPair(IPath path1, String path2)
	{
		this.path1 = path1;
		this.path2 = new Path(path2);
	}

	public IPathPair(String path1, IPath path2)
	{
		this.path1 = new Path(path1);
		this.path2 = path2;
	}

	public IPath getPath1()
	{
		return path1;
	}

	public IPath getPath2()
	{
		return path2;
	}
}
