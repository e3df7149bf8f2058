package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements the abstract class AbstractLaunchConfigurationTab and contributes the
 * Debugger Tab in Launch Configuration dialog
 */
@SuppressWarnings("restriction")
public abstract class DebuggerTab extends AbstractLaunchConfigurationTab 
{
    //Name to display in Launch Configurations dialog for this tab
    private static final String TAB_NAME = Messages.getString("DebuggerTab_DebuggerText");
    private String savedJtagDevice = "";
    private static Combo dbgHwCombo = null;
    private StackLayout settings_layout;
    
    /**
     * @return the String name to be displayed on the tab for this instance of DebuggerTab
     */
    @Override
    public String getName()
    {
        return TAB_NAME;
    }
    
    /*
     * @return the Image object for this instance of DebuggerTab.
     */
    @Override
    public Image getImage()
    {
    	// Get the Debugger tab image
        return GDBJtagImages.getDebuggerTabImage();
    }
    
    private void showDebugHardwareGUI()
    {
    	// Throws NullPointerException when no probe's server name matches the combo text, because
    	// getCurrentDevice returns null in that case.
    	settings_layout.topControl = getCurrentDevice().getServer().getControl();
    }
    
    /**
     * Returns the first contribution whose server name equals the combo text exactly, or null when
     * none matches or no combo has been created.
     */
    public static GDBServerContribution getCurrentDevice() {
		GDBServerContribution[] probes = GDBServerContributionFactory.getInstance().getGDBServerContribution();
		for(GDBServerContribution probeData: probes)
    	{
    		if(dbgHwCombo != null && dbgHwCombo.getText().equals(probeData.getServerName())) {
        		return probeData;
    		}
    	}
		return null;
	}
    

   /*
    * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
    */
	@Override
	public void createControl(Composite parent) {
	}
    

    /**
     * Lets a sub-page ask the launch dialog to refresh its buttons and messages.
     */
    public void subPageChanged() {		
		updateLaunchConfigurationDialog();
	}

    /**
     * Resolves the project from the first element of the active window's selection; returns null
     * for an empty or non-structured selection, or an element that is neither a project nor a
     * resource.
     */
    public static IProject getProject() {
    	/* Get current project */
    	IProject project = null ;
    	 ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
    	 if ((selection == null) || (selection.isEmpty()))
    	 {
    		 return project;
    	 }else{
	    	 if(selection instanceof IStructuredSelection) 
	    	 {
	    		 IStructuredSelection currentSelection = (IStructuredSelection) selection;
	    		 
	    		 if(currentSelection.getFirstElement() instanceof IProject)
	    		 {
	    			 project = (IProject)currentSelection.getFirstElement();
	    		 }
	    		 else if(currentSelection.getFirstElement() instanceof IResource)
	    		 {
	    			 IResource res = (IResource)currentSelection.getFirstElement();
	    			 // A file or folder selection maps to its enclosing project.
	    			 project = res.getProject();
	    		 }
	    	 }
    	 }
    	
    	return project;
   }
    
}
