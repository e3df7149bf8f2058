/*
 * Opens a native multi-select file dialog, turns each chosen file name into a zero-coverage
 * CoverageBinary, and adds these to the "binaries" folders of the session's coverage tree. When
 * the session supports fixed ranges, the whole batch is first mapped to disassembly addresses
 * through the DSF services manager and checked together; a failed check shows a warning and adds
 * none of the files. Otherwise each file goes through addASourceFile, which builds project,
 * binaries and addresses folders when the tree is empty and skips a file whose name is already
 * present, ignoring case.
 */
package com.velrator.cdt.debug.coverage.dialog;

import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;
import com.velrator.cdt.debug.coverage.services.DSFCoverageServicesManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/*
 * Dialog for picking a source file
 */
public class AddSourceFileDialog {

	/**
	 * Created in the constructor with OPEN and MULTI; setFilterExtensions must be called before
	 * open for filters to apply.
	 */
	private FileDialog dlg;
	private CoverageViewModel viewModel;
	boolean accept = false;

	/*
	 * Class constructor.
	 * @param shell Parent shell.
	 */
	public AddSourceFileDialog(Shell shell, CoverageViewModel model) {
		this.viewModel  = model;
		dlg = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
	}

	public void setFilterExtensions(String[] extensions) {
		dlg.setFilterExtensions(extensions);
	}

	/*
	 * Open the dialog
	 */
	public void open() {
		// open returns null when the user cancels, in which case nothing is changed.
		if (dlg.open() != null) {
			String names[] = dlg.getFileNames();
			CoverageSessionModel sessionModel = CoverageController.getInstance().getSessionModel(viewModel);
			
			final List<CoverageBinary> binaries = new ArrayList<CoverageBinary>();
			
			for (String name: names) {
				// Keeps the text after the first colon, or the whole name when there is none,
				// since -1 + 1 is 0; "C:rest" becomes "rest".
				int colon = name.indexOf(':');
				String targetName = name.substring(colon + 1);
				String[] pathName = targetName.split(Messages.AddSourceFileDialog_0);
				// The last piece after splitting on the separator regular expression is used as
				// the file name.
				name = pathName[pathName.length -1];
				final CoverageBinary newBin = new CoverageBinary(name, 0 , 0 , 0.0, true);
				binaries.add(newBin);
			}
			
			boolean isValidFixedRange = true;
			if (sessionModel.isFixedRangeSupported()) {				
				// Addresses are collected for the whole batch before checkValidAddFile judges it.
				DSFCoverageServicesManager.getInstance().collectAndMapDisassembleAddress(binaries, sessionModel.getSessionID());
				isValidFixedRange = sessionModel.checkValidAddFile(binaries);
			}
    		
			if (!isValidFixedRange) {
                CoverageUtils.displayDialog("Warning", //$NON-NLS-1$
                		Messages.addNewRangeDialogWarningAutoRangeTitle,
                		Messages.addNewRangeDialogWarningAddEditOutOfAutoRange, 
                		"Sync" //$NON-NLS-1$
            	);
    			return;
    		} else {
    			CoverageModel root = CoverageController.getInstance().getSourceCoverageRoot(viewModel);
    			for (final CoverageBinary newBin : binaries) {
    				addASourceFile(sessionModel, newBin, root);
    			}
    		}   		
		}
	}

	private void addASourceFile(CoverageSessionModel sessionModel, CoverageBinary newBinany, CoverageModel root) {

		boolean exists = false;
		// The duplicate search runs only on a non-empty tree; an empty tree cannot hold the file.
		if (!root.getProjects().isEmpty()) {
			exists = searchFileExists(newBinany.getFileName());
		}

		// Only the first file of a batch can meet an empty tree; later files in the same batch
		// find the structure it created.
		if (root.getProjects().isEmpty()) {
			CoverageModel initalProject = new CoverageModel(sessionModel.getProjectNameFromDSFService(), "project"); //$NON-NLS-1$
			CoverageModel initalBinary = new CoverageModel(Messages.AddSourceFileDialog_3, "binaries"); //$NON-NLS-1$
			CoverageModel initialAddres = new CoverageModel(Messages.AddSourceFileDialog_5, "addresses"); //$NON-NLS-1$
			root.add(initalProject);
			initalProject.add(initalBinary);
			initalProject.add(initialAddres);
			initalBinary.add(newBinany);
			sessionModel.setRangeOrFileChanged(true);
			sessionModel.updateSourceFileCoverageResult(newBinany);
		} else if (!exists){
			addASourceFileToBinaryFolder(sessionModel, root, newBinany);
			sessionModel.updateSourceFileCoverageResult(newBinany);		
		}

	}

	/*
	 * After Adding source file it can be added to source Binaries folder
	 *
	 */
	private void addASourceFileToBinaryFolder(CoverageSessionModel sessionModel, CoverageModel rootNode,CoverageBinary newBinany) {

		// The same binary object is added to every "binaries" folder under every "project" node.
		for (CoverageModel coverageModel : rootNode.getProjects()) {
			if(coverageModel.getFolderType().equalsIgnoreCase("project")) { //$NON-NLS-1$
				for (CoverageModel coverageModelItem : coverageModel.getProjects()) {
					if(coverageModelItem.getFolderType().equalsIgnoreCase("binaries")) { //$NON-NLS-1$
						coverageModelItem.add(newBinany);
						sessionModel.setRangeOrFileChanged(true);
					}
				}
			}
		}
	}
	/*
	 * Checks if Added source file registered before
	 *
	 */
	private boolean  searchFileExists(String fileName) {
		// The raw list is filtered with instanceof before the cast; the walk goes project, then
		// binaries folder, then binary, and returns on the first name match, ignoring case.
		CoverageModel node = CoverageController.getInstance().getSourceCoverageRoot(viewModel);
		List modelAsList = node.getProjects();
		if (modelAsList.size() > 0) {
			for (Object item : modelAsList) {
				if (item instanceof CoverageModel
						&& ((CoverageModel) item).getFolderType().equalsIgnoreCase("project")) { //$NON-NLS-1$
					CoverageModel itemCoverageModel = (CoverageModel) item;
					for (CoverageModel nodeCoverageModel : itemCoverageModel.getProjects()) {
						if(nodeCoverageModel.getFolderType().equalsIgnoreCase("binaries")) { //$NON-NLS-1$
							for (CoverageBinary itemCoverageBinary : nodeCoverageModel.getBinaries()) {
								if (itemCoverageBinary.getFileName().equalsIgnoreCase(fileName)) {
									return true;
								}
							}
						}
					}
				}
			}	
		} else {
			return false;
		}

		return false;
	}
}
