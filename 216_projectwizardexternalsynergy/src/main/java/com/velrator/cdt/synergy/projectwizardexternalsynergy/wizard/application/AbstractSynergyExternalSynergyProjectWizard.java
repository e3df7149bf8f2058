package com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard.application;

import com.velrator.cdt.synergy.projectwizardexternalsynergy.generate.SynergyProjectGenerator;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.SynergyAppForLibDataModel;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.SynergyDataModelBase;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.PageExistingLibraryDetails;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.pages.PageProjectDetails;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.wizard.AbstractSynergyWizard;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.tools.templates.core.IGenerator;

/**
 * This is the base class for new project wizards that create Synergy application projects
 * that use existing Synergy library project.
 * 
 *
 */
public abstract class AbstractSynergyExternalSynergyProjectWizard extends AbstractSynergyWizard<SynergyDataModelBase> {
	public static final String HELP_CONTEXT_ID = "com.velrator.cdt.synergy.help.appForSynergyLibContext";
	
	private PageProjectDetails pageProjectDetails;
	private PageExistingLibraryDetails pageExistingLibraryDetails;

	/**
	 * Safe to use getModel here because the field initialiser in the superclass has already called
	 * createModel, which this class overrides to return a non-null model.
	 */
	protected AbstractSynergyExternalSynergyProjectWizard() {
		getModel().setNatures(getWizardNatures());
	}
	
	/**
	 * Create the model
	 * @return T (the model class that extends {@link SynergyDataModelBase}
	 */
	@Override
	protected SynergyDataModelBase createModel() {
		return new SynergyAppForLibDataModel();
	}
	
	/**
	 * Call this to add the required Synergy project pages to the wizard.
	 */
	@Override
	public void addPages() {
		// Pages from the superclass come first, then these, and the titles are set only once all
		// pages exist so every page gets them.
		super.addPages();
		generatePages();
		setWizardPageTitles();
	}
	
    /**
     * Override this to generate the pages.
     * <p>Except in very rare cases, it is not envisaged that these will ever need to be overridden.
     */
    protected void generatePages() {
		// Order matters: project details are shown before the library selection page.
		pageProjectDetails = new PageProjectDetails(getWizardName(), getModel(), this);
		addPage(pageProjectDetails);		//add the page

		pageExistingLibraryDetails = new PageExistingLibraryDetails(getWizardName(), getModel(), this);
		addPage(pageExistingLibraryDetails);
    }

	@Override
	protected @NonNull IGenerator getProjectGenerator(@NonNull SynergyDataModelBase model) {
		// Always uses the project generator built from the wizard's model, so page edits to the
		// model reach generation.
		return new SynergyProjectGenerator<>(model);
	}
	
	@Override
    protected abstract String getWizardName();
	
	@Override
    protected abstract String getWizardDescription();
	
	@Override
    protected abstract String[] getWizardNatures();
}
