/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.ErrorParserManager): hands build output lines to error parsers (those
 * contributed to org.eclipse.cdt.core.ErrorParser under the ids a build names) and passes the problems they report to a marker
 * generator; file names are looked up in the project. Only the members that are called. */
package org.eclipse.cdt.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class ErrorParserManager {
	private final IProject project;
	private final IMarkerGenerator markerGenerator;
	private final List<IErrorParser> parsers = new ArrayList<>();

	public ErrorParserManager(IProject project, IMarkerGenerator markerGenerator) {
		this.project = project;
		this.markerGenerator = markerGenerator;
	}

	/** With the error parsers contributed under the ids, in the order of the ids; an id contributed by none is left out. */
	public ErrorParserManager(IProject project, IMarkerGenerator markerGenerator, String[] parserIds) throws CoreException {
		this(project, markerGenerator);
		IConfigurationElement[] contributed = Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.cdt.core.ErrorParser"); //$NON-NLS-1$
		for (String id : parserIds) {
			for (IConfigurationElement element : contributed) {
				if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
					parsers.add((IErrorParser) element.createExecutableExtension("class")); //$NON-NLS-1$
				}
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	/** Hands the line to each parser in turn until one takes it; true when one did. */
	public boolean processLine(String line, IErrorParser... parsers) {
		for (IErrorParser parser : parsers) {
			String l = line;
			if (!(parser instanceof IErrorParser2)
					|| (((IErrorParser2) parser).getProcessLineBehaviour() & IErrorParser2.KEEP_UNTRIMMED) == 0) {
				l = l.trim();
			}
			if (parser.processLine(l, this)) {
				return true;
			}
		}
		return false;
	}

	/** Hands the line to its error parsers in turn until one takes it; true when one did. */
	public boolean processLine(String line) {
		return processLine(line, parsers.toArray(new IErrorParser[0]));
	}

	public void generateMarker(IResource file, int lineNumber, String desc, int severity, String varName) {
		if (markerGenerator != null) {
			markerGenerator.addMarker(file, lineNumber, desc, severity, varName);
		}
	}

	/**
	 * The project file at the given project relative path, else the only project file with that
	 * name; null when there is none or more than one.
	 */
	public IFile findFileName(String fileName) {
		if (project == null || fileName == null || fileName.isEmpty()) {
			return null;
		}
		Path path = new Path(fileName);
		if (!path.isAbsolute()) {
			IFile file = project.getFile(path);
			if (file.exists()) {
				return file;
			}
		}
		String name = path.lastSegment();
		List<IFile> found = new ArrayList<>();
		try {
			project.accept(resource -> {
				if (resource instanceof IFile && resource.getName().equals(name)) {
					found.add((IFile) resource);
				}
				return true;
			});
		} catch (CoreException e) {
			return null;
		}
		return found.size() == 1 ? found.get(0) : null;
	}
}
