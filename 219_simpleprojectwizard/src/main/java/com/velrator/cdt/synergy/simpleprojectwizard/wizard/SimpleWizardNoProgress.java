package com.velrator.cdt.synergy.simpleprojectwizard.wizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;

/**
 * Sub-class of {@link TemplateWizard}
 *
 * This is class is being used to supress the progress bar and hide it.
 */
public abstract class SimpleWizardNoProgress extends TemplateWizard implements IGenerator {

	/**
	 * Constructor for the wizard.
	 *
	 * @param wizardTitle the title of the wizard (pages can override to set the
	 *            title their own way)
	 */
	public SimpleWizardNoProgress(String wizardTitle) {

		// This has to be set before the container is built, so the dialog starts without a
		// progress area.
		setNeedsProgressMonitor(false);

		if (wizardTitle != null) {
			setWindowTitle(wizardTitle);
		}
	}

	/**
	 * Creates page controls and hides the progress monitor part of the container.
	 *
	 * @param pageContainer composite to parent the controls of the wizard.
	 */
	@Override
	public void createPageControls(Composite pageContainer) {

		// Create controls - allow over-riding
		super.createPageControls(pageContainer);

		IWizardContainer container = getContainer();
		// The container can be missing or unshelled before the wizard is placed in a dialog, so
		// the search is skipped then.
		if (container != null && container.getShell() != null) {
			Control ctrlsChildren [] = container.getShell().getChildren();

			if(ctrlsChildren!=null && ctrlsChildren.length > 0)
			{
				iterateChildrenForProgressPart(ctrlsChildren);
			}
		}

	}

	@Override
	protected IGenerator getGenerator() {

		// This wizard acts as its own generator
		return this;
	}

	@Override
	public void generate(IProgressMonitor monitor) throws CoreException {
		// No generation is performed here.
	}

	/**
	 * Locate and hide the progress monitor part (not required)
	 *
	 * @param ctrlsChildren the controls to search, recursively
	 * @return true if a progress monitor part was found and hidden
	 */
	private boolean iterateChildrenForProgressPart(Control[] ctrlsChildren) {
		boolean foundAndRemoved = false;

		for(Control cChild : ctrlsChildren) {

			if(cChild instanceof ProgressMonitorPart) {

				ProgressMonitorPart progressPart = (ProgressMonitorPart)cChild;

				 // A zero-size hint alone still leaves space; exclude=true removes the part from
				 // its GridLayout. This only applies if the parent uses a GridLayout.
				 GridData gd = new GridData(0, 0, false, false, 0, 0);
				gd.exclude=true;
				progressPart.setLayoutData(gd);
				progressPart.setVisible(false);
				foundAndRemoved = true;
				// Only the first ProgressMonitorPart found in a depth-first search is hidden.
				break;

			} else if(cChild instanceof Composite) {
				// Iterate
				Composite c = (Composite)cChild;
				Control ctrlsChildrenLevel2 [] = c.getChildren();

				if(ctrlsChildrenLevel2!=null && ctrlsChildrenLevel2.length > 0) {

					// Recursion is as deep as the widget tree, and it stops as soon as a nested
					// match is found.
					foundAndRemoved = iterateChildrenForProgressPart(ctrlsChildrenLevel2);

					if (foundAndRemoved) {
						break; // Early exit
					}
				}
			}
		}

		return foundAndRemoved;
	}

}
