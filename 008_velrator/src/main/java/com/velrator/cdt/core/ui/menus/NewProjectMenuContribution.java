/*
 * Builds a dynamic menu entry that opens a cascade of project templates and launches the matching
 * creation wizard. getContributionItems creates one item once and caches it. Each time the menu is
 * shown, fill puts the cascade at the top, scans the template extension point for tag elements
 * whose label starts with the prefix, and adds one entry per tag id, sorted by label. Selecting an
 * entry opens a NewWizard given that tag, inside a dialog whose title carries the template label.
 */
package com.velrator.cdt.core.ui.menus;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tools.templates.ui.NewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

/**
 *
 * Contribution item that adds a sub menu with the Velrator project templates
 *
 */
@SuppressWarnings("restriction")
public class NewProjectMenuContribution extends CompoundContributionItem implements IWorkbenchContribution {
	private static final String TEMPLATE_TAG_NAME = "tag";

	private static final String VELRATOR_PREFIX = "Velrator";

	private static final String ID_ATTRIBUTE = "id";

	private static final String LABEL_ATTRIBUTE = "label";

	private static final String CONTRIBUTION_ID = "com.velrator.cdt.core.ui.menus.NewProjectMenuContributionId";

	private static final String TEMPLATE_EXTENSION_POINT_ID = "org.eclipse.tools.templates.ui.templates";

	/**
	 * Passes the tag ids straight to NewWizard's constructor; openTemplateWizard supplies a single
	 * tag.
	 */
	private static class NewProjectWizard extends NewWizard {
		public NewProjectWizard(String... tags) {
			super(tags);
		}
	}

	/**
	 * Stays null until the first getContributionItems call and is reused afterwards; callers get a
	 * clone, so they cannot replace the cached entries.
	 */
	private IContributionItem[] contributionItems = null;

	@Override
	public void initialize(IServiceLocator serviceLocator) {
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		if (contributionItems != null)
			return contributionItems.clone();

		contributionItems = createContributionItem();
		return contributionItems.clone();
	}

	private IContributionItem[] createContributionItem() {

		return new IContributionItem[] { new ContributionItem(CONTRIBUTION_ID) {
			@Override
			public void fill(Menu menu, int index) {

				// The cascade is inserted at position 0 whatever index is passed, so it is the
				// first entry of the menu; the submenu is rebuilt from the registry on every fill.
				MenuItem newProjectMenuItem = new MenuItem(menu, SWT.CASCADE, 0);
				newProjectMenuItem.setText(Messages.NewVelratorProjectMenuText);
				Menu subMenu = new Menu(newProjectMenuItem);
				newProjectMenuItem.setMenu(subMenu);
				addNewProjectSubMenuItems(subMenu);
			}
		} };
	}

	private void addNewProjectSubMenuItems(Menu subMenu) {
		/*
		 * Populate the sub-menu with the available project templates found on the
		 * extension point of org.eclipse.tools.templates.ui.templates
		 */
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] templateConfigurationElements = reg
				.getConfigurationElementsFor(TEMPLATE_EXTENSION_POINT_ID);

		// The map is keyed by tag id, so a later tag element with the same id replaces the label
		// of an earlier one.
		Map<String, String> templates = new HashMap<>();

		for (IConfigurationElement template : templateConfigurationElements) {
			if (isVelratorProjectTemplate(template)) {
				String label = template.getAttribute(LABEL_ATTRIBUTE);
				String templateTag = template.getAttribute(ID_ATTRIBUTE);

				templates.put(templateTag, label);
			}
		}

		// With no matching tags, the cascade is left with an empty submenu.
		if (!templates.isEmpty()) {
			// Entries are ordered by label in natural string order, so for the labels "Velrator B"
			// and "Velrator A" the A template comes first.
			List<Map.Entry<String, String>> sortedTemplates = templates.entrySet().stream()
					.sorted(Map.Entry.comparingByValue()).toList();

			for (Map.Entry<String, String> entry : sortedTemplates) {
				createNewProjectMenuItem(subMenu, entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Checks to see that this a Velrator Project template
	 *
	 * Just test on tag with Velrator, assumes that the tag Velrator is used
	 * exclusively for Velrator owned projects.
	 */
	private boolean isVelratorProjectTemplate(IConfigurationElement template) {
		// Only top-level "tag" elements count, and the "Velrator" prefix match is case-sensitive.
		String name = template.getName();
		if (TEMPLATE_TAG_NAME.equals(name)) {
			String label = template.getAttribute(LABEL_ATTRIBUTE);
			if (label != null && label.startsWith(VELRATOR_PREFIX)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create Menu Item
	 */
	private void createNewProjectMenuItem(Menu parentMenu, String templateTag, String label) {
		MenuItem item = new MenuItem(parentMenu, SWT.NONE);
		item.setText(label);

		item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog's parent is whichever shell of the display is active at the moment of
				// selection.
				openTemplateWizard(templateTag, label, e.widget.getDisplay().getActiveShell());
			}
		});
	}

	/**
	 * Open determined template wizard for user to provide necessary data to create a
	 * new Velrator project
	 */
	private void openTemplateWizard(String templateTag, String templateLabel, Shell parentShell) {

		NewWizard wizard = new NewProjectWizard(templateTag);
		wizard.setWindowTitle(Messages.WizardWindowTitle);

		// init runs before the dialog is built, with the workbench and no selection.
		wizard.init(PlatformUI.getWorkbench(), null);

		WizardDialog wizarDialog = new WizardDialog(parentShell, wizard);
		wizarDialog.create();
		// setTitle comes after create because the dialog's title area exists only once create has
		// built its controls; the template label fills the MessageFormat placeholder in
		// WizardTitleFormat.
		wizarDialog.setTitle(MessageFormat.format(Messages.WizardTitleFormat, templateLabel));
		wizarDialog.open();
	}
}
