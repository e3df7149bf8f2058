/*
 * A modal SWT dialog that lets the user pick a map file from a read-only combo, checks the choice,
 * and hands back its path. The constructor that takes the view builds the widgets and fills the
 * combo from ProjectUtils. open then preselects a given file only when it validates, and runs its
 * own event loop until the shell is disposed. OK runs a chain of checks (device name or toolchain
 * kind, memory map ranges, file existence, file format) and either shows a warning and stays open
 * or stores the path and closes. Cancel stores an empty string.
 */
package com.velrator.cdt.debug.memoryusage.dialogs;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.IMemoryUsageView;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class SelectMapFileDialog extends Dialog {

  protected Shell shlSelectMapFile;

  private static final String HELP_CONTEXT = "com.velrator.cdt.debug.memoryusage.SelectMapFileDlg_Helpviewer"; //$NON-NLS-1$

  private Button btnOk;
  private Button btnCancel;

  private Combo comboMapFiles;
  private IMemoryUsageView memoryUsageView;

  /**
   * Result returned by open: the chosen path after a successful OK, "" after Cancel, and still
   * null if the shell is closed any other way.
   */
  protected String mapFileName;
  private ProjectUtils projectUtils;

  /**
   * Create the dialog.
   * 
   * @param parent
   * @param style
   */
  public SelectMapFileDialog(Shell parent, int style) {
    // Only stores parent and style; the widgets are built by createContents, which only the view
    // constructor calls.
    super(parent, style);

  }

  /**
   * Create the dialog.
   * 
   * @param memoryUsageViewIn
   */
  public SelectMapFileDialog(IMemoryUsageView memoryUsageViewIn) // NO_UCD
  {
    // APPLICATION_MODAL blocks input to the application's other windows while this shell is open.
    this(memoryUsageViewIn.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    this.memoryUsageView = memoryUsageViewIn;
    this.projectUtils = ProjectUtils.getInstance();

    // Must run before the lines below, because the combo and btnOk are created there.
    createContents();

    // Items are the values of ProjectUtils' map file name map, in that map's iteration order; with
    // no files OK is disabled, so only Cancel or the window close can end the dialog.
    if (memoryUsageView != null && !projectUtils.isEmptyMapFileList()) {
      for (String mapFile : projectUtils.getMapofMapFileNames()
          .values()) {
        comboMapFiles.add(mapFile);
      }
    }
    else {
      btnOk.setEnabled(false);
    }
  }

  /**
   * Open the dialog.
   * 
   * @return the result
   */
  public String open(String selectedMapFile) {

    shlSelectMapFile.open();
    shlSelectMapFile.layout();

    // Preselection only: a non-empty selectedMapFile is selected when it passes format validation
    // for its toolchain, otherwise select(-1) leaves nothing selected.
    if (comboMapFiles != null && comboMapFiles.getItemCount() > 0) {
      if (selectedMapFile != null && !selectedMapFile.isEmpty()) {
        String selectedToolchainId = projectUtils.getToolchainIdFromMapFile(selectedMapFile);

        boolean isValidFile = MapFileValidation.isValidMapFile(selectedMapFile, selectedToolchainId);

        if (isValidFile) {
          // indexOf gives -1 for a valid file that is not among the items, and select ignores
          // out-of-range indices, so the combo then shows no selection.
          int index = comboMapFiles.indexOf(selectedMapFile);
          comboMapFiles.select(index);
        }
        else {
          comboMapFiles.select(-1);
        }
      }
      else {
        comboMapFiles.select(-1);
      }
    }

    Display display = getParent().getDisplay();
    // Blocks the caller, dispatching UI events, until OK, Cancel or the window close disposes the
    // shell; sleeps while no events are pending.
    while (!shlSelectMapFile.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }

    return mapFileName;
  }

  private void createContents() {
    shlSelectMapFile = new Shell(getParent(), getStyle());

    // Fixed shell size with absolute widget bounds; no layout manager is used.
    shlSelectMapFile.setSize(705, 142);
    shlSelectMapFile.setText(LocalMessages.SelectMapFile_title);

    // Pressing the help key on the shell opens the help for HELP_CONTEXT.
    shlSelectMapFile.addHelpListener(new HelpListener() {

      public void helpRequested(HelpEvent e) {
        IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
        helpSystem.displayHelp(HELP_CONTEXT);
      }
    });

    btnOk = new Button(shlSelectMapFile, SWT.NONE);
    btnOk.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        buttonOKSelected();
      }
    });

    btnOk.setBounds(559, 12, 130, 27);
    btnOk.setText(LocalMessages.SelectMapFileDialog_btnOK_text);

    Label lblSelectMapFile = new Label(shlSelectMapFile, SWT.WRAP);
    lblSelectMapFile.setBounds(10, 10, 532, 41);
    lblSelectMapFile.setText(LocalMessages.SelectMapFileDialog_labelDescription);

    comboMapFiles = new Combo(shlSelectMapFile, SWT.READ_ONLY);
    comboMapFiles.setBounds(10, 57, 532, 31);

    Monitor primary = getParent().getDisplay().getPrimaryMonitor();
    Rectangle bounds = primary.getBounds();
    Rectangle rect = shlSelectMapFile.getBounds();

    // Centres on the primary monitor using the size set above, so setSize must come first; e.g.
    // monitor x 0, width 1920, shell width 705 gives x = (1920 - 705) / 2 = 607.
    int x = bounds.x + (bounds.width - rect.width) / 2;
    int y = bounds.y + (bounds.height - rect.height) / 2;

    shlSelectMapFile.setLocation(x, y);

    btnCancel = new Button(shlSelectMapFile, SWT.NONE);
    btnCancel.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        buttonCancelSelected();
      }
    });

    btnCancel.setBounds(559, 57, 130, 27);
    btnCancel.setText(LocalMessages.SelectMapFileDialog_btnCancel_text);

  }

  public void buttonOKSelected() {
    if (shlSelectMapFile != null && memoryUsageView != null) {
      String selectedMapFile = comboMapFiles.getText();
      String selectedToolchainId = projectUtils.getToolchainIdFromMapFile(selectedMapFile);
      String selectedDevice = projectUtils.getDeviceNameFromMapFile(selectedMapFile);
      boolean isLibraryProject = projectUtils.isLibraryProject(selectedMapFile);

      // A device name is required unless the toolchain is GNU ARM or LLVM, or it is a Velrator or
      // GCC library project.
      if ((selectedDevice != null && !selectedDevice.isEmpty()) || projectUtils.isGnuArmToolchain(selectedToolchainId)
          || projectUtils.isLLVMToolchain(selectedToolchainId)
          || ((projectUtils.isVelratorToolchain(selectedToolchainId) || projectUtils.isGccToolchain(selectedToolchainId))
              && isLibraryProject)) {
        // The device name may be null or empty here when a toolchain branch let it through; the
        // lookup result is only needed for toolchains the next check does not exempt.
        IMemoryMap memorymap = MemoryMapManager.getDefault()
            .getMapForDevice(selectedDevice);

        // RAM and ROM ranges are both required unless the project is a library or the toolchain is
        // GCC, GNU ARM or LLVM; e.g. a non-library Velrator project whose map lacks ROM ranges
        // gets the cannot-get-MCU warning.
        if ((memorymap != null && memorymap.getDeviceRamRanges() != null
            && memorymap.getDeviceRomRanges() != null) || isLibraryProject
            || projectUtils.isGccToolchain(selectedToolchainId)
            || projectUtils.isGnuArmToolchain(selectedToolchainId)
            || projectUtils.isLLVMToolchain(selectedToolchainId)) {
          // Existence is tested before format, so a missing file gets the cannot-open message
          // rather than invalid-format; library projects get the Lib variants.
          if (MapFileValidation.isExist(selectedMapFile) == false) {
            showMessage(isLibraryProject ? LocalMessages.SelectMapFile_warning_cannotOpenLib
                : LocalMessages.SelectMapFile_warning_cannotOpen);
          }
          else if (MapFileValidation.isValidMapFile(selectedMapFile, selectedToolchainId) == false) {
            showMessage(isLibraryProject ? LocalMessages.SelectMapFile_warning_invalidFormatLib
                : LocalMessages.SelectMapFile_warning_invalidFormat);
          }
          else {
            // The only path that stores a real file name; closing disposes the shell and ends the
            // loop in open.
            this.mapFileName = selectedMapFile;
            shlSelectMapFile.close();
          }
        }
        else {
          showMessage(LocalMessages.SelectMapFile_warning_cannotGetMCU);
        }
      }
      else {
        // The combo is read-only, so empty text means no item is selected.
        if (selectedMapFile.isEmpty()) {
          showMessage(LocalMessages.SelectMapFile_warning_cannotOpen_unknown);
        }
        else {
          showMessage(isLibraryProject ? LocalMessages.SelectMapFile_warning_cannotOpenLib
              : LocalMessages.SelectMapFile_warning_cannotOpen);
        }
      }
    }
  }

  public void buttonCancelSelected() {
    if (shlSelectMapFile != null) {
      // Empty string lets callers tell Cancel apart from a window close, which leaves mapFileName
      // null.
      this.mapFileName = "";
      shlSelectMapFile.close();
    }
  }

  public void showMessage(String message) {
    // The warning is modal on the dialog's shell, and the dialog stays open afterwards so the user
    // can choose again.
    MessageDialog.openWarning(shlSelectMapFile, LocalMessages.MemoryUsage_this_name, message);
  }
}
