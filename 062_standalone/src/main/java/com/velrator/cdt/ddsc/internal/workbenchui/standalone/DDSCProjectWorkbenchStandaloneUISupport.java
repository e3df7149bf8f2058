/*
 * Supplies the workbench, its active shell, and content and label providers for DDSC resource
 * trees through the IDDSCWorkbenchUISupport interface. Every provider call creates a new instance.
 * The no-argument content provider passes all type bits set to the filtered one.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.standalone;

import com.velrator.cdt.ddsc.internal.workbenchui.DDSCResourceLabelProvider;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource.DDSCResourceStandaloneContentProvider;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DDSCProjectWorkbenchStandaloneUISupport implements IDDSCWorkbenchUISupport {

	@Override
	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}
	
	@Override
	public Shell getWorkbenchShell() {
		
		// Shell stays null unless both a workbench and an active workbench window exist, so
		// callers must accept a null shell, for example when no window is active.
		Shell shell = null;
		IWorkbench workbench = PlatformUI.getWorkbench(); 
		if(workbench!=null)
		{
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			if(workbenchWindow!=null)
			{
				shell = workbenchWindow.getShell();
			}
		}
		
		return shell;
	}

	@Override
	public ITreeContentProvider getDDSCResourceContentProvider()
	{
		// A filter with every bit set matches every type, because the filter keeps a member only
		// when its type shares a bit with the flags.
		return getDDSCResourceContentProvider(~0);
	}
	
	@Override
	public ITreeContentProvider getDDSCResourceContentProvider(int filterResourceType) {
		// Each call builds a fresh provider with its own filter flags, so viewers never share or
		// change each other's filtering.
		return new DDSCResourceStandaloneContentProvider(filterResourceType);
	}

	@Override
	public ILabelProvider getDDSCResourceLabelProvider() {
		return new DDSCResourceLabelProvider();
	}

}
