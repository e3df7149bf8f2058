package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input of the configuration editor: hands every IEditorInput call on to the wrapped input
 * and carries the FSP version that the editor is to be reopened with (null for none). Two inputs
 * are equal when their wrapped inputs are, so the workbench finds an open editor for the same file.
 */
public class DDSCEditorInput<T extends IEditorInput> implements IEditorInput {

	protected final T delegateInput;

	private String forcedFspVersion;

	public DDSCEditorInput(T delegateInput) {
		this(delegateInput, null);
	}

	public DDSCEditorInput(T delegateInput, String forcedFspVersion) {
		this.delegateInput = delegateInput;
		this.forcedFspVersion = forcedFspVersion;
	}

	public String getForceFspVersion() {
		return forcedFspVersion;
	}

	public void setForcedFspVersion(String forcedFspVersion) {
		this.forcedFspVersion = forcedFspVersion;
	}

	@Override
	public <A> A getAdapter(Class<A> adapter) {
		return delegateInput.getAdapter(adapter);
	}

	@Override
	public boolean exists() {
		return delegateInput.exists();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return delegateInput.getImageDescriptor();
	}

	@Override
	public String getName() {
		return delegateInput.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return delegateInput.getPersistable();
	}

	@Override
	public String getToolTipText() {
		return delegateInput.getToolTipText();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DDSCEditorInput<?>) {
			return Objects.equals(delegateInput, ((DDSCEditorInput<?>) obj).delegateInput);
		}
		return Objects.equals(delegateInput, obj);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(delegateInput);
	}
}
