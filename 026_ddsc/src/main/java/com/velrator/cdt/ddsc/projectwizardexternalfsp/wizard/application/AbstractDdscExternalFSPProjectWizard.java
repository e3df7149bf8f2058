/*
 * An abstract Eclipse project wizard for a C executable built against an existing library. It
 * creates a DdscAppForLibDataModel from the device family context that each subclass supplies. It
 * then adds a project-details page and an existing-library page after the base pages and hands the
 * model to a DdscProjectGenerator. isCpp always returns false, so the title, description and
 * natures all take their C variants.
 */
package com.velrator.cdt.ddsc.projectwizardexternalfsp.wizard.application;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.generate.DdscProjectGenerator;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.DdscAppForLibDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.DdscDataModelBase;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.PageExistingLibraryDetails;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.PageProjectDetails;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.wizard.AbstractDdscWizard;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.DefaultDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.internal.wizard.application.Messages;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.tools.templates.core.IGenerator;

/**
 * Generates easy setup for Ra project
 *
 */
public abstract class AbstractDdscExternalFSPProjectWizard extends AbstractDdscWizard<DdscDataModelBase> {

	private static final String HELP_CONTEXT_ID = "com.velrator.cdt.ddsc.help.appForRALibContext"; //$NON-NLS-1$

	protected AbstractDdscExternalFSPProjectWizard() {
		super();
		// This is a virtual call made during construction, so any override of getWizardNatures or
		// isCpp runs before subclass fields are initialized.
		getModel().setNatures(getWizardNatures());
	}
	
	

	@Override
	protected DdscDataModelBase createModel() {
		// The data model receives the subclass's device family context.
		return new DdscAppForLibDataModel(getDeviceFamilyContext());
	}

	@Override
	public void addPages() {
		super.addPages();
		// Pages are created here, after the base pages, so the detail and library pages follow
		// those pages in wizard order.
		generatePages();
		setWizardPageTitles();
	}

	/**
	 * generate page for wizard
	 */
	protected void generatePages() {
		// Both pages get the same model instance, so values entered on one are visible to the
		// other and to the generator.
		final PageProjectDetails projectDetailPage = new PageProjectDetails(getWizardName(), getModel(),
				getToolchainIds(), this);
		this.addPage(projectDetailPage);
		PageExistingLibraryDetails pageExistingLibraryDetails = new PageExistingLibraryDetails(getWizardName(),
				getModel(), this);
		this.addPage(pageExistingLibraryDetails);
	}

	/**
	 * Generates project using start model and model from wizard
	 */
	@Override
	protected @NonNull IGenerator getProjectGenerator(@NonNull DdscDataModelBase pgModel) {
		// The generator gets the model filled in by the pages plus a fresh creation helper from
		// getProjectCreationHelper.
		return new DdscProjectGenerator<DdscDataModelBase>(pgModel, getProjectCreationHelper());
	}

	@Override
	protected @NonNull IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
		return new DefaultDdscExternalFspProjectCreationHelper();
	}

	@Override
	protected String getWizardName() {
		// With isCpp false, the first placeholder becomes "C" and the second the family display
		// name.
		return MessageFormat.format(Messages.DdscExternalFspProjectWizard_Title, (isCpp() ? "C++" : "C"), //$NON-NLS-1$ //$NON-NLS-2$
				getDeviceFamilyContext().getFamilyDisplayName());
	}

    @Override
	protected String getWizardDescription() {
        return MessageFormat.format(Messages.DdscExternalFspProjectWizard_Description, (isCpp() ? "C++" : "C"), //$NON-NLS-1$ //$NON-NLS-2$
				getDeviceFamilyContext().getFamilyDisplayName());
	}

    @Override
	protected String[] getWizardNatures() {
		// Yields two natures: the executable nature plus the C or C++ CDT nature.
		return new String[] { "com.velrator.cdt.ddsc.contentgen.ddscExecutableNature", //$NON-NLS-1$
				(isCpp() ? "org.eclipse.cdt.core.ccnature" : "org.eclipse.cdt.core.cnature") }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getHelpContextID() {
		return HELP_CONTEXT_ID;
	}
    @Override
    abstract protected IDeviceFamilyContext getDeviceFamilyContext();

	@Override
	public boolean isCpp() {
		return false;
	}

	@Override
	public List<String> getToolchainIds() {
		// This single toolchain id is the only one passed to the project-details page.
		return List.of("gcc-arm-embedded"); //$NON-NLS-1$
	}

}
