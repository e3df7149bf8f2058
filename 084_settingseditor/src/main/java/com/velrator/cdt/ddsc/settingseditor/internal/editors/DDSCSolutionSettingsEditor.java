/*
 * Adapts the settings editor to solution configuration files. On init it loads solution components
 * into the shared settings and reloads them whenever #FSPVersion# changes. Loading and saving also
 * pass the document through a bundle chain processor. Several per-project steps of the base editor
 * are empty here, and saving validates only the main document against the solution schema.
 * getChildDdscProjectsInSolution maps each bundle path in that chain to a project.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import com.velrator.cdt.ddsc.contentgen.internal.config.DdscSolutionComponentsLoader;
import com.velrator.cdt.ddsc.external.processor.DdscBundleChainProcessor;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressWarnings("restriction")
public class DDSCSolutionSettingsEditor extends DDSCSettingsEditor {

    private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.settingseditor.solutionSettingsEditorClient";
    
    private DdscBundleChainProcessor fBundleChainProcessor;
    private DdscSolutionComponentsLoader fSolutionComponentsLoader;
    private final SolutionSchemaValidator fSchemaValidator = new SolutionSchemaValidator();
    
    public DDSCSolutionSettingsEditor() {
        super();
        fBundleChainProcessor = new DdscBundleChainProcessor();
	fSolutionComponentsLoader = new DdscSolutionComponentsLoader();
    }

    protected File getFile() {
        // Null when the editor has no project.
        return Optional.ofNullable(getDDSCProject()).map(IDDSCProject::getConfigurationFile).orElse(null);
    }
    
	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// The base init runs first, before the components loader reads the project and settings.
		super.init(site, editorInput);
		
		try {
			fSolutionComponentsLoader.load(getDDSCProject(), getConfigurationSettings());
		} catch (CoreException e) {
			// A component load failure stops the editor from opening.
			throw new PartInitException(Status.error("Error initializing editor", e));
		}
	}
	
	@Override
	public void loadGeneralSettings(Document document) { 
		super.loadGeneralSettings(document);
		
		// The bundle chain is read from the same document after the general settings.
		fBundleChainProcessor.load(document);
	}
	
	@Override
	protected void loadSecureConfig() throws PartInitException {
	}
	
    @Override
    protected void validateDocumentVersion(Document document) throws PartInitException {
    }
    
	@Override
	protected String getEditorTitle() {
		return Messages.DDSCSolutionSettingsEditor_Title;
	}

	@Override
	protected String getSettingsEditorClientExtensionPointId() {
		return EXTENSION_POINT_ID;
	}

	@Override
	protected void setDocumentVersion(Document configurationDocument) {
	}
	
	@Override
	protected void saveReportFile(DDSCReportRecord reportRoot) throws IOException {
	}
	
	@Override
	public void saveGeneralSettings(Document document) {
		// These five properties are set to null before the base save writes the settings to the
		// document.
		getConfigurationSettings().setPropertyValue("Core", null);
		getConfigurationSettings().setPropertyValue("CPU", null);
		getConfigurationSettings().setPropertyValue("#RTOS#", null);
		getConfigurationSettings().setPropertyValue("#DeviceCommand#", null);
		getConfigurationSettings().setPropertyValue("#TargetARCHITECTURE#", null);
		super.saveGeneralSettings(document);	
		
		// The bundle chain is written after the settings, mirroring the load order.
		fBundleChainProcessor.save(document);
	}
	
	@Override
	protected void validateSavedDocuments(Document configurationDocument, Document secureFragment, Document coreFragment) throws IOException, SAXException {
		// Only the main document is checked; the secure and core fragments are ignored.
		fSchemaValidator.validate(configurationDocument);
	}
	
	@Override
	protected void createHeaderContents(IManagedForm headerForm) {
	}
	
	@Override
	protected void syncClockSettings() {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Components are reloaded before the base handler sees the event.
		if("#FSPVersion#".equals(evt.getPropertyName())) { //$NON-NLS-1$
			try {
				fSolutionComponentsLoader.load(getDDSCProject(), getConfigurationSettings());
			} catch (CoreException e) {
				ILog.get().error("Error updating solution components", e);
			}
		}
		
		super.propertyChange(evt);
	}
	
	@Override
    public List<IDDSCProject> getChildDdscProjectsInSolution() {
        final List<IDDSCProject> projects = new ArrayList<>();
		// Any bundle that cannot be resolved makes the whole result empty rather than partial.
		final List<String> bundleList = fBundleChainProcessor.getBundleChain();
		for(String bundlePath : bundleList) {
			IProject iProject;
			try {
				// The build output variable is removed, not resolved, before substitution; for
				// example "${VAR_CMAKE_BUILD_CONFIG_OUTPUT}/app.bundle" becomes "/app.bundle".
				if(bundlePath.contains("${VAR_CMAKE_BUILD_CONFIG_OUTPUT}")) {					
					bundlePath = bundlePath.replace("${VAR_CMAKE_BUILD_CONFIG_OUTPUT}", "");					
				}
				
				// The remaining variables are substituted; an undefined one throws CoreException,
				// which empties the result.
				String resolvedBundlePath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(bundlePath);
				// getFileForLocation gives null when the path lies outside the workspace, which
				// selects the branch below.
				IFile bundiFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(resolvedBundlePath));				
				if(bundiFile != null) {
					iProject = bundiFile.getProject();
					// Adapting may yield null here, in which case the bundle cannot be resolved.
					final IDDSCProject bundleProject = Adapters.adapt(iProject, IDDSCProject.class);
					if(bundleProject == null) {
						return Collections.emptyList();
					}
					projects.add(bundleProject);
				} else {
					// Bundle outside the workspace: resolve the project from the unsubstituted path
					final IDDSCProject bundleProject = Adapters.adapt(Path.fromOSString(bundlePath), IDDSCProject.class);					
					if(bundleProject != null) {
						projects.add(bundleProject);
					} else {
						return Collections.emptyList();
					}
				}
			} catch (CoreException e) {
				// The warning is logged and an empty list returned, even when earlier bundles had
				// already resolved.
				ILog.get().warn(Messages.DDSCSolutionSettingsEditor_ProjectConfigLoadResolutionError, e);
				return Collections.emptyList();
			}
		}
		
		return projects;
	}
}
