/*
 * Dialog that asks for a name and a C-style symbol for a new element. Typing a name regenerates
 * the symbol from the prefix and the name. Every edit of either field re-validates against the
 * symbol pattern and the sets of names and symbols the caller registers before opening. OK stays
 * disabled until there is no error and both fields are non-empty. After OK, getName and getSymbol
 * return the values captured by the last validation.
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

public class NewElementDialog extends TitleAreaDialog {

  /**
   * An identifier: a letter or underscore followed by word characters, anchored at both ends, so
   * "MSG_A1" passes and "1A" or "A-B" fails.
   */
  private static Pattern SYMBOL_PATTERN = Pattern.compile("^[A-Za-z_]\\w*$");
  
  private Text fNameText;
  private Text fSymbolText;
  private String fTitle;
  private String fMessage;

  private String fPrefix;
  private String fName;
  private String fSymbol;
  /**
   * Filled by the caller through addExistingName and addExistingSymbol before the dialog opens;
   * lookups are exact and case-sensitive.
   */
  private Set<String> fExistingNames;
  private Set<String> fExistingSymbols;
  
  public NewElementDialog(Shell parentShell, String title, String message, String prefix) {
    super(parentShell);
    fTitle = title;
    fMessage = message;
    fPrefix = prefix;
    fExistingNames = new HashSet<String>();
    fExistingSymbols = new HashSet<String>();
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
    fNameText.setToolTipText(Messages.NewElementDialog_NameToolTip);
    fNameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    // A name edit overwrites any symbol the user typed by hand. The symbol's setText also fires
    // the symbol listener, so validate runs twice per keystroke.
    fNameText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        calculateSymbol();
        validate();
      }
    });

    Label lblSymbol = new Label(container, SWT.NONE);
    lblSymbol.setText("Symbol:");
    lblSymbol.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));

    fSymbolText = new Text(container, SWT.BORDER);
    fSymbolText.setToolTipText(Messages.NewElementDialog_SymbolToolTip);
    fSymbolText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    fSymbolText.addModifyListener(new ModifyListener() {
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
    // OK starts disabled because both fields start empty; only validate can enable it.
    okButton.setEnabled(false);
  }
  
  private void calculateSymbol() {
    // Runs of non-word characters collapse to a single underscore before upper-casing, so prefix
    // "MSG_" and name "my event" give "MSG_MY_EVENT".
    fSymbolText.setText((fPrefix + fNameText.getText()).replaceAll("\\W+", "_").toUpperCase());
  }
  
  private void validate() {
    fName = fNameText.getText();
    fSymbol = fSymbolText.getText();
    
    String errorMessage = null;
    
    // A symbol equal to the prefix means the name added nothing, as with an empty name giving just
    // "MSG_". Checks run in order and only the first failure is shown.
    if (fSymbol.equals(fPrefix) || !SYMBOL_PATTERN.matcher(fSymbol).find()) {
      errorMessage = "Symbol is not valid";
    } else if (fExistingNames.contains(fName)) {
      errorMessage = "Name is already in use";
    } else if (fExistingSymbols.contains(fSymbol)) {
      errorMessage = "Symbol is already in use";
    }
    setErrorMessage(errorMessage);

    Button okButton = getButton(IDialogConstants.OK_ID);
    // An empty name with a hand-typed valid symbol raises no error message, but OK still stays
    // disabled.
    okButton.setEnabled(errorMessage == null && !fName.isEmpty() && !fSymbol.isEmpty());
  }

  @Override
  protected void okPressed() {
    // fName and fSymbol already hold the last validated text, so nothing needs to be captured
    // here.
    super.okPressed();
  }

  public String getName() {
    // Null until the first edit triggers validate.
    return fName;
  }

  public String getSymbol() {
    return fSymbol;
  }
  
  public void addExistingName(String existingName) {
    fExistingNames.add(existingName);
  }
  
  public void addExistingSymbol(String existingSymbol) {
    fExistingSymbols.add(existingSymbol);
  }
  
}
