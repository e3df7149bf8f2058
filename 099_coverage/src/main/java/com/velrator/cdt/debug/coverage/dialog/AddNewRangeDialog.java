/*
 * Collects a start and end address from two editable combo boxes and turns them into a coverage
 * address range, either adding a new range to the session's coverage tree or rewriting an existing
 * one. createDialogArea fills both combos from the controller's address and function list and, in
 * edit mode, preloads the current bounds. okPressed runs process, which resets the shared error
 * flag, sets it for each rejected input and shows an error or warning dialog for it; in edit mode
 * the dialog closes only while error stays false. Accepted edits go through updateRange, new
 * ranges go under the "addresses" folder of each "project" node, and searchAddressExists rejects
 * duplicates by the joined range name. Two static helpers read and write an address history file
 * in the plugin state location.
 */
package com.velrator.cdt.debug.coverage.dialog;

import com.velrator.cdt.debug.coverage.CoveragePlugin;
import com.velrator.cdt.debug.coverage.CoverageUtils;
import com.velrator.cdt.debug.coverage.controller.CoverageController;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageModel;
import com.velrator.cdt.debug.coverage.model.CoverageSessionModel;
import com.velrator.cdt.debug.coverage.model.CoverageViewModel;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

public class AddNewRangeDialog extends Dialog {
	protected Object result;
	/**
	 * Exposed through the getters and setters; process and updateRange work on parameters and
	 * locals of the same names and do not write these fields.
	 */
	String startAddress;
	String endAddress;
	String dialogText;
	private Combo startAddCombo;
	private Combo endAddCombo;
	/**
	 * Outcome of the latest process run: reset to false at its start, set true on each rejected
	 * input, and read by okPressed to decide whether the dialog may close.
	 */
	private boolean error;
	/**
	 * Chooses the shell title, the OK button label, whether the combos are preloaded, and whether
	 * process calls updateRange or inserts a new range.
	 */
	private boolean editMode;
	/**
	 * In edit mode its bounds preload the combos and updateRange rewrites it in place; it is also
	 * passed to validateModifiedRanges in both modes.
	 */
	private CoverageAddressRange model;
	/**
	 * Key for every CoverageController lookup of the session model, the coverage tree and the
	 * combo items.
	 */
	private CoverageViewModel viewModel;

	public static final String[] startBands = new String[] {
			"00000000", "00400000", "00800000", "00c00000", "00f00000" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	};
	public static final String[] endBands = new String[] {
			"003FFFFF", "007FFFFF", "011FFFFF", "015FFFFF" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	};
	// Name of address history combo persistence file
	private final static String MRU_ADDRESS_HISTORY = "address_mru.txt"; //$NON-NLS-1$
	// Maximum number of items retained in address history
	private final static int MRU_ADDRESS_HISTORY_MAX = 5;

	private static final String MAX_STRING = "0xffffffff"; //$NON-NLS-1$
	/**
	 * MAX_STRING with its two-character prefix dropped, read as base 16, giving 4294967295.
	 */
	private static final BigInteger MAX_VAL = new BigInteger(MAX_STRING.substring(2), 16);

	/**
	 * Result of the latest duplicate search, set by process or updateRange before either acts on
	 * it.
	 */
	private boolean exists;
	/**
	 * Create the dialog.
	 */
	public AddNewRangeDialog(Shell shell, CoverageAddressRange model, boolean edit, CoverageViewModel viewModel) {
		super(shell);
		editMode = edit;
		this.model = model;
		this.viewModel = viewModel;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Title depends on whether an existing range is being edited or a new one added.
		if (editMode) {

			newShell.setText(Messages.Coverageview_42);
		} else {
			newShell.setText(Messages.Coverageview_41);
		}
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 472 by 200 pixels; the user can still resize, as isResizable
		// returns true.
		return new Point(472, 200);
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setStartAddress(String StartAddress) {
		this.startAddress = StartAddress;
	}

	public void setEndAddress(String EndAddress) {
		this.endAddress = EndAddress;
	}


	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The parent's dialog area gets a two-column grid: a label on the left and a combo on the
		// right that takes the extra width.
		Composite shlNewRange = (Composite)super.createDialogArea(parent);
		shlNewRange.setLayout(new GridLayout(2, false));
		Label lblStartAddress = new Label(shlNewRange, SWT.NONE);
		lblStartAddress.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false, 1, 1));
		lblStartAddress.setText(Messages.AddNewRangeDialog_5);
		startAddCombo = new Combo(shlNewRange, SWT.NONE);
		startAddCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Both combos get the same item list; an SWT.NONE combo is editable, so the user may also
		// type any text.
		startAddCombo.setItems(CoverageController.getInstance().getAddressesAndFunctions(viewModel));
		// Preloading needs both edit mode and a non-null model; otherwise the combo starts empty.
		if (editMode) {
			if (model != null) {
				CoverageAddressRange item = model;
				startAddCombo.setText(item.getStartAddress());
			}
		}

		Label lblEndAddress = new Label(shlNewRange, SWT.NONE);
		lblEndAddress.setText(Messages.AddNewRangeDialog_6);
		lblEndAddress.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false, 1, 1));
		endAddCombo = new Combo(shlNewRange, SWT.NONE);
		endAddCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		endAddCombo.setItems(CoverageController.getInstance().getAddressesAndFunctions(viewModel));
		if (editMode) {
			if (model != null) {
				CoverageAddressRange item = model;
				endAddCombo.setText(item.getEndAddress());
			}
		}
		return shlNewRange;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	 @Override
	 protected void createButtonsForButtonBar(Composite parent) {
		 // OK is the default button, so Enter triggers okPressed; only its label differs between
		 // edit and add.
		 if (editMode) {
			 createButton(parent, IDialogConstants.OK_ID, Messages.addNewRangeDialogEditButton,
					 true);
		 } else {
			 createButton(parent, IDialogConstants.OK_ID, Messages.addNewRangeDialogAddButton,
					 true);
		 }
		 createButton(parent, IDialogConstants.CANCEL_ID,
				 Messages.addNewRangeDialogCloseButton, false);

	 }
	 
	 @Override
	 protected void okPressed() {
		 // Validation and the model change both happen inside process, before the close decision.
		 process();
		 if (editMode) {
			 if (!error) {
				 super.okPressed();
			 }
	 	 }
	 }

	 private void process() {
		 // Placeholder values that are replaced once the combo texts are split below.
		 String startAddress = Messages.AddNewRangeDialog_7;
		 String endAddress = Messages.AddNewRangeDialog_8;
		 String expression = Messages.AddNewRangeDialog_9;
		 error =false;
		 
		 if((startAddCombo.getText()!=null) && (endAddCombo.getText()!=null)) {
			 // The text is split on the expression as a regular expression; when it yields two or
			 // more pieces the second is the address, e.g. pieces ["a", "b", "c"] give "b", while
			 // text with no match is kept whole.
			 String[] startAddressArray = startAddCombo.getText().split(expression);
			 if(startAddressArray.length > 1) {
				 startAddress = startAddressArray[1];
			 } else {
				 startAddress = startAddressArray[0];
			 }
			 String[] endAddressArray = endAddCombo.getText().split(expression);
			 if(endAddressArray.length > 1) {
				 endAddress = endAddressArray[1];
			 } else {
				 endAddress = endAddressArray[0];
			 }

			 // Identical bounds, ignoring case, are rejected before any parsing; for example
			 // "0x10a0" and "0x10A0" count as equal.
			 if(startAddress.equalsIgnoreCase(endAddress)) {
				 error = true;
					final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					final String fMessage = Messages.AddNewRangeDialog_10;
					// syncExec runs the error dialog on the UI thread and blocks until it is
					// dismissed.
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_11, Messages.AddNewRangeDialog_12));
							MessageDialog.openError(shell, Messages.AddNewRangeDialog_13, fMessage);	
						}
					});
			 }

			 if(!error) {
				 // Both bounds must begin with their expected prefixes; a failure here skips all
				 // parsing and tree changes.
				 if (!startAddress.startsWith(Messages.AddNewRangeDialog_14) || !endAddress.startsWith(Messages.AddNewRangeDialog_15)) {
					 error = true;
					 final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					 final String fMessage = Messages.AddNewRangeDialog_16;
					 Display.getDefault().syncExec(new Runnable() {
						 @Override
						 public void run() {
							 MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_17, Messages.AddNewRangeDialog_18));
							 MessageDialog.openError(shell, Messages.AddNewRangeDialog_19, fMessage);
						 }
					 });
				 } else if(!error) {
					 // Parsing and the tree change happen only when either bound starts with one
					 // of these prefixes; otherwise process ends with error still false.
					 if (startAddress.startsWith(Messages.AddNewRangeDialog_20) || endAddress.startsWith(Messages.AddNewRangeDialog_21)) {
						 // The first two characters are dropped and the rest is read as hex, so a
						 // bound of "0x1A00" parses from "1A00" to 6656.
						 int offSet = 2;
						 int base = 16;

						 String connectedTargetMaxAddress = CoverageController.getInstance().getConnectedTargetMaxAddress(viewModel);
						 BigInteger start = null;
						 BigInteger end = null;
						 BigInteger maxAddress = null;

						 try {
							 start = new BigInteger(startAddress
									 .substring(offSet), base);
							 end = new BigInteger(endAddress
									 .substring(offSet), base);
							 // The target's maximum address is parsed as bare hex with no prefix
							 // stripped; when it is null, no upper limit applies.
							 if (connectedTargetMaxAddress != null) {
								 maxAddress = new BigInteger(connectedTargetMaxAddress, base);
							 }
						 } catch (NumberFormatException ex) {
							 CoveragePlugin.logException(ex);
						 }
                         
						 if (start == null || end == null) {
							 error = true;
							 final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							 final String fMessage = Messages.AddNewRangeDialog_22;
							 Display.getDefault().syncExec(new Runnable() {
								 @Override
								 public void run() {
									 MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_23, Messages.AddNewRangeDialog_24));
									 MessageDialog.openError(shell, Messages.AddNewRangeDialog_25, fMessage);	
								 }
							 });
						 } else if(maxAddress!=null && end.compareTo(maxAddress) > 0){
							 error = true;
							 final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
								Display.getDefault().syncExec(new Runnable() {
				 					@Override
									public void run() {
									MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_17, Messages.AddNewRangeDialog_18));
									MessageDialog.openError(shell, Messages.AddNewRangeDialog_19, Messages.AddNewRangeDialog_16);
									}
								});		
						 } else if (start.compareTo(end) >= 0) {
							 error = true;
							 final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							 final String fMessage = Messages.AddNewRangeDialog_22;
							 Display.getDefault().syncExec(new Runnable() {
								 @Override
								 public void run() {
									 MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_23, Messages.AddNewRangeDialog_24));
									 MessageDialog.openError(shell, Messages.AddNewRangeDialog_25, fMessage);	
								 }
							 });
						 } else if (editMode) {
							 updateRange(startAddress, endAddress);
						 }
						 else {
							CoverageModel root = CoverageController.getInstance().getSourceCoverageRoot(viewModel);
							CoverageSessionModel sessionModel = CoverageController.getInstance().getSessionModel(viewModel);

							// The fixed-range check runs only for sessions that support it;
							// otherwise every parsed range counts as valid.
							boolean isValidFixedRange = (!sessionModel.isFixedRangeSupported())
									|| sessionModel.validateModifiedRanges(model, startAddress, endAddress);

							// An empty tree gets a project node with binaries and addresses
							// folders, and the new range is placed in the addresses folder.
							if (root.getProjects().isEmpty() && isValidFixedRange) {
								 CoverageModel initalProject = new CoverageModel(sessionModel.getProjectNameFromDSFService(), "project"); //$NON-NLS-1$
								 CoverageModel initalBinary = new CoverageModel(Messages.AddNewRangeDialog_29, "binaries"); //$NON-NLS-1$
								 CoverageModel initialAddres = new CoverageModel(Messages.AddNewRangeDialog_31, "addresses"); //$NON-NLS-1$
								 root.add(initalProject);
								 initalProject.add(initalBinary);
								 initalProject.add(initialAddres);
								 CoverageAddressRange addressRange = new CoverageAddressRange(startAddress+Messages.AddNewRangeDialog_33+endAddress, startAddress, endAddress , 0 , 0 , 0.0, true);
								 initialAddres.add(addressRange);
								 sessionModel.setSourceCoverageRoot(root);
								 error = false;
								 // A null old name marks the range as new when its coverage result
								 // is updated.
								 sessionModel.updateAddressRangeCoverageResult(null, addressRange);
								 sessionModel.setRangeOrFileChanged(true);

							 } else if (!root.getProjects().isEmpty()) {
								// Duplicates are detected by the joined name formed from start,
								// separator and end.
								exists = searchAddressExists(startAddress + Messages.AddNewRangeDialog_35 + endAddress);
								if (exists == false) {
									if(isValidFixedRange) {
										// A fresh range object is added to every "addresses"
										// folder under every "project" node, so each project gets
										// its own copy.
										for (CoverageModel coverageModel : root.getProjects()) {
											if(coverageModel.getFolderType().equalsIgnoreCase("project")) { //$NON-NLS-1$
												for (CoverageModel coverageModelItem : coverageModel.getProjects()) {
													if(coverageModelItem.getFolderType().equalsIgnoreCase("addresses")) { //$NON-NLS-1$
														CoverageAddressRange addressRange = new CoverageAddressRange(startAddress+Messages.AddNewRangeDialog_35+endAddress, startAddress, endAddress , 0 , 0 , 0.0, true);
														coverageModelItem.add(addressRange);	
														sessionModel.updateAddressRangeCoverageResult(null, addressRange);
														error = false;
														sessionModel.setRangeOrFileChanged(true);
													}
												}
											}
										}
										sessionModel.setSourceCoverageRoot(root);
									}
								} else {
									error = true;
									final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
									Display.getDefault().syncExec (() -> {
										MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_17, Messages.AddNewRangeDialog_18));
										MessageDialog.openWarning(shell, Messages.addNewRangeDialogWarningString, Messages.addNewRangeDialogWarningAddRange); 
											
									});
								}
							}
							
							// Inform user that the range lies outside the fixed range
							if (!isValidFixedRange) {
								// Checked after both tree branches, so any out-of-range input ends
								// with error true and the auto-range warning.
								error = true;
								CoverageUtils.displayDialog("Warning", //$NON-NLS-1$
										Messages.addNewRangeDialogWarningAutoRangeTitle,
										Messages.addNewRangeDialogWarningAddEditOutOfAutoRange,
										"Sync" //$NON-NLS-1$
								);
							}
						}
					}
				}
			}
		}
		if (!error) {
			dispose();
		}
	 }
	 
    private void updateRange(String startAddress, String endAddress){
			CoverageSessionModel sessionModel = CoverageController.getInstance().getSessionModel(viewModel);
			// The duplicate check uses the new bounds joined with the same separator as in
			// process.
			exists = searchAddressExists(startAddress + Messages.AddNewRangeDialog_35 + endAddress);
			if (!exists) {

				boolean isValid = !sessionModel.isFixedRangeSupported()
						|| sessionModel.validateModifiedRanges(model, startAddress, endAddress);

				if (isValid) {
					// Old key is the two old bounds concatenated with no separator; it is captured
					// before the setters overwrite them.
					String oldRangeName = model.getStartAddress() + model.getEndAddress();
					model.setStartAddress(startAddress);
					model.setEndAddres(endAddress);
					// The address range and the display name both get the new joined form.
					model.setAddressRange(startAddress + Messages.AddNewRangeDialog_26 + endAddress);
					model.setName(startAddress + Messages.AddNewRangeDialog_26 + endAddress);
					sessionModel.updateAddressRangeCoverageResult(oldRangeName, model);
					// Source coverage data is refreshed for this one edited range only.
					sessionModel.updateSourceCoverageData(Arrays.asList(model));
					error = false;
					sessionModel.setRangeOrFileChanged(true);
				} else {
					error = true;
					CoverageUtils.displayDialog( "Warning", //$NON-NLS-1$
							Messages.addNewRangeDialogWarningAutoRangeTitle,
							Messages.addNewRangeDialogWarningAddEditOutOfAutoRange,
							"Sync" //$NON-NLS-1$ 
					);
				}
			} else {
				error = true;
				final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				Display.getDefault().syncExec (() -> {
					MessageDialog.setDefaultImage(ResourceManager.getPluginImage(Messages.AddNewRangeDialog_17, Messages.AddNewRangeDialog_18));
					MessageDialog.openWarning(shell, Messages.addNewRangeDialogWarningString, Messages.addNewRangeDialogWarningEditRange); 
					});
				}
	  }
     /**
      * searchs address if it exists or not.
      * @param addressName
      * @return booleanValue
      */
      private boolean  searchAddressExists(String addressName) {
    	 // Walks root, then "project" nodes, then their "addresses" folders, then each range,
    	 // comparing names without regard to case; the first match returns true and an empty tree
    	 // yields false.
    	 CoverageModel node = CoverageController.getInstance().getSourceCoverageRoot(viewModel);
  	     ArrayList<CoverageModel> modelAsList = node.getProjects();
  	     for (CoverageModel itemCoverageModel : modelAsList) {
  		     if(itemCoverageModel.getFolderType().equalsIgnoreCase("project")) { //$NON-NLS-1$
  			     for (CoverageModel nodeCoverageModel : itemCoverageModel.getProjects()) {
  				     if(nodeCoverageModel.getFolderType().equalsIgnoreCase("addresses")) { //$NON-NLS-1$
  					     for (CoverageAddressRange itemCoverageAddress : nodeCoverageModel.getAddressRanges()) {
  						     if (itemCoverageAddress.getAddressRange().equalsIgnoreCase(addressName)) {
  							   return true;
  					         }
  				         }
  				     }
  			    }
  		   }
  	}
  	return false;
  }
	 
	 /**
	  * Reads the live widget, so this is valid only while the dialog's controls exist.
	  */
	 public String getStartAddComboText() {
		return startAddCombo.getText();
	}
	public String getEndAddComboText() {
		return endAddCombo.getText();
	}
	
	private void dispose() {
	}

	/*
	 * 
	 * Load Start Address values from persistence location
	 * Return: zero to many addresses read from file
	 * 
	 */
	private static String[] loadHistoricalAddresses() {
		// Read values from saved file
		List<String> values = null;
		// User workspace path to address history file
		try {
			// The history file lives directly under the plugin state location, named
			// MRU_ADDRESS_HISTORY.
			IPath ipathWorkspace = CoveragePlugin.getStateLocation().addTrailingSeparator()
					.append(MRU_ADDRESS_HISTORY);
			Path pathWorkspace = Paths.get(ipathWorkspace.toString());
			values = Files.readAllLines(pathWorkspace, StandardCharsets.UTF_8);
		} catch (IOException e) {
			CoveragePlugin.logException(e);
		}

		// Each line becomes one entry; an empty file gives an empty array, while a read failure is
		// logged and gives null.
		return values == null ? null : values.toArray(new String[values.size()]);
		
	}
	
	/*
	 * 
	 * Save Start Address values to persistence location
	 * historical values plus current selection from combo box
	 * 
	 */
	private static void saveHistoricalAddresses(Combo Start_Add_Combo) {
		
 	    // A null combo returns before anything is written, leaving any earlier file untouched.
 	    if (Start_Add_Combo == null) {
	 		return;
	    }
	 		
		// Persist current selection first followed by up to MRU_ADDRESS_HISTORY_MAX - 1 historical selections
		
		List<String> values = new ArrayList<String>();

		// Get combo item values and current text selection
		String valuesStart[] = Start_Add_Combo.getItems();

		// Add current combo selection to file first if not already in collection
		if (valuesStart != null) {

			// Get current combo text selection            		 
			String item = Start_Add_Combo.getText();
			// The current text comes first unless it is empty; for example, text "0x100" with
			// items ["0x200","0x100","","0x300","0x400"] checks only items 0 to 3 and saves
			// ["0x100","0x200","0x300"].
			if (item != null && !item.isEmpty() && !values.contains(item)) {
	        	   values.add(item);
			}

			// Write out up to max size of address history
	        for (int i=0; (i<valuesStart.length) && (i<MRU_ADDRESS_HISTORY_MAX - 1); i++) {
	        	// If item does not exist in collection, add to end
	        	String value = valuesStart[i];
	        	// Empty items and items already in the list are skipped, so the file holds at most
	        	// MRU_ADDRESS_HISTORY_MAX lines.
	        	if (!value.isEmpty() && !values.contains(value)) {
	        		values.add(value);
	        	}
	        }				
		}
		
		// Save values to file        		
		try {
			IPath ipathWorkspace = CoveragePlugin.getStateLocation().addTrailingSeparator().append(MRU_ADDRESS_HISTORY);
			Path pathWorkspace = Paths.get(ipathWorkspace.toString());
			// Files.write with no options creates the file or truncates it, so each save replaces
			// the whole history.
			Files.write(pathWorkspace, values, StandardCharsets.UTF_8);
		} catch (IOException e) {
			CoveragePlugin.logException(e);
		}      	      			

	}
	 
}
