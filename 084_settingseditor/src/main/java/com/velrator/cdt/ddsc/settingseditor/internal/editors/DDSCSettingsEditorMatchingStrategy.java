/*
 * Decides whether an already open editor shows the given input, so the workbench can reuse it. A
 * match needs, in order, the expected configuration file name, and a persistable input whose
 * factory id equals the editor's. The input must also be a FileEditorInput, the editor name must
 * start with the bracketed project name, and the inputs must be equal. Subclasses change only the
 * file name, through getFileName.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.settingseditor.Activator;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

@SuppressWarnings("restriction")
public class DDSCSettingsEditorMatchingStrategy implements IEditorMatchingStrategy {

	@Override
	public boolean matches(IEditorReference editorRef, IEditorInput input) {
		String name = input.getName();
		IPersistableElement persistable = input.getPersistable();
		if(name == null || persistable == null) {
			return false;
		}
		
		if(!name.equals(getFileName())) {
			return false;
		}
		
		String id = persistable.getFactoryId();
		if(id == null || !id.equals(editorRef.getFactoryId())) {
			return false;
		}

		if(input instanceof FileEditorInput) {
			IFile file = ((FileEditorInput)input).getFile();
			// For example, a file in project Demo matches only editors whose name begins with
			// [Demo].
			if(!editorRef.getName().startsWith("[" + file.getProject().getName() + "]")) { //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			
			try {
				return input.equals(editorRef.getEditorInput());
			} catch (PartInitException e) {
				// If the editor's input cannot be restored, the error is logged and the result
				// counts as no match.
				Activator.logException(e);
			}
		}
		
		return false;
	}
	
	protected String getFileName() {
		return CommonProjectUtils.getProjectConfigurationFileName();
	}
}
