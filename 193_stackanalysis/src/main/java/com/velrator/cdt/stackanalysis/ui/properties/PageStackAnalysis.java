/*
 * Project property page with one checkbox that controls whether a stack size file is generated.
 * createContents reads the stored flag from the project's preference node, performDefaults only
 * clears the checkbox, and performOk writes the flag, flushes it, then adds or removes the stack
 * analysis builder to match. createContents must run first, since it sets the project and checkbox
 * that the other methods use.
 */
package com.velrator.cdt.stackanalysis.ui.properties;

import com.velrator.cdt.stackanalysis.builder.StackAnalysisBuilderRegister;
import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * PageStackAnalysis class to get Stack Analysis Plugin properties.
 */
public class PageStackAnalysis extends PropertyPage {
	private static final String	STACK_ANALYSIS_NODE_ID		= "com.velrator.cdt.stackanalysis"; //$NON-NLS-1$
	/**
	 * Full key is the node id plus ".properties.GenStackSizeFile", stored inside the node of that
	 * same id.
	 */
	private static final String	KEY_GEN_STACK_SIZE_FILE		= STACK_ANALYSIS_NODE_ID + ".properties.GenStackSizeFile"; //$NON-NLS-1$
	private IProject			project;
	private Button				outStackInfoFileCheckbox;

	@Override
	protected Control createContents(Composite parent) {
		// Null when the page element cannot be adapted to a project; the helpers then skip reading
		// and writing.
		this.project = Adapters.adapt(getElement(), IProject.class, true);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		GridLayout layout = new GridLayout(1, true);
		composite.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);

		this.outStackInfoFileCheckbox = new Button(composite, SWT.CHECK);
		this.outStackInfoFileCheckbox.setText(LocalMessages.Property_outStackInfoFile);
		this.outStackInfoFileCheckbox.setToolTipText(LocalMessages.Property_outStackInfoFileTip);
		this.outStackInfoFileCheckbox.setSelection(getNodeBooleanValue(this.project, KEY_GEN_STACK_SIZE_FILE));

		return composite;
	}

	@Override
	protected void performDefaults() {
		// Only the widget changes; nothing is stored until performOk.
		this.outStackInfoFileCheckbox.setSelection(false);
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		setNodeBooleanValue(this.project, KEY_GEN_STACK_SIZE_FILE, this.outStackInfoFileCheckbox.getSelection());

		// Builder registration follows the checkbox even if saving the flag failed, since write
		// errors are only logged.
		if (this.outStackInfoFileCheckbox.getSelection()) {
			StackAnalysisBuilderRegister.addBuilder(this.project);
		} else {
			StackAnalysisBuilderRegister.removeBuilder(this.project);
		}

		return true;
	}

	/**
	 * Set boolean value
	 *
	 * @param project
	 * @param key
	 * @param value
	 */
	private void setNodeBooleanValue(IProject project, String key, boolean value) {
		if (project != null) {
			IEclipsePreferences prefNode = new ProjectScope(project).getNode(STACK_ANALYSIS_NODE_ID);
			try {
				if (prefNode != null) {
					prefNode.putBoolean(key, value);
					// Flush writes the value to the project's settings; a failure here or in
					// putBoolean is logged, not thrown.
					prefNode.flush();
				}
			} catch (Exception e) {
				Activator.logError("Cannot set node value", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Get boolean value
	 *
	 * @param project
	 * @param key
	 */
	private boolean getNodeBooleanValue(IProject project, String key) {
		boolean nodeValue = false;
		if (project != null) {
			IEclipsePreferences prefNode = new ProjectScope(project).getNode(STACK_ANALYSIS_NODE_ID);

			if (prefNode != null) {
				// Defaults to false when the key was never stored, as it also is when the project
				// is null.
				nodeValue = prefNode.getBoolean(key, false);
			}
		}
		return nodeValue;
	}
}
