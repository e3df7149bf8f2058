/* Stand-in for LSP4E (org.eclipse.lsp4e): helpers between workspace files, their text documents
 * and the URIs a language server knows them by. */
package org.eclipse.lsp4e;

import java.net.URI;
import java.nio.file.Paths;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;

public final class LSPEclipseUtils {

	private LSPEclipseUtils() {
	}

	/**
	 * The document of the file's text buffer; the buffer is connected when none is yet.
	 */
	public static IDocument getDocument(IResource resource) {
		if (!(resource instanceof IFile)) {
			return null;
		}
		ITextFileBufferManager manager = FileBuffers.getTextFileBufferManager();
		IPath path = resource.getFullPath();
		ITextFileBuffer buffer = manager.getTextFileBuffer(path, LocationKind.IFILE);
		if (buffer == null) {
			try {
				manager.connect(path, LocationKind.IFILE, new NullProgressMonitor());
			} catch (CoreException e) {
				ILog.of(LSPEclipseUtils.class).error("Cannot open " + path, e); //$NON-NLS-1$
				return null;
			}
			buffer = manager.getTextFileBuffer(path, LocationKind.IFILE);
		}
		return buffer == null ? null : buffer.getDocument();
	}

	/**
	 * The URI a language server knows the resource by, or null when it has no location.
	 */
	public static URI toUri(IResource resource) {
		URI uri = resource == null ? null : resource.getLocationURI();
		return uri == null ? null : normalize(uri);
	}

	/** The workspace file the document is the text of, or null. */
	public static IFile getFile(IDocument document) {
		ITextFileBuffer buffer = document == null ? null : FileBuffers.getTextFileBufferManager().getTextFileBuffer(document);
		IPath path = buffer == null ? null : buffer.getLocation();
		IFile file = path == null || path.segmentCount() < 2 ? null : ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		return file != null && file.exists() ? file : null;
	}

	static URI toUri(IDocument document) {
		ITextFileBuffer buffer = document == null ? null : FileBuffers.getTextFileBufferManager().getTextFileBuffer(document);
		return buffer == null || buffer.getFileStore() == null ? null : normalize(buffer.getFileStore().toURI());
	}

	/**
	 * File URIs in one form, so "file:/a" and "file:///a" name the same document.
	 */
	static URI normalize(URI uri) {
		return "file".equals(uri.getScheme()) ? Paths.get(uri).toUri() : uri; //$NON-NLS-1$
	}
}
