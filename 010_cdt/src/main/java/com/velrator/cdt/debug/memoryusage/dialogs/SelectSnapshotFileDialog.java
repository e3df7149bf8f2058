/*
 * A modal SWT dialog in which the user browses for a JSON snapshot file that is parsed and merged
 * with the view's current map data. createContents lays out a three-column grid: description, a
 * read-only path field with Browse, then an OK and Cancel row. It also fixes the width and centres
 * the shell on a monitor. open runs an event loop until the shell is disposed and returns
 * jsonFilePath. OK copies the field into jsonFilePath and parses it. On a parse failure, missing
 * map data or a toolchain mismatch it warns and resets the path to "". Otherwise it builds the
 * MergedDataModel and closes. Callers read that model through getMergedData after open returns.
 */
package com.velrator.cdt.debug.memoryusage.dialogs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;
import com.velrator.cdt.debug.memoryusage.models.MergedDataModel;
import com.velrator.cdt.debug.memoryusage.models.SnapshotDataModel;
import com.velrator.cdt.debug.memoryusage.view.IMemoryUsageView;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelectSnapshotFileDialog extends Dialog {

  private Shell shlSelectSnapshotFile;

  private IMemoryUsageView memoryUsageView;

  /**
   * Set only by a successful OK; otherwise null.
   */
  private MergedDataModel mergedData;

  /**
   * Width in pixels forced after pack; the height stays the packed height.
   */
  private static final int DIALOG_WIDTH = 900;

  private Text txtFilePath;

  /**
   * Starts empty and is reset to "" on every failed OK, so after Cancel open still returns "".
   */
  private String jsonFilePath = "";

  public SelectSnapshotFileDialog(Shell parent) {
    // Like the two-argument constructor, builds no widgets; only the view constructor calls
    // createContents.
    super(parent);
  }

  /**
   * Create the dialog.
   * 
   * @param parent
   * @param style
   */
  public SelectSnapshotFileDialog(Shell parent, int style) {
    super(parent, style);

  }

  /**
   * Create the dialog.
   * 
   * @param memoryUsageViewIn
   */
  public SelectSnapshotFileDialog(IMemoryUsageView memoryUsageViewIn) {
    this(memoryUsageViewIn.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    this.memoryUsageView = memoryUsageViewIn;

    // Widgets are created here, before open, which shows and lays out this shell.
    createContents();
  }

  /**
   * @return the selected snapshot file path
   */
  public String open() {
    shlSelectSnapshotFile.open();
    shlSelectSnapshotFile.layout();

    Display display = getParent().getDisplay();
    while (!shlSelectSnapshotFile.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }

    return jsonFilePath;
  }

  private void createContents() {
    shlSelectSnapshotFile = new Shell(getParent(), getStyle());
    shlSelectSnapshotFile.setText(LocalMessages.SelectSnapshotFile_title);
    shlSelectSnapshotFile.setLayout(new GridLayout(3, false));

    Label lblDescription = new Label(shlSelectSnapshotFile, SWT.NONE);
    GridData labelGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
    lblDescription.setLayoutData(labelGridData);
    lblDescription.setText(LocalMessages.SelectSnapshotFileDialog_labelDescription);

    txtFilePath = new Text(shlSelectSnapshotFile, SWT.BORDER);
    txtFilePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    // Disabled and non-editable, so the path can only be set through Browse.
    txtFilePath.setEnabled(false);
    txtFilePath.setEditable(false);

    Button btnBrowse = new Button(shlSelectSnapshotFile, SWT.NONE);
    btnBrowse.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // The browser starts in the project folder of the last valid resource, or in the workspace
        // root location when there is none.
        IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
        String filterPath;
        if (lastValidResource == null) {
          filterPath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
        }
        else {
          filterPath = lastValidResource.getProject().getLocation().toOSString();
        }

        FileDialog browseDialog = new FileDialog(shlSelectSnapshotFile, SWT.OPEN);
        browseDialog.setFilterPath(filterPath);
        // Only .json files are listed; open returns null when the user cancels, leaving the
        // field's previous text.
        browseDialog.setFilterExtensions(new String[] { "*.json" });
        String res = browseDialog.open();
        if (res != null) {
          txtFilePath.setText(res);
        }
      }
    });

    GridData buttonGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    // The width hint is given in dialog units and converted to pixels from the shell font's
    // metrics.
    buttonGridData.widthHint = new PixelConverter(shlSelectSnapshotFile).convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
    btnBrowse.setLayoutData(buttonGridData);
    btnBrowse.setText(LocalMessages.SelectSnapshotFileDialog_btnBrowse_text);

    Composite buttonComposite = new Composite(shlSelectSnapshotFile, SWT.NONE);
    GridLayout buttonLayout = new GridLayout(2, true);
    buttonComposite.setLayout(buttonLayout);
    // Spans all three columns and sits at the right; the inner GridLayout(2, true) gives OK and
    // Cancel equal widths.
    buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));

    Button btnOk = new Button(buttonComposite, SWT.NONE);
    btnOk.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        buttonOKSelected();
      }
    });

    // Browse, OK and Cancel each get their own GridData with the same button width hint.
    GridData okGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    okGridData.widthHint = buttonGridData.widthHint;
    btnOk.setLayoutData(okGridData);
    btnOk.setText(LocalMessages.SelectSnapshotFileDialog_btnOK_text);

    Button btnCancel = new Button(buttonComposite, SWT.NONE);
    btnCancel.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        // Closing without touching jsonFilePath or mergedData.
        shlSelectSnapshotFile.close();
      }
    });

    GridData cancelGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    cancelGridData.widthHint = buttonGridData.widthHint;
    btnCancel.setLayoutData(cancelGridData);
    btnCancel.setText(LocalMessages.SelectSnapshotFileDialog_btnCancel_text);

    shlSelectSnapshotFile.pack();
    // pack computes the preferred height before the width is forced, so the description label and
    // buttons keep their natural height.
    shlSelectSnapshotFile.setSize(DIALOG_WIDTH, shlSelectSnapshotFile.getSize().y);

    Monitor primary = getParent().getDisplay().getPrimaryMonitor();
    // Takes the first monitor whose client area contains the shell's current location, else the
    // primary one; e.g. bounds x 1920, width 2560, shell width 900 gives x = 1920 + (2560 - 900) /
    // 2 = 2750.
    for (Monitor monitor : getParent().getDisplay().getMonitors()) {
      Rectangle clientArea = monitor.getClientArea();
      if (clientArea.contains(shlSelectSnapshotFile.getLocation())) {
        primary = monitor;
        break;
      }
    }

    Rectangle bounds = primary.getBounds();
    Rectangle rect = shlSelectSnapshotFile.getBounds();

    int x = bounds.x + (bounds.width - rect.width) / 2;
    int y = bounds.y + (bounds.height - rect.height) / 2;
    shlSelectSnapshotFile.setLocation(x, y);
  }

  private SnapshotDataModel parseJSON() {
    ObjectMapper objectMapper = new ObjectMapper();
    SnapshotDataModel model = null;
    try {
      // JSON properties with no matching field in SnapshotDataModel are ignored instead of failing
      // the parse.
      objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
      model = objectMapper.readValue(new File(jsonFilePath), SnapshotDataModel.class);
    }
    catch (IOException e) {
      // Jackson's parse and mapping errors subclass IOException, so unreadable files and malformed
      // JSON both end here, are logged, and yield null.
      ILog.of(SelectSnapshotFileDialog.class)
          .error("Error parsing JSON data into model object", e);
    }
    return model;
  }

  public void buttonOKSelected() {
    jsonFilePath = txtFilePath.getText();

    SnapshotDataModel snapshotData = parseJSON();

    // The view's current map data; null here is reported with the same parse warning.
    MapFileReadInfo currentData = memoryUsageView.getMapData();

    if (snapshotData == null || currentData == null) {
      jsonFilePath = "";
      showMessage(LocalMessages.SelectSnapshotFileDialog_warning_cannotParseJSON);
    }
    else if (snapshotData.getShortToolchainId().isEmpty()
        || !snapshotData.getShortToolchainId().equalsIgnoreCase(currentData.getShortToolchainId())) {
      // Reached when the snapshot's short toolchain id is empty or differs from the current one
      // ignoring case; e.g. "ABC" and "abc" would match.
      jsonFilePath = "";
      showMessage(LocalMessages.SelectSnapshotFileDialog_warning_differrentToolchainType);
    }
    else {
      // Snapshot and current data are paired into the merged model before closing, so open returns
      // a non-empty path only after this succeeds.
      mergedData = new MergedDataModel(currentData, snapshotData);
      shlSelectSnapshotFile.close();
    }
  }

  public void showMessage(String message) {
    // The warning is modal on this shell, and the dialog stays open for another choice.
    MessageDialog.openWarning(shlSelectSnapshotFile, LocalMessages.MemoryUsage_this_name, message);
  }

  /**
   * @return the mergedData
   */
  public MergedDataModel getMergedData() {
    // Null unless OK succeeded, so check it before use.
    return mergedData;
  }
}
