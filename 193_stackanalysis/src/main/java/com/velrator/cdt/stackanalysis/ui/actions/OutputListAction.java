/*
 * Toolbar action that exports the stack analysis view's current data to a file. It runs only after
 * a successful import. It asks for a save path in a dialog whose filters depend on the active tab:
 * CSV for the table tab and text for the tree tab. It fills in the folder and a file name taken
 * from the imported stack file, then passes the chosen path to the view's outputList.
 */
package com.velrator.cdt.stackanalysis.ui.actions;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;

public class OutputListAction extends Action {
	private StackAnalysisView targetView;

	public OutputListAction(ViewPart view) {
		super(LocalMessages.Toolbar_OutputList);
		setToolTipText(LocalMessages.Toolbar_OutputList_Tooltip + " (Ctrl+L)");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(
				Activator.PLUGIN_ID, "icons/export.gif"));
		targetView = (StackAnalysisView) view;
	}

	public void run() {
		// Without a successful import there is nothing to export, so the action just returns
		// without any message.
		if (targetView != null && targetView.isImportSuccessful()) {
			String filePath = "";
			if (targetView.isTableTabActive()) {
				String[] filterOptions = { LocalMessages.Dialog_Filter_1,
						LocalMessages.Dialog_Filter_2 };

				String[] filterExtensions = { "*.csv", "*.*" };
				
				filePath = getOutputFilePath(filterOptions, filterExtensions,
						"csv");

			} else {// Tree tab active
				String[] filterOptions = { LocalMessages.Dialog_Filter_3,
						LocalMessages.Dialog_Filter_2 };

				String[] filterExtensions = { "*.txt", "*.*" };
				filePath = getOutputFilePath(filterOptions, filterExtensions,
						"txt");
			}
			
			// A cancelled dialog gives null and is skipped here; an empty path is skipped as well.
			if (filePath != null && !filePath.isEmpty()) {
				targetView.outputList(filePath);
			}
		}
	}

	private String getOutputFilePath(String[] filterOptions,
			String[] filterExtensions, String extension) {
		FileDialog fileDlg = new FileDialog(Display.getCurrent()
				.getActiveShell(), SWT.SAVE);

		fileDlg.setText(LocalMessages.Toolbar_OutputList);
		fileDlg.setFilterNames(filterOptions);
		fileDlg.setFilterExtensions(filterExtensions);
		// With overwrite on, the dialog asks the user before replacing an existing file, so
		// outputList gets a path the user has confirmed.
		fileDlg.setOverwrite(true);
		
		String filePath = targetView.getActiveStackFileName();
		if (filePath != null) {
			File file = new File(filePath);
			String fileName = file.getName();
			String parentDirName = file.getParent();
			fileDlg.setFilterPath(parentDirName);
			// Example: for an imported "/work/app.sni" and extension "csv", the dialog opens in
			// "/work" and proposes "app.csv". A name with no dot gets no proposed file name, but
			// the folder is still set.
			int indexOfExtension = fileName.lastIndexOf('.');
			if (indexOfExtension != -1) {
				fileName = fileName.substring(0, fileName.lastIndexOf('.'))
						+ "." + extension;
				fileDlg.setFileName(fileName);
			}
		}

		filePath = fileDlg.open();
		if (filePath != null) {
			return filePath;
		}
		return null;
	}
}
