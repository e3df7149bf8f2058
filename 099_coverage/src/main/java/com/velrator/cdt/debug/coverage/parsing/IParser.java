/*
 * Declares one operation, parse, which takes the workspace file to read.
 */
package com.velrator.cdt.debug.coverage.parsing;

import org.eclipse.core.resources.IFile;

/**
 * The parser interface.
 */
public interface IParser {

	public void parse(IFile file);
}
