/*
 * Lets DDSC UI code reach the workbench and its shell, and obtain tree content and label providers
 * for showing DDSC resources in viewers.
 */
package com.velrator.cdt.ddsc.internal.workbenchui;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public interface IDDSCWorkbenchUISupport {
	IWorkbench getWorkbench();
	Shell getWorkbenchShell();
	ITreeContentProvider getDDSCResourceContentProvider();
	ITreeContentProvider getDDSCResourceContentProvider(int type);
	ILabelProvider getDDSCResourceLabelProvider();
}
