/*
 * Imports projects from an SDK directory through an Eclipse template wizard. The constructor binds
 * persisted dialog settings, init sets the title and a lazily loaded logo, and addPages appends
 * the project catalog page after the inherited pages. On finish the SDK root is read from that
 * page, the page's widget values are saved, the Launch Bar preference is switched on, and project
 * creation is handed to the inherited finish, whose generator wraps the SDK root and the projects
 * selected on the page.
 */
package com.velrator.cdt.dialogsdk.ui.internal.wizard;

import com.velrator.cdt.dialogsdk.internal.projectgenerator.DACMakeProjectGeneratorWrapper;
import com.velrator.cdt.dialogsdk.project.catalog.ISdkProject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

public class DACMakeSDKImportWizard 
		extends TemplateWizard {

	private static final String DA_CMAKE_SDK_IMPORT_WIZARD = "DA_CMAKE_SDK_IMPORT_WIZARD"; //$NON-NLS-1$
	private static final String DA_LOGO = "daLogo"; //$NON-NLS-1$

	
	private ImageRegistry imageRegistry = null;
	
	private ProjectCatalogWizardPage projCatPage = null;
	private Path sdkRoot = null;
	
	public DACMakeSDKImportWizard() {
		// store wizard settings
		IDialogSettings workbenchSettings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(DACMakeSDKImportWizard.class)).getDialogSettings();
		// Reuses the section saved by an earlier run of this wizard, and creates it the first time
		// so the page has a place to store its widget values.
		IDialogSettings wizardSettings = workbenchSettings.getSection(DA_CMAKE_SDK_IMPORT_WIZARD);
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings.addNewSection(DA_CMAKE_SDK_IMPORT_WIZARD);
		}
		setDialogSettings(wizardSettings);
		
		
	}
	
	@Override
	public void init(IWorkbench workbench,
                     IStructuredSelection selection) {
        super.init(workbench, selection);
        setWindowTitle(Messages.DACMakeSDKImportWizard_DialogTitle);
        setDefaultPageImageDescriptor(getImageRegistry().getDescriptor(DA_LOGO));
    }
	
	private ImageRegistry getImageRegistry() {
		// Built on first use only. If the icon is not found in the bundle nothing is registered,
		// getDescriptor then yields null and the pages show no default image.
		if (imageRegistry == null) {
            // icons
			imageRegistry = new ImageRegistry();
			ResourceLocator.imageDescriptorFromBundle(DACMakeSDKImportWizard.class, "icons/dialog_32.png") //$NON-NLS-1$
					.ifPresent(id -> imageRegistry.put(DA_LOGO, id));			
		}
		return imageRegistry;
	}
	
    @Override
    public void addPages() {
    	super.addPages();
    	projCatPage = createProjectCatalogWizardPage();
    	addPage(projCatPage);
    }
    
    private ProjectCatalogWizardPage createProjectCatalogWizardPage() {
		return new ProjectCatalogWizardPage(Messages.DACMakeSDKImportWizard_DialogTitle);
	}
    
    @Override
	protected IGenerator getGenerator() {
    	// Relies on addPages having created projCatPage and on performFinish having set sdkRoot
    	// before the inherited finish runs.
    	List<ISdkProject> sdkProjects = projCatPage.getSelectedSdkProjects();
    	return new DACMakeProjectGeneratorWrapper(sdkRoot, sdkProjects);
	}

    @Override
    public boolean performFinish() {
    	try {
	    	// Assigned first because getGenerator passes this value into the generator wrapper.
	    	sdkRoot = projCatPage.getSdkRoot();

	    	projCatPage.saveWidgetValues();
	    	
	    	enableLaunchBar();
	    	
	       	// Create the project
	    	super.performFinish();
	    	
	    	return true;
    	}
    	catch (IOException e) {
			// Returning false below keeps the wizard open after the error is logged.
			ILog.of(DACMakeSDKImportWizard.class).error("SDK root directory does not exist", e); //$NON-NLS-1$
    	}
    	
    	return false;
    }
    
	/**
	 * Sets the Launch Bar preference for the IDE.
	 */
	private void enableLaunchBar() {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("org.eclipse.launchbar.ui.controls"); //$NON-NLS-1$
		if (prefs != null) {
			prefs.putBoolean("enableLaunchBar", true); //$NON-NLS-1$
		}
		else {
			ILog.of(DACMakeSDKImportWizard.class).error("Failed to enable Launch Bar preference"); //$NON-NLS-1$
		}
	}
}
