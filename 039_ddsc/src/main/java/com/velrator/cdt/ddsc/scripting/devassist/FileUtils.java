package com.velrator.cdt.ddsc.scripting.devassist;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Functions for modifying file content.
 */
public class FileUtils {

	private FileUtils() {}

	/**
	 * Appends text to a file.
	 *
	 * @param file	  IFile instance
	 * @param text    text to write
	 * @return		  num of char written
	 * @throws CoreException
	 */
	public static int appendTextToFile(IFile file, String text) throws CoreException {
		InputStream in = IOUtils.toInputStream(text, file.getCharset());
		// The two false flags mean the append is neither forced past an out-of-sync resource nor
		// kept in local history.
		file.appendContents(in, false, false, new NullProgressMonitor());
		// Counts chars of text, not bytes written in the file's charset.
		return text.length();
	}

	/**
	 * Inserts text to a file at specified line. If the line number specifies a line
	 * after the last line in file, the text gets appended to the end of file.
	 *
	 * @param file	  	IFile instance
	 * @param text  	text to write
	 * @param lineNum 	line number to insert at
	 * @return		  	num of chars written
	 * @throws CoreException
	 */
	public static int insertTextToFile(IFile file, String text, int lineNum) throws CoreException {

		if (lineNum <= 0) {
			//negative or zero line numbers result in append
			return appendTextToFile(file, text);
		}
		else {
			Path filePath = Path.of(file.getRawLocation().toOSString());
			try {
				List<String> lines = Files.readAllLines(filePath, Charset.forName(file.getCharset()));
				// A file of 3 lines accepts lineNum 1 to 3 for insertion; 4 or more appends.
				if (lineNum > lines.size()) {
					//line number beyond end of file results in append
					return appendTextToFile(file, text);
				}
				else {
					//insert text at line number
					lines.add(lineNum-1, text); //items are zero-indexed, function argument is one-indexed
					// Writing back through readAllLines ends every line with the platform
					// separator, including the last one.
					Files.write(filePath, lines, Charset.forName(file.getCharset()), StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
					// The file was written outside the workspace API, so the resource is refreshed
					// to pick up the change.
					file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
					return text.length();
				}
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Exception while inserting text to file", e));
			}
		}
	}

}
