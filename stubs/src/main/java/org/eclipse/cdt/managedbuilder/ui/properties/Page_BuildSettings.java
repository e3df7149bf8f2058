/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings):
 * the C/C++ build settings property page of a project. It hosts the tabs contributed to
 * org.eclipse.cdt.ui.cPropertyTab with this page as their parent (in the order of their weight),
 * shows them the project's active configuration, and on OK lets each apply its settings and saves
 * the project's build settings. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.newui.AbstractCPropertyTab;
import org.eclipse.cdt.ui.newui.ICPropertyProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.PropertyPage;

public class Page_BuildSettings extends PropertyPage implements ICPropertyProvider {

	private static final String ID = "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings"; //$NON-NLS-1$
	private static final String TABS = "org.eclipse.cdt.ui.cPropertyTab"; //$NON-NLS-1$

	private final List<AbstractCPropertyTab> tabs = new ArrayList<>();
	private IProject project;
	private ICResourceDescription resDesc;

	@Override
	protected Control createContents(Composite parent) {
		project = getElement().getAdapter(IProject.class);
		ICProjectDescription des = project == null ? null
				: CCorePlugin.getDefault().getProjectDescription(project, true);
		if (des == null || des.getActiveConfiguration() == null || ManagedBuildManager.getBuildInfo(project) == null) {
			Label label = new Label(parent, SWT.NONE);
			label.setText("This project is not a managed build project."); //$NON-NLS-1$
			return label;
		}
		resDesc = des::getActiveConfiguration;
		TabFolder folder = new TabFolder(parent, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(TABS);
		Arrays.sort(elements, Comparator.comparing(e -> String.valueOf(e.getAttribute("weight")))); //$NON-NLS-1$
		for (IConfigurationElement element : elements) {
			if (ID.equals(element.getAttribute("parent"))) { //$NON-NLS-1$
				addTab(folder, element);
			}
		}
		return folder;
	}

	/** Makes the tab of the element and shows it when it can be shown for this project. */
	private void addTab(TabFolder folder, IConfigurationElement element) {
		try {
			AbstractCPropertyTab tab = (AbstractCPropertyTab) element.createExecutableExtension("class"); //$NON-NLS-1$
			TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(element.getAttribute("name")); //$NON-NLS-1$
			Composite composite = new Composite(folder, SWT.NONE);
			composite.setLayout(new GridLayout(1, false));
			item.setControl(composite);
			tab.createControls(composite, this);
			if (tab.canBeVisible()) {
				tabs.add(tab);
			} else {
				item.dispose();
				composite.dispose();
			}
		} catch (CoreException | RuntimeException e) {
			ILog.of(Page_BuildSettings.class).error("The build settings tab " + element.getAttribute("class") //$NON-NLS-1$ //$NON-NLS-2$
					+ " cannot be shown", e); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isForProject() {
		return true;
	}

	@Override
	public ICResourceDescription getResDesc() {
		return resDesc;
	}

	@Override
	protected void performDefaults() {
		tabs.forEach(tab -> tab.handleTabEvent(AbstractCPropertyTab.DEFAULTS, null));
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		tabs.forEach(tab -> tab.handleTabEvent(AbstractCPropertyTab.OK, null));
		if (project != null && !tabs.isEmpty()) {
			ManagedBuildManager.saveBuildInfo(project, true);
		}
		return true;
	}
}
