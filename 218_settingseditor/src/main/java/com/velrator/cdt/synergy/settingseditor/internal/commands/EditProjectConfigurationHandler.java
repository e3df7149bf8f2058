package com.velrator.cdt.synergy.settingseditor.internal.commands;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;

import java.util.Iterator;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Extended Handler that opens the Synergy Settings Editor for the project configuration file associated with
 * the selected C/C++ Project. Note that the fConfigFile member holds the File of the configuration file
 * to open, or null for no file.
 *
 */
public class EditProjectConfigurationHandler implements IHandler2 {
	
	/**
	 * Set only by setEnabled; when it is null the handler is disabled and execute must not be
	 * reached.
	 */
	IFile	fConfigFile = null;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				try {
					// Opens the settings editor by its editor ID; if there is no active window or
					// page, nothing happens and the command still returns normally.
					page.openEditor(new FileEditorInput(fConfigFile), "com.velrator.cdt.synergy.settingseditor.editors.SynergySettingsEditor");
				} catch (PartInitException e) {
					throw new ExecutionException("Error opening editor", e);
				}
			}
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		
		// This handler is only enabled when a single Synergy project is selected
		if (fConfigFile != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHandled() {

		// Once the command is registered the handler is always 'handled' (even if it may be disabled)
		return true;
	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}

	@Override
	public void setEnabled(Object evaluationContext) {

		// Reset first, so every early return below leaves the handler disabled.
		fConfigFile = null;	// Assume selection is not a Project with a Synergy Configuration
		
		if (evaluationContext instanceof IEvaluationContext) {
			
			Object sel = ((IEvaluationContext) evaluationContext).getVariable("selection");
			
			if (sel instanceof IStructuredSelection) {
				
				IStructuredSelection	ssel = (IStructuredSelection) sel;
				IProject				project = null;
				
				for (Iterator<?> iterator = ssel.iterator(); iterator.hasNext(); ) {
					
					Object	element = iterator.next();

					// CDT selections may hold model elements, so each one is mapped to its
					// resource before the project is compared.
					if (element instanceof ICElement) {			// CDT builds a weave of model & resource elements
						element = ((ICElement) element).getUnderlyingResource();
					}

					if (element instanceof IResource) {
						
						IResource	resource = (IResource) element;
						
						if (project == null) {
							project = resource.getProject();
						} else {		// Multiple projects selected
							if (project != resource.getProject()) {
								// Elements from more than one project disable the handler, since a
								// single configuration file cannot be chosen.
								return;
							}
						}

					}
				}
				
				try {
					// Both a Synergy nature and an existing configuration file are required, so a
					// project without the file stays disabled.
					if (project != null && project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature")) {
						
						IFile	configFile = project.getFile(CommonProjectUtils.getProjectConfigurationFileName());
						if (configFile.exists()) {
							fConfigFile = configFile;
						}
					}
					
				} catch (CoreException e) {
					// Leave the handler disabled
				}
			}

		}
	}
}
