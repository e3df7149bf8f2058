package com.velrator.cdt.debug.svdreader.service;

import org.eclipse.core.runtime.IPath;

/**
 * Both overloads take a file path and return the parsed result as an ISvdFile.
 */
public interface ISvdReader {

	/**
	 * Read a SVD file and convert it to a SVDFile object
	 */
	public ISvdFile readSvdFile(String filepath);

	/**
	 * Read a SVD file and convert it to a SVDFile object
	 */
	public ISvdFile readSvdFile(IPath filepath);

}
