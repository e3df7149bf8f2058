/*
 * Wraps a file editor input so it can travel as a DDSCEditorInput carrying an optional new FSP
 * version while still acting as an IFileEditorInput. The file and storage calls go straight to the
 * wrapped input.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IFileEditorInput;

public class DDSCFileEditorInput extends DDSCEditorInput<IFileEditorInput> implements IFileEditorInput {

	/**
     * Creates an instance of a <code>IFileEditorInput</code>
     */
    public DDSCFileEditorInput(IFileEditorInput delegateInput) {
    	// Passing null means no new version is given.
    	this(delegateInput, null);
    }
    
    public DDSCFileEditorInput(IFileEditorInput delegateInput, String newFSPVersion) {
    	super(delegateInput, newFSPVersion);
    }
    
	@Override
	public IStorage getStorage() throws CoreException {
		return delegateInput.getStorage();
	}

	@Override
	public IFile getFile() {
		return delegateInput.getFile();
	}
}
