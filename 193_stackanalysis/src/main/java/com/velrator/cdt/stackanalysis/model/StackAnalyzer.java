package com.velrator.cdt.stackanalysis.model;

import com.velrator.cdt.stackanalysis.dialogs.RadixDlg;
import com.velrator.cdt.stackanalysis.model.common.CompilerEnum;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;
import com.velrator.cdt.stackanalysis.model.sni.SymbolTreeData;
import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.util.Map;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Holds the one active stack file reader and the chosen max stack size mode, and passes that mode
 * to every reader it creates or uses.
 */
public class StackAnalyzer {
	// stack file reader
	private StackFileReader currentStackFileReader = null;

	// Which max stack size is shown (none, callees or callers)
	private ShowMaxStackSizeInclude showRequiredStack = ShowMaxStackSizeInclude.NONE;

	public ShowMaxStackSizeInclude getShowRequiredStack() {
		return showRequiredStack;
	}

	public void setShowRequiredStack(ShowMaxStackSizeInclude showRequiredStack) {
		this.showRequiredStack = showRequiredStack;
	}

	public StackFileReader getActiveDocument() {
		return currentStackFileReader;
	}

	/**
	 * Get tree data
	 * 
	 * @return tree data
	 */
	public SymbolTreeData getTreeData() {
		SymbolTreeData tree = null;

		if (currentStackFileReader != null) {
			tree = currentStackFileReader.getTree();
		}
		return tree;
	}

	/**
	 * import stack file
	 * 
	 * @param stackFileName: imported stack filename
	 * @return true: succeed / false: failed
	 */
	public boolean importStackFile(String stackFileName) {
		boolean isSuccess = false;
		if (stackFileName != null) {
			// A fresh reader replaces the previous one before the import, so a failed import still
			// discards the old data and leaves an empty reader active.
			currentStackFileReader = new StackFileReader();
			// The mode must be set before importing, because the reader starts with its own
			// default and would otherwise not match the current view setting.
			currentStackFileReader.setShowRequiredStack(showRequiredStack);
			isSuccess = currentStackFileReader.importStackFile(stackFileName);
		}
		return isSuccess;
	}

	/**
	 * import GCC stack usage files
	 * 
	 * @param artifactFilePath  : build artifact file path
	 * @param buildOutputFolder : build output folder
	 * @param moduleSymbolMap   : symbols of the module
	 * @param symbolHasPrefix   : whether the symbols have a prefix
	 * @return true: succeed / false: failed
	 */
	public boolean importGCCStackFiles(final String artifactFilePath, final String buildOutputFolder,
			Map<String, IBinaryParser.ISymbol> moduleSymbolMap, boolean symbolHasPrefix) {
		try {
			// The old reader is replaced even if the import then throws, so after a failure the
			// active document is an empty reader and not the previous one.
			currentStackFileReader = new StackFileReader();
			currentStackFileReader.setShowRequiredStack(showRequiredStack);
			return currentStackFileReader.importGCCStackFiles(artifactFilePath, buildOutputFolder,
					moduleSymbolMap, symbolHasPrefix);
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Output call tree list
	 * 
	 * @param outputFileName: outputFileName
	 * @return true : success
	 */
	public boolean outputList(String outputFileName) {
		boolean isSuccess = false;

		if (currentStackFileReader != null) {
			// The mode is set again because it may have changed since this reader was created.
			currentStackFileReader.setShowRequiredStack(showRequiredStack);

			isSuccess = currentStackFileReader.outputList(outputFileName);
		}
		return isSuccess;
	}

	/**
	 * Output call tree list (Save as)
	 * 
	 * @param outputFileName   outputFileName
	 * @param isShowAllSymbols true if showing all symbols
	 * @return return true when succeed, false when failed
	 */
	public boolean outputList(String outputFileName, boolean isShowAllSymbols) {
		boolean isSuccess = false;

		if (currentStackFileReader != null) {
			// Without an open view nothing is written and false is returned, even when data has
			// been imported.
			StackAnalysisView targetView = StackAnalysisView.getInstance();
			if (targetView != null) {
				// Addresses are always written in hex, while size and stack size follow the radix
				// chosen in the dialog.
				boolean isHexAddressDisplay = true;
				boolean isHexSizeDisplay = RadixDlg.isHexSizeDisplay;
				boolean isHexStackSizeDisplay = RadixDlg.isHexStackSizeDisplay;
				currentStackFileReader.setShowRequiredStack(showRequiredStack);
				isSuccess = currentStackFileReader.outputList(outputFileName, isShowAllSymbols, isHexAddressDisplay,
						isHexSizeDisplay, isHexStackSizeDisplay);
			}
		}
		return isSuccess;
	}

	/**
	 * Open tool (.cal) file
	 * 
	 * @param fileName : imported file name
	 * @return true: succeed / false: failed
	 */
	public boolean openCalFile(String fileName) {
		boolean isSuccess = false;
		if (fileName != null) {
			// Opening a .cal file also replaces the active reader, in the same way as an import.
			currentStackFileReader = new StackFileReader();
			currentStackFileReader.setShowRequiredStack(showRequiredStack);
			isSuccess = currentStackFileReader.openCalFile(fileName);
		}
		return isSuccess;
	}

	/**
	 * Save tool (.cal) file
	 * 
	 * @param fileName : output file name
	 * @return return true when succeed, false when failed
	 */
	public boolean saveCalFile(String fileName) {
		boolean isSuccess = false;

		if (currentStackFileReader != null) {
			isSuccess = currentStackFileReader.saveCalFile(fileName);
		}
		return isSuccess;
	}

	/**
	 * Clear the imported data
	 */
	public void clearData() {

		// clear data in project
		if (currentStackFileReader != null) {
			currentStackFileReader.deleteContents();
		}
	}

	/**
	 * Show required stack size (Callees)
	 */
	public void showRequiredStack() {
		// The mode is kept even when no reader exists yet, so the next reader that is created
		// picks it up.
		showRequiredStack = ShowMaxStackSizeInclude.CALLEES;

		if (currentStackFileReader != null) {
			currentStackFileReader.setShowRequiredStack(showRequiredStack);
			currentStackFileReader.refreshMaxStackSize();
		}
	}

	/**
	 * Show used stack size (Callers)
	 */
	public void showUsedStack() {
		showRequiredStack = ShowMaxStackSizeInclude.CALLERS;

		if (currentStackFileReader != null) {
			currentStackFileReader.setShowRequiredStack(showRequiredStack);
			currentStackFileReader.refreshMaxStackSize();
		}
	}

	/**
	 * Do not show callers require stack size and callers used stack size
	 */
	public void doNotStackSize() {
		// Unlike the other two modes, this one is neither pushed to the current reader nor
		// refreshed, so an existing tree keeps its last values until the next import or output.
		showRequiredStack = ShowMaxStackSizeInclude.NONE;
	}

	/**
	 * Delete stack usages information
	 */
	public void dispose() {

		if (currentStackFileReader != null) {
			// The contents are deleted before the reader is disposed; the field is not cleared, so
			// getActiveDocument still returns the disposed reader.
			currentStackFileReader.deleteContents();
			currentStackFileReader.dispose();
		}
	}

	/**
	 * Stop importing stack files
	 */
	public void stopImportingStackFile() {
		StackFileReader currentFileReader = getActiveDocument();
		if (currentFileReader != null) {
			currentFileReader.stopImportingStackFile();
		}
	}

	/**
	 * Import the stack files using the tool chain of the given project
	 * 
	 * @return true: succeed / false: failed
	 */
	public boolean analyze(final String artifactFilePath, final IProject activeProject, final String buildOutputFolder,
			Map<String, IBinaryParser.ISymbol> moduleSymbolMap) {
		try {
			// The reader is replaced before the project check, so an inaccessible project still
			// drops the previously loaded data.
			currentStackFileReader = new StackFileReader();
			currentStackFileReader.setShowRequiredStack(showRequiredStack);
			if (activeProject == null || !activeProject.isAccessible()) {
				return false;
			}

			IPath appPath = Utilities.getAppLocation(activeProject);
			// get compile type
			CompilerEnum compiler = getCompilerType(activeProject);
			return currentStackFileReader.importGeneralStackFiles(compiler, artifactFilePath, appPath,
					buildOutputFolder, moduleSymbolMap);
		} catch (Exception e) {
			Activator.logError("Analyze failed", e);
			return false;
		}
	}

	/**
	 * Order matters: the LLVM checks come before the GCC checks, and the first match wins; a
	 * project that matches none of them is OTHER.
	 */
	CompilerEnum getCompilerType(IProject project) {
		CompilerEnum compiler = CompilerEnum.OTHER;
		if (StackAnalysisView.isLLVMRL78(project)) {
			compiler = CompilerEnum.LLVM_RL78;
		} else if (StackAnalysisView.isLLVMRISCV(project)) {
			compiler = CompilerEnum.LLVM_RISCV;
		} else if (StackAnalysisView.isLLVMArm(project)) {
			compiler = CompilerEnum.LLVM_ARM;
		} else if (StackAnalysisView.isGCCForRL78(project)) {
			compiler = CompilerEnum.GCC_RL78;
		} else if (StackAnalysisView.isGCCForRX(project)) {
			compiler = CompilerEnum.GCC_RX;
		} else if (StackAnalysisView.isGCCForARM(project)) {
			compiler = CompilerEnum.GCC_ARM;
		}
		return compiler;
	}

}
