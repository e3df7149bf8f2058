/*
 * Opens a workspace file in the active workbench page and, when the editor is a text editor,
 * selects and reveals one whole line of it; with no active window or page nothing happens, and a
 * failure to open the editor or to resolve the line is logged instead of thrown.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import com.velrator.cdt.debug.trace.ui.TracePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Runs on the UI thread: opens the source file in its editor and selects the given line
 * (1-based).
 */
public class OpenEditorRunner implements Runnable {

	private final IFile file;
	private final int lineNumber;

	public OpenEditorRunner(IFile file, int lineNumber) {
		this.file = file;
		this.lineNumber = lineNumber;
	}

	@Override
	public void run() {
		// The workbench returns no active window when called off the UI thread, so the null check
		// below also covers being run on the wrong thread.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window != null ? window.getActivePage() : null;
		if (page == null) {
			return;
		}
		try {
			// Passing true activates the editor, giving it focus.
			IEditorPart editor = IDE.openEditor(page, file, true);
			// A line number of zero or less still opens the file but selects nothing.
			if (editor instanceof ITextEditor && lineNumber > 0) {
				ITextEditor textEditor = (ITextEditor) editor;
				IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
				// A line past the end of the document is skipped, so getLineInformation is never
				// asked for a missing line.
				if (document != null && lineNumber <= document.getNumberOfLines()) {
					IRegion line = document.getLineInformation(lineNumber - 1);
					textEditor.selectAndReveal(line.getOffset(), line.getLength());
				}
			}
		} catch (PartInitException | BadLocationException e) {
			TracePlugin.logError(e.getMessage(), e);
		}
	}
}
