/*
 * Adapts a form editor to the pin configurator's editor-info interface. It always reports a
 * multi-page editor, returns the pin page id fixed at construction, and reads the active page id
 * from the editor on each call.
 */
package com.velrator.cdt.synergy.pinconfigurator.model;

import com.velrator.tools.pinconfigurator.api.IEditorInfoProvider;

import org.eclipse.ui.forms.editor.FormEditor;

public class EditorInfoProvider implements IEditorInfoProvider {

	private FormEditor editor;
	private String pinPageId;

	public EditorInfoProvider(FormEditor editor, String pinPageId) {
		this.editor = editor;
		this.pinPageId = pinPageId;
	}

	@Override
	public boolean isMultiPageEditor() {
		// it's always multi page form editor
		return true;
	}

	@Override
	public String getParentPageId() {
		return this.pinPageId;
	}

	@Override
	public String getActivePageId() {
		return editor.getActivePageInstance().getId();
	}
}
