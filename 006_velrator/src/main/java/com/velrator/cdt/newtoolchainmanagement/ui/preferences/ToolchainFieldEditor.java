package com.velrator.cdt.newtoolchainmanagement.ui.preferences;

import com.velrator.cdt.newtoolchainmanagement.ui.ToolchainCheckboxViewer;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor that shows the registered toolchains in a {@link ToolchainCheckboxViewer}. The
 * viewer applies its changes to the toolchain manager itself, so nothing is kept in the
 * preference store.
 */
public class ToolchainFieldEditor extends FieldEditor {

	private Composite composite;
	private ToolchainCheckboxViewer viewer;

	public ToolchainFieldEditor(Composite parent) {
		init("toolchainManagement.toolchains", ""); //$NON-NLS-1$ //$NON-NLS-2$
		createControl(parent);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) composite.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = numColumns;
		composite.setLayoutData(gd);
		viewer = new ToolchainCheckboxViewer(composite);
	}

	@Override
	protected void doLoad() {
		viewer.getTreeViewer().refresh();
	}

	@Override
	protected void doLoadDefault() {
		viewer.getTreeViewer().refresh();
	}

	@Override
	protected void doStore() {
	}

	@Override
	public int getNumberOfControls() {
		return 1;
	}
}
