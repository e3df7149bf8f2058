/* Stand-in for Eclipse CDT's managed build UI (org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings):
 * the C/C++ build settings property page of a project. It hosts the tabs contributed to
 * org.eclipse.cdt.ui.cPropertyTab with this page as their parent (in the order of their weight),
 * shows them the project's active configuration, and on OK lets each apply its settings and saves
 * the project's build settings. As CDT's page works on a copy of the settings that Cancel drops,
 * Cancel puts back the option values the configuration had when the page was shown or last applied
 * (the tabs and the options' calculators write into the configuration itself). */
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Option;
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
	/** The own values of the configuration's options that Cancel puts back. */
	private final Map<Option, Object> kept = new HashMap<>();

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
		keepValues();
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
			keepValues();
		}
		return true;
	}

	@Override
	public boolean performCancel() {
		kept.forEach(Option::setProjectValue);
		return super.performCancel();
	}

	/** Keeps the own values of the options of the shown configuration's tool chain and tools. */
	private void keepValues() {
		kept.clear();
		IConfiguration cfg = ManagedBuildManager.getConfigurationForDescription(resDesc.getConfiguration());
		if (cfg == null) {
			return;
		}
		List<IHoldsOptions> holders = new ArrayList<>(List.of(cfg.getTools()));
		holders.add(cfg.getToolChain());
		for (IHoldsOptions holder : holders) {
			for (IOption option : holder.getOptions()) {
				if (option instanceof Option own) {
					kept.put(own, own.getOwnValue());
				}
			}
		}
	}
}
