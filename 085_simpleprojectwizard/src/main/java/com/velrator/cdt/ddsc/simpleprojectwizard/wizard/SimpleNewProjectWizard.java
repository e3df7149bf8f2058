package com.velrator.cdt.ddsc.simpleprojectwizard.wizard;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.simpleprojectwizard.pages.ISimpleWizardPage;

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
 * Base project wizard class. Inheritor's responsibilities:
 * <ul>
 * <li>Wizard title</li>
 * <li>Pages added during addPages()</li>
 * </ul>
 * 
 * <p/>
 * Wizard runs the runOperation executions from wizard pages in a job.
 * 
 */
@Deprecated
public abstract class SimpleNewProjectWizard extends SimpleWizardNoProgress {
	
	// Wizard pages
	private List<IWizardPage> wizardPages = new ArrayList<IWizardPage>(); // Page list (no getPages on wizard to use)
	/**
	 * Package-private; null or empty means the default starting page is used.
	 */
	String wizardStartingPageId = null;
	
	/**
	 * Wizard constructor.
	 */
	public SimpleNewProjectWizard(final String wizardTitle) {
		super(wizardTitle);
	}
	
	/**
	 * Initialise the new wizard.
	 */
	protected void init() {
		
		final ImageDescriptor imagedescripNewWizardIcon = CommonUiUtils
				.getPluginImageDescriptor("icons/new_wiz.png", "com.velrator.cdt.ddsc.simpleprojectwizard");
		if (imagedescripNewWizardIcon != null) {
			setDefaultPageImageDescriptor(imagedescripNewWizardIcon);
		}
	}
	
	/**
	 * Get the starting page.
	 * 
	 * Overrides the super. Depending on the path select
	 * by the user, we want to start on different pages.
	 */
	@Override
	public final IWizardPage getStartingPage() {
		
		IWizardPage startingPage = null;
		// An unknown id also falls back to the superclass starting page.
		if (wizardStartingPageId != null && !wizardStartingPageId.isEmpty()) {
			// Get the start page from the PageId
	    	startingPage = getWizardPageById(wizardStartingPageId);
		}
		if (startingPage != null) {
			return startingPage;
		}
		return super.getStartingPage();
	}
	
	/**
	 * Set the wizard page that is to be the start page.
	 * 
	 * @param wizardPageId
	 */
	public void setStartingPage(final String wizardPageId) {
		wizardStartingPageId = wizardPageId;
	}
	
	/**
	 * Process performFinish.
	 * @return Always false here.
	 */
	@Override
	public boolean performFinish() {
		// Returning false keeps the wizard open; subclasses override to finish.
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setContainer(IWizardContainer wizardContainer) {
		super.setContainer(wizardContainer);
	}
	
    /**
     * Add a wizard page to the list of wizard pages.
     */
    @Override
    public void addPage (IWizardPage page) {
    	// Pages are only collected here; they reach the JFace wizard when addPages() runs.
    	getWizardPages().add(page);
    }
    
    /**
     * Add all wizard pages to the Wizard.
     * Must be called before the wizard UI is shown.
     */
    public void addPages() {
    	for (IWizardPage wizardPage : getWizardPages()) {
			// super.addPage bypasses the override above, so pages are not added to the list a
			// second time.
			super.addPage(wizardPage);
		}
    }
    
    /**
     * The wizard pages List holder
     * 
     * @return The list of pages added to the wizard.
     */
    private List<IWizardPage> getWizardPages() {
		return wizardPages;
	}
    
    /**
     * Cause all SimpleWizardPage pages to validate.
     */
    public final void validatePages() {
    	for (final IWizardPage wizardPage : getWizardPages()) {
			if (wizardPage instanceof ISimpleWizardPage) {
                ISimpleWizardPage simpleWizardPage = (ISimpleWizardPage) wizardPage;
                simpleWizardPage.validate();
			}
		}
    }
    
    /**
     * Gets a wizard page by id. NOTE: This uses the pages held in the wizard page list.
     * 
     * @param pageId
     * @return The page.
     */
    public final ISimpleWizardPage getWizardPageById(final String pageId) {
    	
    	// The first page with a matching id wins. A listed page whose getPageId() is null only
    	// matches a null id.
    	for (final IWizardPage wizardPage : getWizardPages()) {
			if (wizardPage instanceof ISimpleWizardPage) {
                ISimpleWizardPage simpleWizardPage = (ISimpleWizardPage) wizardPage;
                if (Objects.equals(simpleWizardPage.getPageId(), pageId)) {
                	return simpleWizardPage;
                }
			}
		}
    	return null;
    }
    
    /**
     * Runs a runnable in the wizard container that only finishes its monitor.
     */
    @SuppressWarnings("unused")
	private IStatus performGenerate() {
        // This status is never returned; the method always returns null and swallows any exception
        // from run.
        final IStatus [] status = { Status.OK_STATUS };
        try {
            getContainer().run(true, true /* cancelable */, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.done();
                }
            });
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Run job on passed wizard page, showing the operation message and executing the runnable. 
     * 
     * @param wizardPage
     * @param message
     * @param runnable
     */
    public void runOperation(ISimpleWizardPage wizardPage, String message, Runnable runnable) {
    	// run the operation in a job and process UI events until it is done
    	OperationJob job = new OperationJob(wizardPage, message, runnable);
    	// Blocks the caller while still pumping UI events, so the UI stays responsive and the
    	// runnable may use syncExec without deadlock.
    	job.schedule();
		Display display = getShell().getDisplay();
    	// The loop also ends if the shell is disposed before the job completes.
    	while (getShell() != null && !getShell().isDisposed()) {
    		if (!display.readAndDispatch()) {
    			display.sleep();
    		}
    		// Checked after dispatching, so the loop stops on the first wake-up following
    		// completion.
    		if (job.isDone()) {
    			break;
    		}
    	}
    }
    
    /**
     * The Job used to execute the operation.
     */
    private class OperationJob extends Job {

		/**
		 * The page and message are stored but never read by run().
		 */
		private ISimpleWizardPage page;
		private Runnable runnable;
		private String message;
		private boolean done = false;
    	
    	/**
    	 * OperationJob job to execute the runnable.
    	 * 
    	 * @param page
    	 * @param message
    	 * @param runnable
    	 */
    	public OperationJob(ISimpleWizardPage page, String message, Runnable runnable) {
    		super("Page Operation Job");
    		this.page = page;
    		this.message = message;
    		this.runnable = runnable;
    		// A system job is not shown in progress views.
    		setSystem(true); // no showing of progress
    		
    	}
    	
    	/**
    	 * Is operation / job done.
    	 * @return
    	 */
    	public boolean isDone() {
    		return done;
    	}
    	
    	@Override
    	protected IStatus run(final IProgressMonitor monitor) {
    		
    		try {
				
				// The empty syncExec calls wake the UI thread's sleep in runOperation so it
				// rechecks isDone().
				getShell().getDisplay().syncExec(new Runnable() {
		    		@Override
					public void run() {
		    		}
		   		});
				
				runnable.run();
				
				// The flag is set before the final wake-up so the UI loop sees it. If the runnable
				// throws, the catch below sets it and wakes the loop.
				done = true;
				
				getShell().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						
					}
				});
			} catch (Exception e) {
				done = true;
				getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
					}
				});
				return new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.simpleprojectwizard", e.getMessage(), e);
			}
    		return Status.OK_STATUS;
    	}
    	
    }

}
