package com.velrator.cdt.synergy.navigableprojectwizard.wizard;

import com.velrator.cdt.synergy.navigableprojectwizard.pages.INavigableWizardPage;
import com.velrator.cdt.synergy.navigableprojectwizard.utils.CommonUiUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents an Eclipse wizard that allows the use of custom pages. 
 * 
 */
public class NavigableNewProjectWizard extends Wizard implements INewWizard {


  // Wizard pages in the order they were added.
  private ArrayList <INavigableWizardPage> wizardPages = new ArrayList <INavigableWizardPage> ();

  // Id of the starting page.
  String wizardStartingPageId = null;

  /*
   * (non-Javadoc)
   * Constructor.
   */
  public NavigableNewProjectWizard(String wizardTitle) {

    // The wizard's own progress monitor is not used.
    setNeedsProgressMonitor(false);

    // Set wizard title, if it was provided.
    if (wizardTitle != null) {
      // Without a title the window keeps the default title from the Wizard superclass.
      setWindowTitle (wizardTitle);
    } // end if
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
   * org.eclipse.jface.viewers.IStructuredSelection)
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {

    // Set default window icon.
    ImageDescriptor imagedescripNewWizardIcon = CommonUiUtils.getPluginImageDescriptor("icons/new_wiz.png", "com.velrator.cdt.synergy.navigableprojectwizard"); 
    // If the icon cannot be found, the default page image is left unset rather than failing.
    if (imagedescripNewWizardIcon != null) {
      setDefaultPageImageDescriptor (imagedescripNewWizardIcon);
    }
  }


  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.wizard.Wizard#getStartingPage()
   */
  @Override
  public final IWizardPage getStartingPage() {

    IWizardPage startingPage = null;

    // If it's already set to something, return it.
    if (wizardStartingPageId != null && !wizardStartingPageId.isEmpty()) {
      // An id that matches no page gives null here, which leads to the default page below.
      startingPage = getWizardPageById (wizardStartingPageId);
    } // end if

    if (startingPage != null) {
      return startingPage;
    } // end if

    // Otherwise fall back to the default starting page
    return super.getStartingPage();
  }


  /*
   * (non-Javadoc)
   * Sets the starting page.
   */
  public void setStartingPage(String wizardPageId){
    wizardStartingPageId = wizardPageId;
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPageControls(Composite pageContainer) {
    // Call super.
    super.createPageControls(pageContainer);

    // Hide the ProgressMonitorPart of the wizard container.
    IWizardContainer container = getContainer();
    // The shell can be missing before the wizard is placed in a dialog, and then nothing is
    // hidden.
    if (container != null && container.getShell() != null) {
      Control children[] = container.getShell().getChildren();
      if (children != null && children.length > 0) {
        iterateChildrenForProgressPart(children);
      }
    }
  }


  /*
   * (non-Javadoc)
   * Override this method to provide a generic finish handling.
   */
  public boolean performFinish() {
    // Subclasses must override this, since returning false keeps the wizard open when Finish is
    // pressed.
    return false;
  }
  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.wizard.Wizard#setContainer(org.eclipse.jface.wizard
   * .IWizardContainer)
   */
  @Override
  public void setContainer(IWizardContainer wizardContainer) {
    super.setContainer(wizardContainer);

  }

  /**
   * Iterates recursively to hide the ProgressMonitorPart.
   * 
   * @param children An array of controls.
   * @return Returns true if the ProgressMonitorPart is hidden, otherwise false.
   */
  private boolean iterateChildrenForProgressPart(Control children[]) {
    // Initialize found progress monitor part flag.
    boolean foundAndRemoved = false;

    // Iterate children until the progress monitor part is found.
    for (Control control : children) {
      if (control instanceof ProgressMonitorPart) {
        ProgressMonitorPart part = (ProgressMonitorPart) control;
        // Excluding the part from the grid layout and giving it zero size frees its space; hiding
        // it alone would leave a gap.
        GridData gd = new GridData(0, 0, false, false, 0, 0);
        gd.exclude = true;
        part.setLayoutData(gd);
        part.setVisible(false);
        foundAndRemoved = true;
        // Only the first ProgressMonitorPart found is hidden.
        break;
      } else if (control instanceof Composite) {
        Composite c = (Composite) control;
        Control childrenComp[] = c.getChildren();
        if (childrenComp != null && childrenComp.length > 0) {
          // Each nested Composite is searched depth first, and the search stops as soon as one
          // branch reports success.
          foundAndRemoved = iterateChildrenForProgressPart(childrenComp);
          if (foundAndRemoved) {
            break;
          }
        }
      }
    }

    return foundAndRemoved;
  }


  /*
   * (non-Javadoc)
   * 
   * Adds the custom wizard page to an ArrayList.
   */
  @Override
  public void addPage(IWizardPage page) {
    // Add the page.
    wizardPages.add ((INavigableWizardPage) page);
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    // Add wizard pages.
    for (INavigableWizardPage wizardPage: getWizardPages()) {
      // This calls super so the page goes to the Wizard and is not stored again in wizardPages.
      super.addPage(wizardPage);
    } // end for (INavigableWizardPage...
  }


  /**
   * Returns the list of wizard pages.
   * @return The list of wizard pages.
   */
  private List<INavigableWizardPage> getWizardPages() {
    return wizardPages;
  }


  /*
   * (non-Javadoc)
   * This method will call validate() on each page. 
   */
  public final void validatePages() {

    for (INavigableWizardPage wizardPage: getWizardPages()) {
      wizardPage.validate ();
    }
  }


  /**
   * Given the page ID, it returns the wizard page.
   * @param pageId The page id to look for.
   * @return The wizard page, otherwise null if not found.
   */
  public final INavigableWizardPage getWizardPageById (String pageId) {

    // From the wizard pages, find the page with the required id.
    for (INavigableWizardPage wizardPage: getWizardPages()) {
      // A page whose id is null throws here, and if ids repeat, the earliest added page wins.
      if (wizardPage.getPageId().equals(pageId)) {
        return wizardPage;
      }
    }

    return null;
  }

  /**
   * Runs an empty operation in the wizard container.
   * @return Always null.
   */
  private IStatus performGenerate() {
    final IStatus[] status = { Status.OK_STATUS };
    try {

      // The runnable only ends the monitor, and any failure is ignored; the method returns null,
      // not status.
      getContainer().run(true, true, new IRunnableWithProgress() {

              public void run(final IProgressMonitor monitor)
                  throws InvocationTargetException, InterruptedException {
                // Shutdown the progress so the border will not prevent mouse
                // clicks.
                monitor.done();
              }
            });
    } catch (Exception ex) {
      // nothing
    }

    return null;
  }
  /**
   * A system job that runs the given runnable in the background.
   * 
   *
   */
  private class OperationJob extends Job {
    private String message;
    private Runnable runnable;
    private INavigableWizardPage page;
    private boolean done = false;

    public OperationJob(INavigableWizardPage page, String message, Runnable runnable) {
      super("Page Operation Job");
      this.page = page;
      this.message = message;
      this.runnable = runnable;
      // A system job stays out of the progress views.
      this.setSystem(true);
    }

    public boolean isDone() {
      return done;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IStatus run(IProgressMonitor monitor) {
      try {
        // These empty syncExec calls block until the UI thread has handled all earlier queued
        // work.
        getShell().getDisplay().syncExec(new Runnable() {

          /*
           * (non-Javadoc)
           * 
           * @see java.lang.Runnable#run()
           */
          @Override
          public void run() {
          }
        });
        // The runnable runs on the job thread, so any widget access inside it needs its own
        // syncExec.
        runnable.run();
        done = true;

        getShell().getDisplay().syncExec(new Runnable() {

          /*
           * (non-Javadoc)
           * 
           * @see java.lang.Runnable#run()
           */
          @Override
          public void run() {
          }
        });
      } catch (Exception e) {
        // Let the waiting loop in runOperation end.
        done = true;
        getShell().getDisplay().wake();
        return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.navigableprojectwizard", e.getMessage(), e); //$NON-NLS-1$
      }
      return Status.OK_STATUS;
    }


  }

  /**
   * 
   * Blocks the caller by scheduling a job and pumping UI messages 
   * until the job is completed. 
   * @param page The wizard page running the operation.
   * @param message The operation message.
   * @param runnable The operation to run.
   */
  public void runOperation(INavigableWizardPage page, String message, Runnable runnable) {
    OperationJob job = new OperationJob(page, message, runnable);
    job.schedule();
    Display display = getShell().getDisplay();
    // The loop keeps the UI responsive while waiting, and it also ends if the shell is disposed
    // before the job finishes.
    while (getShell() != null && !getShell().isDisposed()) {
      if (! display.readAndDispatch ())
        display.sleep ();
      // The flag is checked only after an event is handled or sleep wakes; the job wakes the
      // display once it is done, also when the runnable throws.
      if (job.isDone())
        break;
    }
  }

}
