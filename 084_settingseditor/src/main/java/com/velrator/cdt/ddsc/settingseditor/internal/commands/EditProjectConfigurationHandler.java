/*
 * Opens a project's configuration file in the settings editor from a workbench command. setEnabled
 * receives the evaluation context and resolves the current selection to a single project. When
 * that project has one of two natures and its configuration file exists, the file is stored in
 * fConfigFile. isEnabled reports whether a file was stored, and execute opens that stored file.
 * execute therefore works only after setEnabled has found a file.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.commands;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;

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

public class EditProjectConfigurationHandler implements IHandler2 {

    /**
     * Written only by setEnabled and read by isEnabled and execute; null means there is no usable
     * configuration file.
     */
    IFile fConfigFile = null;

    @Override
    public void addHandlerListener(IHandlerListener handlerListener) { 
    }

    @Override
    public void dispose() {    	
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
    	IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	// With no active window or page the command does nothing and returns null.
    	if(workbenchWindow != null) {
	    	IWorkbenchPage page = workbenchWindow.getActivePage();
	    	if(page != null) {
	    		try {
	    			// The editor id string must match the editor's registered id; a failure to
	    			// open is rethrown as ExecutionException.
	    			page.openEditor(new FileEditorInput(fConfigFile), "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor"); //$NON-NLS-1$
	    		} catch (PartInitException e) {
	    			throw new ExecutionException("Error opening editor", e); //$NON-NLS-1$
	    		}
	    	}
    	}
    	
    	return null;
    }

    @Override
    public boolean isEnabled() {
    	if(fConfigFile != null) {
    		return true;
    	}
    	
        return false;
    }

    @Override
    public boolean isHandled() {
        return true;
    }

    @Override
    public void removeHandlerListener(IHandlerListener handlerListener) {
    }

    @Override
    public void setEnabled(Object evaluationContext) {
        Object sel;
        IProject project = null;
        // Cleared first so that every early return below leaves the command disabled.
        fConfigFile = null;
        if (evaluationContext instanceof IEvaluationContext) {
            sel = ((IEvaluationContext) evaluationContext).getVariable("selection"); //$NON-NLS-1$
        } else {
            return;
        }
        if (!(sel instanceof IStructuredSelection)) {
            return;
        }
        
        IStructuredSelection ssel = (IStructuredSelection) sel;
        Iterator<Object> selectedItems = ssel.iterator();
        while (selectedItems.hasNext()) {
        	Object item = selectedItems.next();
        	if(item instanceof ICElement) {
        		// C model elements are mapped to their workspace resource; items that are neither
        		// elements nor resources are skipped.
        		item = ((ICElement)item).getUnderlyingResource();
        	}
        	
        	if (item instanceof IResource) {
            	IResource resource = (IResource) item;
            	
            	// Only enabled when all selected resources belong to one project
            	if(project == null) {
            		project = resource.getProject();
            	} else if(project != resource.getProject()) {
            		// Returning here leaves fConfigFile null, so a selection spanning two projects
            		// disables the command.
            		return;
            	}
            }
        }

        try {
	        // A project qualifies only with one of the two natures and only if its configuration
	        // file already exists. A CoreException from hasNature, which it throws for a closed or
	        // missing project, leaves the command disabled.
	        if(project != null && (project.hasNature("com.velrator.cdt.ra.contentgen.raNature") 
	        || project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscNature"))) {
	        	IFile file = project.getFile(CommonProjectUtils.getProjectConfigurationFileName());
	        	if(file.exists()) {
	        		fConfigFile = file;
	        	}
	        }
        } catch (CoreException e) {			
		}
    }
}
