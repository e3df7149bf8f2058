/*
 * Dialog for a new event class that collects a name, symbol, payload, payload header and payload
 * type. Typing a name regenerates all four other fields from it. Every edit re-validates the
 * formats and checks the name, symbol and payload against sets the caller registers before
 * opening. OK stays disabled until there is no error and all five fields are non-empty. After OK,
 * the getters return the values captured by the last validation.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewEventClassDialog extends TitleAreaDialog {

  /**
   * An identifier: a letter or underscore followed by word characters; it is used for the symbol,
   * the payload and the payload type.
   */
  private static Pattern SYMBOL_PATTERN = Pattern.compile("^[A-Za-z_]\\w*$");
  /**
   * Zero or more word characters followed by ".h", so "motor_api.h" passes but "inc/motor.h" and
   * "motor.hpp" fail; ".h" alone also passes.
   */
  private static Pattern HEADER_PATTERN = Pattern.compile("^\\w*\\.h$");
  
  private Text fNameText;
  private Text fSymbolText;
  private Text fPayloadHeaderText;
  private Text fPayloadText;
  private Text fPayloadTypeText;
  private String fTitle;
  private String fMessage;

  private String fPrefix;
  private String fName;
  private String fSymbol;
  private String fPayloadHeader;
  private String fPayload;
  private String fPayloadType;
  private Set<String> fExistingNames;
  private Set<String> fExistingSymbols;
  /**
   * Only the payload name is checked for reuse; the header and type may repeat those of other
   * classes.
   */
  private Set<String> fExistingPayloads;
  
  public NewEventClassDialog(Shell parentShell, String title, String message, String prefix) {
    super(parentShell);
    fTitle = title;
    fMessage = message;
    fPrefix = prefix;
    fExistingNames = new HashSet<String>();
    fExistingSymbols = new HashSet<String>();
    fExistingPayloads = new HashSet<String>();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite control = (Composite) super.createDialogArea(parent);

    Composite container = new Composite(control, SWT.NONE);
    container.setLayout(new GridLayout(2, false));
    container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label lblName = new Label(container, SWT.NONE);
    lblName.setText("Name:");
    lblName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));

    fNameText = new Text(container, SWT.BORDER);
    fNameText.setToolTipText(Messages.NewEventClassDialog_NameToolTip);
    fNameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    // A name edit overwrites all four derived fields, discarding hand edits. Each setText fires
    // that field's own listener, so validate runs several times per keystroke.
    fNameText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        calculateFields();
        validate();
      }
    });

    Label lblSymbol = new Label(container, SWT.NONE);
    lblSymbol.setText("Symbol:");
    lblSymbol.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));

    fSymbolText = new Text(container, SWT.BORDER);
    fSymbolText.setToolTipText(Messages.NewEventClassDialog_SymbolToolTip);
    fSymbolText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    fSymbolText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validate();
      }
    });

    Label lblPayload = new Label(container, SWT.NONE);
    lblPayload.setText("Payload:");
    lblPayload.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));

    fPayloadText = new Text(container, SWT.BORDER);
    fPayloadText.setToolTipText(Messages.NewEventClassDialog_PayloadToolTip);
    fPayloadText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    fPayloadText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validate();
      }
    });

    Label lblPayloadHeader = new Label(container, SWT.NONE);
    lblPayloadHeader.setText("Payload header:");
    lblPayloadHeader.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));

    fPayloadHeaderText = new Text(container, SWT.BORDER);
    fPayloadHeaderText.setToolTipText(Messages.NewEventClassDialog_PayloadHeaderToolTip);
    fPayloadHeaderText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    fPayloadHeaderText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validate();
      }
    });

    Label lblPayloadType = new Label(container, SWT.NONE);
    lblPayloadType.setText("Payload type:");
    lblPayloadType.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));

    fPayloadTypeText = new Text(container, SWT.BORDER);
    fPayloadTypeText.setToolTipText(Messages.NewEventClassDialog_PayloadTypeToolTip);
    fPayloadTypeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    fPayloadTypeText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        validate();
      }
    });

    setTitle(fTitle);
    setMessage(fMessage);
    setHelpAvailable(false);

    return control;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    Button okButton = getButton(IDialogConstants.OK_ID);
    // Disabled at start because every field is empty; only validate turns it on.
    okButton.setEnabled(false);
  }
  
  /**
   * Name "Motor Ctrl" with prefix "EVT_" gives symbol "EVT_MOTOR_CTRL", header "motor_ctrl_api.h",
   * payload "motor_ctrl_payload" and type "motor_ctrl_payload_t". The prefix goes only into the
   * upper-case symbol. Runs of non-word characters become one underscore.
   */
  private void calculateFields() {
    fSymbolText.setText((fPrefix + fNameText.getText()).replaceAll("\\W+", "_").toUpperCase());
    // With an empty name this yields "_api.h", which still matches the header pattern; the
    // symbol-equals-prefix check below rejects that case instead.
    fPayloadHeaderText.setText(fNameText.getText().replaceAll("\\W+", "_").toLowerCase() + "_api.h");
    fPayloadText.setText(fNameText.getText().replaceAll("\\W+", "_").toLowerCase() + "_payload");
    fPayloadTypeText.setText(fNameText.getText().replaceAll("\\W+", "_").toLowerCase() + "_payload_t");
  }
  
  private void validate() {
    fName = fNameText.getText();
    fSymbol = fSymbolText.getText();
    fPayloadHeader = fPayloadHeaderText.getText();
    fPayload = fPayloadText.getText();
    fPayloadType = fPayloadTypeText.getText();
    
    String errorMessage = null;
    // Checks run in a fixed order and stop at the first failure: formats of symbol, header,
    // payload and type, then reuse of name, symbol and payload.
    if (fSymbol.equals(fPrefix) || !SYMBOL_PATTERN.matcher(fSymbol).find()) {
      errorMessage = "Symbol is not valid";
    } else if (!HEADER_PATTERN.matcher(fPayloadHeader).find()) {
      errorMessage = "Payload header is not valid";
    } else if (!SYMBOL_PATTERN.matcher(fPayload).find()) {
      errorMessage = "Payload is not valid";
    } else if (!SYMBOL_PATTERN.matcher(fPayloadType).find()) {
      errorMessage = "Payload type is not valid";
    } else if (fExistingNames.contains(fName)) {
      errorMessage = "Name is already in use";
    } else if (fExistingSymbols.contains(fSymbol)) {
      errorMessage = "Symbol is already in use";
    } else if (fExistingPayloads.contains(fPayload)) {
      errorMessage = "Payload is already in use";
    }
    // Null clears any earlier error from the title area.
    setErrorMessage(errorMessage);

    Button okButton = getButton(IDialogConstants.OK_ID);
    // Even with no error, OK needs every field non-empty, for example when the name has been
    // cleared but the derived fields were edited by hand.
    okButton.setEnabled(errorMessage == null && !fName.isEmpty() && !fSymbol.isEmpty() && !fPayloadHeader.isEmpty() && !fPayload.isEmpty() && !fPayloadType.isEmpty());
  }

  @Override
  protected void okPressed() {
    // The fields already hold the text from the last validate, so the getters stay usable after
    // the widgets are disposed.
    super.okPressed();
  }

  public String getName() {
    // Like the other getters, this returns null until an edit has triggered validate.
    return fName;
  }

  public String getSymbol() {
    return fSymbol;
  }

  public String getPayloadHeader() {
    return fPayloadHeader;
  }

  public String getPayload() {
    return fPayload;
  }

  public String getPayloadType() {
    return fPayloadType;
  }
  
  public void addExistingName(String existingName) {
    fExistingNames.add(existingName);
  }
  
  public void addExistingSymbol(String existingSymbol) {
    fExistingSymbols.add(existingSymbol);
  }
  
  public void addExistingPayload(String existingPayload) {
    // Register entries before the dialog opens; a set added later is only applied at the next
    // edit.
    fExistingPayloads.add(existingPayload);
  }
  
}
