/*
 * Defines a modal dialog that edits one pack file's category, special attribute, library source
 * paths, select name, version and condition, working on a ModuleFileDetails object.
 * createDialogArea builds the controls, fills both combos, copies any existing details into them
 * and sets which fields are enabled. Every edit, combo change or decorator callback runs
 * updateControlStates, which enables the source and select fields and enables OK only while every
 * registered validator accepts its text. okPressed rejects a bad version, then saveFileDetails
 * either updates the given details or, when none were given, creates a new object that
 * getFileDetails returns.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.io.CMSISConstants;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.utility.wizards.ui.common.IDecoratorValidationCallback;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ValidatedTextControlDecorator;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ValidatedTextControlDecorator.eDecoratorIconType;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ConditionsSelectionComposite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as the validation callback for its own text decorators, so any validator result change runs
 * updateControlStates.
 */
public class DlgExportUserPackFileProperties extends Dialog implements IDecoratorValidationCallback
{
  private static final String DIALOG_TITLE = "Edit Component File Properties";
  private static final String CATEGORY_TOOLTIP = "A category for the type of file.\n";
  private static final String ATTRIBUTE_TOOLTIP = "Special file attributes.\n";
  private static final String SOURCE_TOOLTIP = "Used when Category=\"Library\". This field provides search paths for the library source files (Optional).\n";
  private static final String SELECT_TOOLTIP = "Required when Attribute=\"template\". Describes the purpose of the file. (Optional)\n";
  private static final String VERSION_MAJOR_TOOLTIP = "The <major> part of the component's version.\nThe overall version should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
  private static final String VERSION_MINOR_TOOLTIP = "The <minor> part of the component's version.\nThe overall version should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
  private static final String VERSION_PATCH_TOOLTIP = "The <patch> part of the component's version. \nThe overall version should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
  private static final String VERSION_PRERELEASE_TOOLTIP = "The <pre-release qualifier> part of the component's version. (Optional) \nThe overall version will be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
  private static final String VALIDATION_ERROR_VERSION = "Version number is invalid.\nIt should be in the format of: \n<major>.<minor>.<patch>-<pre-release>";
  
  /**
   * May be null when the dialog opens; saveFileDetails creates it in that case, so it holds a
   * value after OK whatever was passed in.
   */
  private ModuleFileDetails fileDetails;
  /**
   * Maps each validated text control to its decorator. Only controls in this map can disable OK,
   * so removing an entry also stops that field from blocking the dialog.
   */
  private Map<Control, ValidatedTextControlDecorator> listDecorators = new HashMap<>();

  /**
   * Holds its own list of the conditions passed to the constructor and hands it to the condition
   * selector.
   */
  private List<ConditionSet> conditions = new ArrayList<>();
  
  private Combo comboCategory;
  private Combo comboAttribute;
  private Text textSource;
  private Text textSelect;
  private Text textVersionMajor;
  private Text textVersionMinor;
  private Text textVersionPatch;
  private Text textVersionPreRelease;
  private Text textFile;  
  private ConditionsSelectionComposite conditionSelection;
  
  public DlgExportUserPackFileProperties(Shell parentShell, ModuleFileDetails moduleFileDetails, List<ConditionSet> availableConditions)
  {
    super(parentShell);
    
    setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE);
    
    // Initialize fields
    this.fileDetails = moduleFileDetails;
    // Copies the caller's list, so later changes to that list do not reach the selector. A null
    // list fails here.
    this.conditions.addAll(availableConditions);
  }
  
  @Override
  protected void configureShell(Shell newShell) 
  {
    super.configureShell(newShell);
    
    newShell.setText(DIALOG_TITLE);
  }
  
  @Override
  protected Control createDialogArea(Composite parent) 
  {
    // Within JFace, the dialog area is built before the button bar, so the OK button does not
    // exist yet in this method.
    Composite container = (Composite)super.createDialogArea(parent); 
    GridLayout gl_container = new GridLayout(1, false);
    gl_container.marginLeft = 5;
    gl_container.marginRight = 5;
    gl_container.marginBottom = 5;
    gl_container.marginTop = 5;
    gl_container.verticalSpacing = 10;
    container.setLayout(gl_container);
    
    // File attributes group
    Group groupFileAttributes = new Group(container, SWT.NONE);
    groupFileAttributes.setText("File Attributes: ");
    groupFileAttributes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    GridLayout gl_groupFileAttributes = new GridLayout(2, false);
    gl_groupFileAttributes.marginRight = 5;    
    groupFileAttributes.setLayout(gl_groupFileAttributes);
    
    Label lblFile = new Label(groupFileAttributes, SWT.NONE);
    lblFile.setText("File:");
        
    // File name
    textFile = new Text(groupFileAttributes, SWT.BORDER | SWT.READ_ONLY);
    textFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    
    // File Category   
    Label lblCategory = new Label(groupFileAttributes, SWT.NONE);
    lblCategory.setText("Category");
    
    // Read-only combos accept only listed items, so the category can only be one of the values
    // added by fillCategoriesCombo.
    comboCategory = new Combo(groupFileAttributes, SWT.READ_ONLY);
    comboCategory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    comboCategory.setToolTipText(CATEGORY_TOOLTIP);
    // A category change can switch the Source field on or off.
    comboCategory.addSelectionListener(new SelectionAdapter() 
    {
      @Override
      public void widgetSelected(SelectionEvent e) 
      {
        updateControlStates();
      }
    });    
    
    // Special File Attribute
    Label lblSpecialAttrib = new Label(groupFileAttributes, SWT.NONE);
    lblSpecialAttrib.setText("Attribute: ");
    
    comboAttribute = new Combo(groupFileAttributes, SWT.READ_ONLY);
    comboAttribute.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    comboAttribute.setToolTipText(ATTRIBUTE_TOOLTIP);
    // An attribute change can switch the Select field and its validator on or off.
    comboAttribute.addSelectionListener(new SelectionAdapter() 
    {
      @Override
      public void widgetSelected(SelectionEvent e) 
      {
        updateControlStates();
      }
    });
    
    // Source (path)
    Label lblSource = new Label(groupFileAttributes, SWT.NONE);
    lblSource.setText("Source: ");
    
    textSource = new Text(groupFileAttributes, SWT.BORDER);
    textSource.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    textSource.setToolTipText(SOURCE_TOOLTIP);
    
    // Select name
    Label lblSelect = new Label(groupFileAttributes, SWT.NONE);
    lblSelect.setText("Select: ");
    
    textSelect = new Text(groupFileAttributes, SWT.BORDER);
    textSelect.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    // Caps the select name at 32 characters while typing.
    textSelect.setTextLimit(32);
    textSelect.setToolTipText(SELECT_TOOLTIP);
    
    // Version    
    Label lblVersion = new Label(groupFileAttributes, SWT.NONE);
    lblVersion.setText("Version: ");
    
    Composite compositeVersion = new Composite(groupFileAttributes, SWT.NONE);
    compositeVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    // Seven columns hold major, '.', minor, '.', patch, '-' and the pre-release field in one row.
    GridLayout gl_compositeVersion = new GridLayout(7, false);
    gl_compositeVersion.horizontalSpacing = 10;
    gl_compositeVersion.verticalSpacing = 0;
    gl_compositeVersion.marginWidth = 0;
    gl_compositeVersion.marginHeight = 0;
    compositeVersion.setLayout(gl_compositeVersion);

    // Major
    textVersionMajor = new Text(compositeVersion, SWT.BORDER);
    GridData gd_textVersionMajor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_textVersionMajor.widthHint = 30;
    textVersionMajor.setLayoutData(gd_textVersionMajor);
    textVersionMajor.setToolTipText(VERSION_MAJOR_TOOLTIP);

    // Major, minor and patch each get a digits-only validator, and a failure on any one of them
    // disables OK.
    ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textVersionMajor, ValidatedTextControlDecorator.patternNumeric,
        eDecoratorIconType.DECTYPE_ERROR, "Only numeric digits can be used in this field.", SWT.RIGHT, this);
    listDecorators.put(textVersionMajor, decorator);

    Label labelDot1 = new Label(compositeVersion, SWT.NONE);
    labelDot1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
    labelDot1.setText(".");

    // Minor
    textVersionMinor = new Text(compositeVersion, SWT.BORDER);
    GridData gd_textVersionMinor = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_textVersionMinor.widthHint = 30;
    textVersionMinor.setLayoutData(gd_textVersionMinor);
    textVersionMinor.setToolTipText(VERSION_MINOR_TOOLTIP);

    decorator = new ValidatedTextControlDecorator(textVersionMinor, ValidatedTextControlDecorator.patternNumeric,
        eDecoratorIconType.DECTYPE_ERROR, "Only numeric digits can be used in this field.", SWT.RIGHT, this);
    listDecorators.put(textVersionMinor, decorator);

    Label labelDot2 = new Label(compositeVersion, SWT.NONE);
    labelDot2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
    labelDot2.setText(".");

    // Patch
    textVersionPatch = new Text(compositeVersion, SWT.BORDER);
    GridData gd_textVersionPatch = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_textVersionPatch.widthHint = 30;
    textVersionPatch.setLayoutData(gd_textVersionPatch);
    textVersionPatch.setToolTipText(VERSION_PATCH_TOOLTIP);

    decorator = new ValidatedTextControlDecorator(textVersionPatch, ValidatedTextControlDecorator.patternNumeric,
        eDecoratorIconType.DECTYPE_ERROR, "Only numeric digits can be used in this field.", SWT.RIGHT, this);
    listDecorators.put(textVersionPatch, decorator);

    Label labelDot3 = new Label(compositeVersion, SWT.NONE);
    labelDot3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
    // The '-' is a fixed label, so the pre-release field holds only the text after it.
    // applyInitialValues strips that separator for the same reason.
    labelDot3.setText("-");

    // Pre-release
    textVersionPreRelease = new Text(compositeVersion, SWT.BORDER);
    GridData gd_textVersionPreRelease = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    gd_textVersionPreRelease.widthHint = 90;
    textVersionPreRelease.setLayoutData(gd_textVersionPreRelease);
    textVersionPreRelease.setToolTipText(VERSION_PRERELEASE_TOOLTIP);

    // Pre-release uses a pattern that also accepts empty text, so a version without a qualifier
    // passes the check.
    decorator = new ValidatedTextControlDecorator(textVersionPreRelease, ValidatedTextControlDecorator.patternAlphaNumericPeriodOrEmpty,
        eDecoratorIconType.DECTYPE_ERROR, "Only alphanumeric and period characters can be used in this field.", SWT.RIGHT, this);
    listDecorators.put(textVersionPreRelease, decorator);
    
    // Condition ID
    Label lblCondition = new Label(groupFileAttributes, SWT.NONE);
    lblCondition.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblCondition.setText("Condition ID: ");
    
    conditionSelection = new ConditionsSelectionComposite(groupFileAttributes, SWT.NONE);
    conditionSelection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    conditionSelection.setOptionalMessage(true);
    conditionSelection.init(conditions);
		
    // Apply initial values
    fillCategoriesCombo();
    fillAttributesCombo();
    applyInitialValues();
    
    // Update enabled-state for relevant fields
    updateControlStates();
    
    return container;
  }
  
  @Override
  protected void okPressed()
  {   
    // Validate selected version
    if (getValidatedVersion() == null)
    {
      // Inform user
      CommonUiUtils.showMessageDialog(VALIDATION_ERROR_VERSION, DIALOG_TITLE, SWT.ICON_ERROR);
      
      return;
    }    
    
    // Save current dialog data
    saveFileDetails();
    
    // Closes the dialog with the OK code only after the details have been saved.
    super.okPressed();
  }
  
  private void fillCategoriesCombo()
  {
    StringBuilder toolTip = new StringBuilder(CATEGORY_TOOLTIP);
    
    // The "include" category is not offered for selection
    for (int index=0; index<CMSISConstants.FILE_CATEGORIES_ALL.length; index++)
    {
      // Skips "include", so the combo and its tooltip list every other category. Index 0 of the
      // combo may therefore not match index 0 of the array.
      if (!CMSISConstants.FILE_CATEGORIES_ALL[index].equals("include"))
      {
        comboCategory.add(CMSISConstants.FILE_CATEGORIES_ALL[index]);
        toolTip.append(CMSISConstants.FILE_CATEGORIES_ALL[index]);
        toolTip.append(" - ");
        // The descriptions array is read at the same index, so it must be at least as long as the
        // categories array and in the same order.
        toolTip.append(CMSISConstants.FILE_CATEGORIES_ALL_DESCRIPTIONS[index]);
        toolTip.append("\n");
      } 
    }
    
    comboCategory.setToolTipText(toolTip.toString());

    // Picks the first offered category as the default. applyInitialValues replaces it when
    // existing details are given.
    comboCategory.select(0);
  }
  
  private void fillAttributesCombo()
  {
    // "none" maps to an empty attribute value
    comboAttribute.add("none");
    // Each item's display text is stored as a data key mapped to the value to save. For example,
    // selecting "none" stores "" through getData("none") in saveFileDetails, while every other
    // attribute maps to itself.
    comboAttribute.setData("none", "");
    
    StringBuilder toolTip = new StringBuilder(ATTRIBUTE_TOOLTIP);
    
    for (int index=0; index<CMSISConstants.FILE_SPECIAL_ATTRIBUTES.length; index++)
    {
      comboAttribute.add(CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index]);
      comboAttribute.setData(CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index], CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index]);
      toolTip.append(CMSISConstants.FILE_SPECIAL_ATTRIBUTES[index]);
      toolTip.append(" - ");
      toolTip.append(CMSISConstants.FILE_SPECIAL_ATTRIBUTES_DESCRIPTIONS[index]);
      toolTip.append("\n");
    }
    
    comboAttribute.setToolTipText(toolTip.toString());

    // Selects "none" by default, so the Select field starts disabled.
    comboAttribute.select(0);
  }
  
  /**
   * Returns the details passed in, updated after OK, or a new object if none was passed and OK was
   * pressed. Otherwise it returns null.
   */
  public ModuleFileDetails getFileDetails()
  {
    return fileDetails;
  }
  
  private SynergyVersion getValidatedVersion()
  {
    // Validate version
    return SynergyVersion.getValidatedVersion(textVersionMajor.getText(), 
        textVersionMinor.getText(), textVersionPatch.getText(), textVersionPreRelease.getText(), null);
  }
  
  private void applyInitialValues()
  {
    // New-file mode leaves every control at its default.
    if (fileDetails != null)
    {
      comboCategory.setText(fileDetails.getCategory());
 
      // Special attribute
      String attr = !fileDetails.getAttribute().isEmpty() ? fileDetails.getAttribute() : "none";
      comboAttribute.setText(attr);
      
      // Source
      textSource.setText(fileDetails.getLibSourcePaths());
      
      // Select
      textSelect.setText(fileDetails.getSelectName());
      
      // Version
      SynergyVersion version = fileDetails.getVersion();
      
      // With no stored version, the version fields stay empty.
      if (version != null)
      {
        textVersionMajor.setText(String.valueOf(version.getMajorVersion()));
        textVersionMinor.setText(String.valueOf(version.getMinorVersion()));
        textVersionPatch.setText(String.valueOf(version.getPatchVersion()));
        // The qualifier text can start with the '-' separator. That separator is dropped because
        // the dialog shows it as a fixed label.
        String preRelease = version.getPreReleaseQualifierAsString();
        if (preRelease != null)
        {
          if (preRelease.startsWith("-"))
          {
            preRelease = preRelease.substring(1);
          }
          textVersionPreRelease.setText(preRelease);
        }
        
        String qualifier = version.getPreReleaseQualifierAsString();
        
        // Trim any leading '-'
        if (qualifier.length() > 0)
        {
          qualifier = qualifier.substring(1);
        }
        
        textVersionPreRelease.setText(qualifier);
      }
      
      // Condition
      if (!fileDetails.getCondition().isEmpty())
      {
        // Passes the parent pack name saved under the same data key that saveFileDetails writes,
        // along with the condition ID.
        conditionSelection.setSelectedCondition(fileDetails.getCondition(), (String)fileDetails.getData("CONDITON_PARENT_PACK"));
      }
      
      // File name
      textFile.setText(fileDetails.getFileName());
    }
  }
  
  private void updateControlStates()
  {
    // Source
    boolean enabled = textSource != null && comboCategory != null && comboCategory.getText().equals("library");
    
    if (textSource != null)
    {
      textSource.setEnabled(enabled);
    }
    
    // Select name
    enabled = textSelect != null && comboAttribute != null && comboAttribute.getText().equals("template");
    
    if (textSelect != null)
    {      
      textSelect.setEnabled(enabled);
      
      if (enabled)
      {
        // Add validation if not already present
        setSelectFieldValidation(true);
      }
      else
      {
        // Remove validation if necessary
        setSelectFieldValidation(false);
      }
    }

    // OK button
    Button btnOK = getButton(Dialog.OK);
    
    if (btnOK != null)
    {
      boolean valid = true;
      
      // Apply validation of all registered decorators
      Iterator<Map.Entry<Control, ValidatedTextControlDecorator>> itDecorators = listDecorators.entrySet().iterator();
    
      // Stops at the first decorator that rejects its text, because a single invalid field is
      // enough to disable OK.
      while (itDecorators.hasNext() && valid)
      {
        Map.Entry<Control, ValidatedTextControlDecorator> kvp = itDecorators.next();
        
        ValidatedTextControlDecorator dec = kvp.getValue();
      
        if (dec != null && !dec.isTextValid())
        {   
          valid = false;
        }
      }  
    
      // Enable/disable OK button
      btnOK.setEnabled(valid);
    }
  }
  
  /**
   * Decorators call this after they validate, so OK follows each keystroke in a validated field.
   */
  @Override
  public void notifyDecoratorValidated(ControlDecoration decoration, Control control) 
  {
    updateControlStates();
  }
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) 
  {
    createButton(parent, OK, IDialogConstants.OK_LABEL, true);
    createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
    
    // Runs again now that OK exists, so invalid initial values disable it before the user sees the
    // dialog.
    updateControlStates();
  }
  
  @Override
  protected Point getInitialSize()
  {
    // Fixed starting size in pixels. The shell style includes RESIZE, so the user can enlarge it.
    return new Point(407, 316);
  }
  
  private void saveFileDetails()
  {
    // Retrieve version from UI
    SynergyVersion version = getValidatedVersion();
    
    // Get selected condition
    ConditionSet condition = conditionSelection.getCondition();
    
    // With no existing details, a new object is built from the file text, the combo values, the
    // condition ID (or "" if none is chosen), the version string and the source text. The select
    // name goes in as the "select" property.
    if (fileDetails == null)
    {
      // Create new 
      HashMap<String, String> properties = new HashMap<>();
      properties.put("select", textSelect.getText());
      
      fileDetails = new ModuleFileDetails(textFile.getText(), comboCategory.getText(), 
          (String)comboAttribute.getData(comboAttribute.getText()), condition != null ? condition.getConditionId() : "", version != null ? version.toString() : null, 
              textSource.getText(), properties);
    }
    else
    {
      // Update values
      fileDetails.setCategory(comboCategory.getText());
      // Stores the mapped value, not the display text, so "none" is saved as an empty attribute.
      fileDetails.setAttribute((String)comboAttribute.getData(comboAttribute.getText()));
      fileDetails.setCondition(condition != null ? condition.getConditionId() : "");
      fileDetails.setVersion(version != null ? version.toString() : null);
      fileDetails.setLibSourcePaths(textSource.getText());
      // The select name and source paths are saved even while their fields are disabled.
      fileDetails.setSelectName(textSelect.getText());
    }
    
    // Keep track of the parent pack of the selected condition
    if (condition != null)
    {
      // When no condition is chosen, any parent pack value already stored on existing details is
      // left unchanged.
      fileDetails.setData("CONDITON_PARENT_PACK", condition.getParentPackName());
    }
  }
  
  private void setSelectFieldValidation(boolean enableValidation)
  {
    if (enableValidation)
    {
      // The containsKey check lets this run on every state update without adding more than one
      // decorator for the field.
      if (!listDecorators.containsKey(textSelect))
      {
        ValidatedTextControlDecorator decorator = new ValidatedTextControlDecorator(textSelect, ValidatedTextControlDecorator.patternAlphaNumericUnderscore,
            eDecoratorIconType.DECTYPE_ERROR, "Only alphanumeric and underscore characters can be used in this field.", SWT.RIGHT, true, this);
        listDecorators.put(textSelect, decorator);
        // Validates the current text right away, so a select name that was already present counts
        // at once in the OK check.
        decorator.forceValidate();
      }
    }
    else
    {
      // Lookup existing (may be null if it didn't exist)
      ValidatedTextControlDecorator decorator = listDecorators.remove(textSelect);
      
      if (decorator != null)
      {
        decorator.dispose();
        decorator = null;
      }
    }
  }
}
