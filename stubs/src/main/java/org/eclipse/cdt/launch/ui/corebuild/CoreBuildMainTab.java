/* Stand-in for Eclipse CDT's launch UI (org.eclipse.cdt.launch.ui.corebuild.CoreBuildMainTab): the main tab of a core build launch, naming the project the launch runs. */
package org.eclipse.cdt.launch.ui.corebuild;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the project a launch configuration maps to in one text field: initializeFrom shows the
 * first mapped resource's name if it is a project, and performApply maps the trimmed name back, or
 * clears the mapping when empty.
 */
public class CoreBuildMainTab extends AbstractLaunchConfigurationTab {

	private Text projectName;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		new Label(comp, SWT.NONE).setText("Project:"); //$NON-NLS-1$
		projectName = new Text(comp, SWT.BORDER);
		projectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		projectName.addModifyListener(e -> updateLaunchConfigurationDialog());
		setControl(comp);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		String name = ""; //$NON-NLS-1$
		try {
			IResource[] resources = configuration.getMappedResources();
			if (resources != null && resources.length > 0 && resources[0] instanceof IProject) {
				name = resources[0].getName();
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
		projectName.setText(name);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		String name = projectName.getText().trim();
		configuration.setMappedResources(name.isEmpty() ? null
				: new IResource[] { ResourcesPlugin.getWorkspace().getRoot().getProject(name) });
	}

	@Override
	public String getName() {
		return "Main"; //$NON-NLS-1$
	}
}
