package com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.SynergyDataModelBase;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.AbstractSynergyWizardPage;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.IVelratorSynergyWizardPage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

/**
 * This is the base class for all Synergy new project wizards.
 *
 */
public abstract class AbstractSynergyWizard<T extends SynergyDataModelBase> extends TemplateWizard implements IGenerator, IWizardPageCallback {
	/**
	 * Wizard page ID of the generic new Synergy project page
	 */
	protected static final String ID_NEW_GENERIC_SYNERGY_PAGE = "basicNewSynergyProjectPage";
	
	/**
	 * Call this to inform the wizard when a page has dirty flag changed
	 * @param page is a {@link AbstractSynergyWizardPage}
	 */
	@Override
	public void notifyDirtyChanged(AbstractSynergyWizardPage page) {
		//basically, when changes occur, we need to revalidate all pages when this occurs
		for(IWizardPage pageNext : getPages()) {
			// Every page is revalidated, not just the one that changed, because a change on one
			// page can affect whether another page is valid.
			if(pageNext instanceof IVelratorSynergyWizardPage) {
				((IVelratorSynergyWizardPage)pageNext).validate();
			}
		}
	}	
	
	/**
	 * The Synergy wizard data model.
	 */
	private T model = createModel();		//create the model

    /**
     * Gets the model being used by the wizard pages
     * @return {@link #model}
     */
    protected T getModel() {
        return model;
    }
	
	/**
	 * Returns the IGenerator to use.  By default returns the result of {@link #getProjectGenerator}.
	 * Override this if you need a different way of generating (which should be unusual!)
	 * @return IGenerator
	 */
	protected IGenerator getGenerator() {
		return getProjectGenerator(getModel());
	}
	
	/**
	 * Override this to instantiate the model
	 * @return T (the model class that extends {@link SynergyDataModelBase}
	 */
	protected @NonNull T createModel() {
		// Subclasses must override this; the base returns null despite the annotation, and
		// getModel would then return null.
		return null;
	}
	
	/**
	 * This sets each page to set for it, the title and description obtained from the associated wizard.
	 */
	protected final void setWizardPageTitles() {
		//setup the page details
		for(IWizardPage page : getPages()) {
			if(page instanceof AbstractSynergyWizardPage) {
				page.setTitle(getWizardName());
				page.setDescription(getWizardDescription());
			}
		}
	}
	
    /**
     * Called when the user presses the finish button to commit the 
     * new project.  Project creation can take some considerable time.
     * As such, a progress monitor will be shown while the user waits
     * for it to finish.
     */
    @Override
    public boolean performFinish() {
		// Wrapping the generation in a workspace operation batches its resource changes and holds
		// the workspace lock while it runs.
		IRunnableWithProgress op = new WorkspaceModifyDelegatingOperation(new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					getGenerator().generate(monitor);
				} catch (CoreException e) {
					// CoreException is not allowed through run's throws clause, so it is wrapped
					// and unwrapped again in the catch of dialog.run below.
					throw new InvocationTargetException(e);				/* Must be a checked exception as this derives
																		   from IRunnableWithProgress.run that allows 
																		   only a few checked exceptions and 
																		   RuntimeException */					
				}
			}
		});
				
		// Must be called on the UI thread, since Display.getCurrent returns null elsewhere.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
		try {
			// Runs forked in a separate thread and cancelable; cancelling surfaces as
			// InterruptedException, which is logged and keeps the wizard open.
			dialog.run(true, true, op);		//use the default dialog operation
		}
		catch(InvocationTargetException e) {
			//an error occurred while processing the generation
			new ErrorDialog(Display.getCurrent().getActiveShell(), null, null, 
								  new Status(Status.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy", "Error generating project. " + e.getTargetException().getMessage(), e),
								  IStatus.WARNING | IStatus.ERROR
								 ).open();
			// Returning false keeps the wizard open after a failed generation so the user can
			// retry or change inputs.
			return false;
		} catch (InterruptedException e) {
			BundleUtils.logException(e);
			return false;
		}
		
		//project generation completed
    	return true;
    }
    
    /**
     * @return null or the name of the wizard
     */
    protected abstract String getWizardName();
    
    /**
     * @return null or a description of the wizard
     */
    protected abstract String getWizardDescription();
    
    /**
     * Gets an array of natures to be added to the new project
     * @return array of natures to add
     */
    protected abstract String[] getWizardNatures();
    
	/**
	 * Returns an instance of the IGenerator class.  This will provide
	 * the logic to generate the project.
	 * @param model is the data model used by the generator
	 * @return the generator  
	 */
	protected abstract @NonNull IGenerator getProjectGenerator(@NonNull T model);
}
