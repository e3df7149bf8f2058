/*
 * Toolbar action that lets the user pick a stack file in an open-file dialog and passes the chosen
 * path to the stack analysis view for import. The same icon is used for the enabled and disabled
 * states. The label and tooltip are fixed English text rather than bundle messages.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class ImportStackFileAction extends Action {
	private StackAnalysisView targetView;
	
	public ImportStackFileAction(ViewPart view) {
		super("Import stack file");
		setToolTipText("Import stack file");
		setDisabledImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/import.gif"));
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(Activator.PLUGIN_ID, "icons/import.gif"));
		
		targetView = (StackAnalysisView)view;
	}
	
	@Override
	public void run() {
		if (targetView != null ) {	
			// Display.getCurrent returns null off the UI thread, so run has to be called on the
			// SWT UI thread.
			FileDialog fileDlg = new FileDialog(Display.getCurrent()
					.getActiveShell(), SWT.OPEN);

			fileDlg.setText("Stack File");
			fileDlg.setFilterNames(new String[] { "Stack Files (*.sni)",
					"All Files (*.*)" });
			// Extensions line up with the names above by index: "*.sni" goes with the stack-file
			// name and "*.*" with All Files.
			fileDlg.setFilterExtensions(new String[] { "*.sni", "*.*" });		
			
			String stackFileName = fileDlg.open();		
			
			// open returns null when the user cancels, and then nothing is imported.
			if (stackFileName != null) {
				targetView.importStackFile(stackFileName);
			}
		}
	}	
}
