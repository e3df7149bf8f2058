package com.velrator.cdt.synergy.settingseditor.internal.editors;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.settingseditor.Activator;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Matching Strategy for the settings editor.
 *
 */
public class SynergySettingsEditorMatchingStrategy implements IEditorMatchingStrategy {

	@Override
	public boolean matches(IEditorReference editorRef, IEditorInput input) {

		String				name = input.getName();
		IPersistableElement	persistable = input.getPersistable();

		// Inputs that cannot be persisted or have no name are never matched with an open editor.
		if (name == null || persistable == null) {
			return false;
		}
		
		if (!name.equals(CommonProjectUtils.getProjectConfigurationFileName())) {	// Is input the project configuration file?
			return false;
		}
		
		String		id = persistable.getFactoryId();
		
		// The factory IDs must agree before the editor titles are compared.
		if (id == null || !id.equals(editorRef.getFactoryId())) { // Is input for an editor?
			return false;
		}
		
		// Only consider editors whose title starts with the input's project name in brackets
		if (input instanceof FileEditorInput) {
			IFile file = ((FileEditorInput)input).getFile();
			// The bracketed project prefix lets configuration files with the same name in
			// different projects open in separate editors.
			if (editorRef.getName().startsWith("[" + file.getProject().getName() + "]")) {
				try {
					// Fetching the editor's input may restore the editor; if that fails, the error
					// is logged and the result is no match.
					return (input.equals(editorRef.getEditorInput()));
				} catch (PartInitException e) {
					Activator.logException(e);
				}
			}
		}
		
		return false;
	}
}
