package com.velrator.cdt.ddsc.simpleprojectwizard.wizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;

/**
 * Abstract Wizard without a progress monitor. Final classes provide:
 * 
 * <ul>
 * <li>Wizard header title.</li>
 * <li>Implementation (or not) of performFinish.</li>
 * <li>addPages method</li>
 * </ul>
 * 
 * The progress monitor part of the wizard container is hidden once the page
 * controls have been created.
 */
public abstract class SimpleWizardNoProgress extends TemplateWizard implements IGenerator {

    /**
     * Constructs the wizard without a progress monitor.
     * 
     * @param wizardTitle
     */
    public SimpleWizardNoProgress(final String wizardTitle) {
        // The container is built without a progress monitor; createPageControls also hides any
        // part that remains.
        setNeedsProgressMonitor(false);
        if (wizardTitle != null) {
            setWindowTitle(wizardTitle);
        }
    }

    /**
     * Creates the page controls, then hides the progress monitor part of the
     * wizard container.
     * 
     * @param pageContainer
     */
    @Override
    public void createPageControls(Composite pageContainer) {
        // set the composite as the parent for the page
        super.createPageControls(pageContainer);

        // find and hide the progress monitor part via the shell children
        IWizardContainer container = getContainer();
        // Without a container or shell nothing is hidden.
        if (container != null && container.getShell() != null) {
            Shell s = container.getShell();
            Control[] children = s.getChildren();
            if (children != null && children.length > 0) {
                // Searches the whole shell tree because the progress part's position in it is not
                // fixed.
                iterateChildrenForProgressPart(children);
            }
        }
    }

    /**
     * Ability to extend the generators.
     * 
     * @return The project generator.
     */
    protected IGenerator getGenerator() {
        // Subclasses may return a different generator; the default generate() does nothing.
        return this;
    }

    @Override
    public void generate(IProgressMonitor m) throws CoreException {

    }

    /**
     * Recursively iterate each control looking for the progress monitor part,
     * and hide the first one found.
     * 
     * @param children
     *            The children controls.
     * @return True if a progress monitor part was found and hidden.
     */
    private boolean iterateChildrenForProgressPart(Control children[]) {
        boolean foundAndRemoved = false;
        for (Control control : children) {
            if (control instanceof ProgressMonitorPart) {
                ProgressMonitorPart part = (ProgressMonitorPart) control;

                // Zero size combined with exclude=true means the hidden part takes no layout
                // space.
                GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false, 0, 0);
                gd.exclude = true; // excluded from the layout
                part.setLayoutData(gd);
                // Hidden rather than disposed, so the container's own references to the part stay
                // valid.
                part.setVisible(false);

                foundAndRemoved = true;
                // Only the first progress part found is hidden; the search stops there.
                break;
            } else if (control instanceof Composite) {
                Composite c = (Composite) control;
                Control[] childControls = c.getChildren();
                if (childControls != null && childControls.length > 0) {
                    // A depth-first search that stops as soon as any subtree reports a hit.
                    foundAndRemoved = iterateChildrenForProgressPart(childControls);
                    if (foundAndRemoved) {
                        break;
                    }
                }
            }
        }
        return foundAndRemoved;
    }

}
