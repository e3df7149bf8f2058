package com.velrator.cdt.ddsc.pinconfigurator.model;

import com.velrator.tools.pinconfigurator.api.IEditorInfoProvider;

import org.eclipse.ui.forms.editor.FormEditor;

/**
 * This class is used to query the Editor internals and will be used by pin Configurator for required information
 */
public class EditorInfoProvider implements IEditorInfoProvider {

	private FormEditor editor;
	private String pinPageId;

	public EditorInfoProvider(FormEditor editor, String pinPageId) {
		this.editor = editor;
		this.pinPageId = pinPageId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.tools.pinconfigurator.api.IEditorInfoProvider#isMultiPageEditor
	 * ()
	 */
	@Override
	public boolean isMultiPageEditor() {
		// Always true because the pin page lives inside a FormEditor with several pages.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.tools.pinconfigurator.api.IEditorInfoProvider#getParentPageId
	 * ()
	 */
	@Override
	public String getParentPageId() {
		return pinPageId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.tools.pinconfigurator.api.IEditorInfoProvider#getActivePageId
	 * ()
	 */
	@Override
	public String getActivePageId() {
		// Throws if the editor has no active page instance at the time of the call.
		return editor.getActivePageInstance().getId();
	}

}
