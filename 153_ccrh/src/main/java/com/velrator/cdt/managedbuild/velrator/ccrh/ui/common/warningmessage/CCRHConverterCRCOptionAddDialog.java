package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for adding CRC options
 */
public class CCRHConverterCRCOptionAddDialog extends AbstractConverterCRCOptionAddDialog {

  /**
   * Up to 8 hex digits covers 0 to FFFFFFFF; an empty string does not match.
   */
  private static final Pattern hex8DigitsPattern = Pattern.compile("^[a-fA-F0-9]{1,8}$"); //$NON-NLS-1$
  /**
   * Up to 4 hex digits covers 0 to FFFF, for the 16-bit methods.
   */
  private static final Pattern hex4DigitsPattern = Pattern.compile("^[a-fA-F0-9]{1,4}$"); //$NON-NLS-1$

  /** Number of warnings */
  private static final int THREE_WARNINGS = 3;

  /** Index of the range warning */
  private static final int CRC_RANGE_WARNING_INDEX = 2;

  public CCRHConverterCRCOptionAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config, ConverterCRCOptionModel model) {
    super(parent, dialogTitle, item, config, model);
  }

  @Override
  protected String[] getWarnings(String outputAddress, String initValue, String operationRange, String operationMethod) {
    // Check Fields and decide which words are appropriate
    String[] warnings = new String[THREE_WARNINGS];
    
    // "Output Address" field editor
    Matcher addressMatcher = hex8DigitsPattern.matcher(outputAddress);
    // Output message when "Output Address" field editor is invalid or blank
    if ((!addressMatcher.matches()) || outputAddress.isBlank()) {
      // A non-matching or blank address puts the message in slot 0; a null slot means that field
      // has no warning.
      warnings[OUTPUT_ADDRESS] = MessageFormat.format(Messages.converterSpaceValueStringFieldEditorOutOfRange, "0", "FFFFFFFF"); //$NON-NLS-1$ //$NON-NLS-2$ 
    }
    
    // "Initial Value" field editor
    Matcher initValueMatcher = null;
    // The method is compared by its display label, so a 32-bit initial value is allowed only for
    // the Ethernet method and every other method is limited to 4 digits.
    if (Messages.converterOptionNameCRCtype_32Ethernet.equalsIgnoreCase(operationMethod)) {
      initValueMatcher = hex8DigitsPattern.matcher(initValue);
      if (!initValueMatcher.matches()) {
        warnings[INITIAL_VALUE] = MessageFormat.format(Messages.converterSpaceValueStringFieldEditorOutOfRange, "0", "FFFFFFFF"); //$NON-NLS-1$ //$NON-NLS-2$ 
      }
    } else {
      initValueMatcher = hex4DigitsPattern.matcher(initValue);
      if (!initValueMatcher.matches()) {
        warnings[INITIAL_VALUE] = MessageFormat.format(Messages.converterCrcInitialValueHexadecimal4digitsStringFieldEditorOutOfRange, "0", "FFFF"); //$NON-NLS-1$ //$NON-NLS-2$ 
      }
    }
    
    // "Operation Range" field editor
    if (operationRange.isBlank()) {
      // Only a blank range is flagged; the contents of the range are not checked here.
      warnings[CRC_RANGE_WARNING_INDEX] = Messages.converterOptionCRCrangeWarning;
    }
    
    // The array always has three slots, and each slot stays null unless its field failed.
    return warnings;
  }

}
