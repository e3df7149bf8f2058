/* Stand-in for the Eclipse tools templates UI (org.eclipse.tools.templates.ui.NewWizard): lists the templates contributed to org.eclipse.tools.templates.ui.templates that carry one of the given tags, and on finish opens the chosen template's own wizard. Only the members that are called. */
package org.eclipse.tools.templates.ui;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewWizard extends Wizard implements INewWizard {
	private static final String TEMPLATES_EXTENSION_POINT = "org.eclipse.tools.templates.ui.templates"; //$NON-NLS-1$

	private final java.util.List<String> tags;
	private final java.util.List<IConfigurationElement> templates = new ArrayList<>();
	private IWorkbench workbench;
	private IStructuredSelection selection;
	private List templateList;

	private String templateSelectionPageTitle;

	public NewWizard(String... tags) {
		this.tags = Arrays.asList(tags);
	}

	protected void setTemplateSelectionPageTitle(String title) {
		this.templateSelectionPageTitle = title;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		templates.clear();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null) {
			return;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(TEMPLATES_EXTENSION_POINT)) {
			if ("template".equals(element.getName()) && hasTag(element)) { //$NON-NLS-1$
				templates.add(element);
			}
		}
	}

	private boolean hasTag(IConfigurationElement template) {
		if (tags.isEmpty()) {
			return true;
		}
		for (IConfigurationElement ref : template.getChildren("tagReference")) { //$NON-NLS-1$
			if (tags.contains(ref.getAttribute("id"))) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	@Override
	public void addPages() {
		addPage(new WizardPage("templates") { //$NON-NLS-1$
			@Override
			public void createControl(Composite parent) {
				templateList = new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
				for (IConfigurationElement template : templates) {
					templateList.add(template.getAttribute("label")); //$NON-NLS-1$
				}
				if (!templates.isEmpty()) {
					templateList.select(0);
				}
				setControl(templateList);
				setTitle(templateSelectionPageTitle);
				setPageComplete(!templates.isEmpty());
			}
		});
	}

	@Override
	public boolean performFinish() {
		int index = templateList == null ? -1 : templateList.getSelectionIndex();
		if (index < 0) {
			return false;
		}
		try {
			Object wizard = templates.get(index).createExecutableExtension("wizard"); //$NON-NLS-1$
			if (wizard instanceof INewWizard) {
				((INewWizard) wizard).init(workbench, selection);
			}
			if (wizard instanceof IWizard) {
				Display display = getShell().getDisplay();
				// The chosen template's wizard opens in a dialog of its own once this one has
				// finished, while in the Tools Templates UI that wizard's pages follow the
				// selection page in the same dialog.
				display.asyncExec(() -> new WizardDialog(display.getActiveShell(), (IWizard) wizard).open());
			}
			return true;
		} catch (CoreException e) {
			return false;
		}
	}
}
