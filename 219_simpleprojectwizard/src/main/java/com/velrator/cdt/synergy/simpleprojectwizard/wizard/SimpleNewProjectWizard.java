package com.velrator.cdt.synergy.simpleprojectwizard.wizard;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.simpleprojectwizard.Activator;
import com.velrator.cdt.synergy.simpleprojectwizard.pages.ISimpleWizardPage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Display;

/**
 * Project generating simple wizard.
 */
public abstract class SimpleNewProjectWizard extends SimpleWizardNoProgress {

	/**
	 * Pages are kept here and only handed to the base wizard when addPages runs.
	 */
	private List<IWizardPage> wizardPages = new ArrayList<IWizardPage>();

	String wizardStartingPageId = null;

	/**
	 * Constructor for the wizard. Set title.
	 *
	 * @param wizardTitle
	 *            The title of the wizard.
	 */
	public SimpleNewProjectWizard(String wizardTitle) {
		super(wizardTitle);
	}

	/**
	 * Sets the default page image of the wizard.
	 */
	protected void init() {

		// Decorate the wizard with an image.
		ImageDescriptor imagedescripNewWizardIcon = CommonUiUtils.getPluginImageDescriptor("icons/new_wiz.png", "com.velrator.cdt.synergy.simpleprojectwizard"); //$NON-NLS-1$ //$NON-NLS-2$

		if (imagedescripNewWizardIcon != null) {
			setDefaultPageImageDescriptor(imagedescripNewWizardIcon);
		}
	}

	@Override
	public final IWizardPage getStartingPage() {

		IWizardPage startingPage = null;

		// A null or empty id means the first registered page is used.
		if (wizardStartingPageId != null && !wizardStartingPageId.isEmpty()) {
			// Call the getWizardStartPage method with the starting page ID
			startingPage = getWizardPageById(wizardStartingPageId);
		}

		if (startingPage != null) {
			return startingPage;
		} else {
			// Else start on the first page
			return super.getStartingPage();
		}
	}


	public void setStartingPage(String wizardPageId) {
		this.wizardStartingPageId = wizardPageId;
	}

	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		return false;
	}

	/**
	 * Set the container i.e. dialog for the wizard.
	 *
	 * @param wizardContainer
	 *            The container for the wizard.
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {

		super.setContainer(wizardContainer);
	}

	/**
	 * Adds the provided page to the pages registered to the wizard.
	 *
	 * @param page
	 *            a page instance of type {@link ISimpleWizardPage}
	 */
	@Override
	public void addPage(IWizardPage page) {

		// The page is not registered with the base wizard yet; addPages does that later.
		wizardPages.add(page);
	}

	/**
	 * Adds the pages after the wizard has been added to a container.
	 */
	public void addPages() {
		// Add pages to the wizard
		for(IWizardPage wizardPage  : getWizardPages()) {
			// super.addPage registers the page with the base wizard, unlike the override above.
			super.addPage(wizardPage);
		}
	}

	/**
	 * Enumerates the pages of the wizard.
	 *
	 * @return a {@link List} instance containing all pages associated with the
	 *         wizard.
	 */
	private List<IWizardPage> getWizardPages() {

		return wizardPages;
	}

	/**
	 * Validates each wizard page
	 */
	public final void validatePages() {

		for(IWizardPage wizardPage  : getWizardPages()) {

			if (wizardPage instanceof ISimpleWizardPage) {
				ISimpleWizardPage simpleWizardPage = (ISimpleWizardPage) wizardPage;
				simpleWizardPage.validate();
			}
		}
	}

	/**
	 * Return a simple wizard page that was added to the wizard via the pageId
	 * provided
	 *
	 * @param pageId
	 *            the identifier
	 * @return the page with the matching identfier or null if no matching id is
	 *         found
	 */
	final public ISimpleWizardPage getWizardPageById(String pageId) {

		for(IWizardPage wizardPage  : getWizardPages()) {

			if (wizardPage instanceof ISimpleWizardPage) {
				ISimpleWizardPage simpleWizardPage = (ISimpleWizardPage) wizardPage;

				// A page that returns a null id, as a configuration page without a composite does,
				// only matches a null id.
				if (Objects.equals(simpleWizardPage.getPageId(), pageId)) {
					return simpleWizardPage;
				}
			}
		}

		return null;
	}

	/**
	 * Runs an empty generation operation in the wizard container.
	 */
	private IStatus performGenerate() {

		// The status array is never updated, and the method returns null whatever happens.
		final IStatus []status = { Status.OK_STATUS };
		
		try {
			getContainer().run(true, true, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					monitor.done();
				}
			});
		} catch (Exception e) {
			
			// Nothing so far
		}
		
		return null;
	}

	/**
	 * Run an operation that may take a long time, keeping the user interface responsive until it completes.
	 * 
	 * @param wizardPage	the page performing the operation. Only used for notification, but may not use.
	 * @param message		the message describing the operation
	 * @param runnable  	the operation to run
	 */
	public void runOperation(ISimpleWizardPage wizardPage, final String message , Runnable runnable) {

		// Start a job, polling for completion
		OperationJob job = new OperationJob(wizardPage, message, runnable);
		job.schedule();  
		  
		// Wait for completion;
		Display display = getShell().getDisplay();
        // Events keep being dispatched so the UI stays responsive while the job runs; the loop
        // also ends if the shell is disposed.
        while (getShell() != null && !getShell().isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
            // The flag is checked only after an event or wake-up. If the runnable throws, the job
            // sets done too and wakes the loop.
            if( job.isDone()) {
            	break;
            }
        }
	}

	/**
	 * Job that runs a page operation in the background.
	 */
	private class OperationJob extends Job {

		private ISimpleWizardPage page;
		private Runnable runnable; 
		private String message;
		private boolean done = false;
		
		/**
		 * Initialize to a specific job
		 * 
		 * @param page		the wizard page (may or may not be relevant to the operation, but may be needed)
		 * @param message	the message describing the operation
		 * @param runnable  the operation
		 */
		public OperationJob(ISimpleWizardPage page, String message, Runnable runnable) {
			super("Page Operation Job");
			this.page = page;
			this.message = message;
			this.runnable = runnable;
			// A system job does not appear in the progress UI.
			setSystem( true );
		}
		
		/**
		 * 
		 * @return true if completed, false if not completed or not started
		 */
		public boolean isDone() {
			return this.done;
		}

		/**
		 * Run method for the job.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			
			try {
				// This syncExec blocks the job until the UI thread handles it; the loop in
				// runOperation keeps dispatching so that can happen.
				getShell().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
					}
				});
				
				// Perform the operation
				runnable.run();
				// Also set in the catch below when the runnable throws.
				done = true;
				
				getShell().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
					}
				});
			} catch (Exception e) {
				done = true;
				getShell().getDisplay().wake();
				return new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e);
			}

			return Status.OK_STATUS; 
		}
	}
	
}
