package com.velrator.cdt.synergy.synergycommon.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * ValidatedTextControlDecorator is an extension of the Eclipse
 * {@link ControlDecoration} to allow it to show/hide based on data entered. It
 * attaches to the basic {@link Text} widget to listen to changes of editing in
 * a widget and validates it based on a {@link Pattern}.
 * <p>
 * This class creates the {@link ControlDecoration} and associated decorator
 * object. If the text is valid, then the decorator is hidden, else it is shown.
 * To assist with validation, it retains the result of the last validation.
 * <p>
 * The text widget that is validated is registered to a {@link ModifyListener} to
 * listen to any changes within the widget. If it receives a modify event
 * from the control, it validates the text against the pattern and will
 * show/hide the decorator accordingly.
 * <p>
 * The class defines types of decorator it can use, and how to place, however it
 * does not attach state events such as mouse listeners. This is left for the
 * client to assign as necessary based on the needs.
 * <p>
 * Some pre-defined static pattern expressions for validation are provided to
 * assist in the creation of the validation class.
 * 
 */
public class ValidatedTextControlDecorator {
  public final static String VALIDATION_ERROR_ALPHANUMERIC_ONLY = "Only alphanumeric characters can be used in this field.";
  public final static String VALIDATION_ERROR_ALPHANUMERIC_UNDERSCORE_ONLY = "Only alphanumeric and underscore characters can be used in this field.";
  public final static String VALIDATION_ERROR_ALPHANUMERIC_UNDERSCORE_SPACE_ONLY = "Only alphanumeric, underscore and space characters can be used in this field.";
  public final static String VALIDATION_ERROR_ALPHANUMERIC_PERIOD_ONLY = "Only alphanumeric and period characters can be used in this field.";
  public final static String VALIDATION_ERROR_ALPHANUMERIC_COLON_ONLY = "Only alphanumeric and colon characters can be used in this field.";
  public final static String VALIDATION_ERROR_NUMERIC_ONLY = "Only numeric digits can be used in this field.";
  public final static String VALIDATION_ERROR_NUMERIC_PERIOD_ONLY = "Only numeric digits and period characters can be used in this field.";

  /**
   * Defines the types of decorator icons available that maps to certain
   * decorators from the Eclipse repository
   */
  public static enum eDecoratorIconType {
    DECTYPE_ERROR, DECTYPE_WARNING, DECTYPE_INFO, DECTYPE_REQUIRED
  };

  /**
   * The patterns without "OrEmpty" need at least one character, so an empty field fails; the
   * "OrEmpty" patterns accept it.
   */
  public final static Pattern patternAlphaNumeric = Pattern.compile("^[a-zA-Z0-9]+$");
  public final static Pattern patternAlphaNumericOrEmpty = Pattern.compile("^[a-zA-Z0-9]*$");

  public final static Pattern patternAlphaNumericUnderscore = Pattern.compile("^[a-zA-Z0-9_]+$");
  public final static Pattern patternAlphaNumericUnderscoreOrEmpty = Pattern.compile("^[a-zA-Z0-9_]*$");

  /**
   * There is no OrEmpty variant of this pattern; spaces only, such as "   ", also match.
   */
  public final static Pattern patternAlphaNumericUnderscoreOrSpace = Pattern.compile("^[a-zA-Z0-9_ ]+$");

  public final static Pattern patternAlphaNumericPeriod = Pattern.compile("^[a-zA-Z0-9.]+$");
  public final static Pattern patternAlphaNumericPeriodOrEmpty = Pattern.compile("^[a-zA-Z0-9.]*$");

  public final static Pattern patternAlphaNumericColon = Pattern.compile("^[a-zA-Z0-9:]+$");
  public final static Pattern patternAlphaNumericColonOrEmpty = Pattern.compile("^[a-zA-Z0-9:]*$");

  public final static Pattern patternNumeric = Pattern.compile("^[0-9]+$");
  public final static Pattern patternNumericOrEmpty = Pattern.compile("^[0-9]*$");

  /**
   * Only characters are checked, not format, so "1..2" or "." also match.
   */
  public final static Pattern patternNumericPeriod = Pattern.compile("^[0-9.]+$");
  public final static Pattern patternNumericPeriodOrEmpty = Pattern.compile("^[0-9.]*$");

  // reference for gui control to tag decoration
  private ControlDecoration controlDecorator;

  // reference to gui control to validate
  private Text control;
  private ModifyListener modifyListener;

  // reference to pattern to use to validate against input
  private Pattern patternValidation;

  // callback to make to notify of field validation
  private IDecoratorValidationCallback decoratorChangeCallback;

  // was the field verified successfully since last change, default: false
  private boolean valid = false;

  /**
   * Construct a new instance of the ValidatedTextControlDecorator type that
   * allows for validation of the text of the field against a specified
   * pattern. The field is automatically validated for presentation state on
   * construction
   * 
   * @param control
   *          {@link Text} widget that is validated
   * @param patternValidation
   *          {@link Pattern} to use to validate the text against, for example
   *          {@link #patternAlphaNumericUnderscoreOrSpace}, or
   *          {@link #patternNumeric} or any other
   * @param decoratorType
   *          decorator icon to present when the field fails to meet the
   *          pattern
   * @param decoratorText
   *          hover text to display when over the decorator
   * @param decoratorPosition
   *          {@link ControlDecoration} position such {@link SWT#TOP} etc
   * @param optionalDecoratorChangeCallback
   *          optional callback to notify of any show/hide of the validator
   */
  public ValidatedTextControlDecorator(final Text control,
      final Pattern patternValidation, eDecoratorIconType decoratorType,
      String decoratorText, int decoratorPosition,
      IDecoratorValidationCallback optionalDecoratorChangeCallback) {
    // This constructor validates straight away; the callback may run before it returns.
    this(control, patternValidation, decoratorType, decoratorText,
        decoratorPosition, false, optionalDecoratorChangeCallback);
  }

  /**
   * Construct a new instance of the ValidatedTextControlDecorator type that
   * allows for validation of the text of the field against a specified
   * pattern. The field is optionally validated for presentation state on
   * construction. If set to not validate, the external component must
   * validate before use or duplicate logic. The callback mechanism may be
   * used to assist in validating the input fields.
   * 
   * @param control
   *          {@link Text} widget that is validated
   * @param patternValidation
   *          {@link Pattern} to use to validate the text against, for example
   *          {@link #patternAlphaNumericUnderscoreOrSpace}, or
   *          {@link #patternNumeric} or any other
   * @param decoratorType
   *          decorator icon to present when the field fails to meet the
   *          pattern
   * @param decoratorText
   *          hover text to display when over the decorator
   * @param decoratorPosition
   *          {@link ControlDecoration} position such {@link SWT#TOP} etc
   * @param optionalDecoratorChangeCallback
   *          optional callback to notify of any show/hide of the validator
   * @param delayValidation
   *          if true, then no auto-validation of the field data is performed
   *          when created, otherwise the field data is validated and the
   *          decorator is initialized to the correct state
   */
  public ValidatedTextControlDecorator(final Text control,
      final Pattern patternValidation, eDecoratorIconType decoratorType,
      String decoratorText, int decoratorPosition,
      boolean delayValidation, 
      IDecoratorValidationCallback optionalDecoratorChangeCallback) {
    // The fields are assigned before the null check, so a failed construction has already stored
    // its arguments.
    this.control = control;
    this.patternValidation = patternValidation;
    this.decoratorChangeCallback = optionalDecoratorChangeCallback;

    // ensure control is valid and not null and pattern is valid
    if ((null == control) || (null == patternValidation)
        || (null == decoratorText)) {
      throw new IllegalArgumentException(
          "Invalid control for ValidatedControlDecorator");
    }

    // define image
    FieldDecoration fieldDecoration = getDecoratorIcon(decoratorType);

    // create decoration control
    controlDecorator = new ControlDecoration(control,
        decoratorPosition);
    // The registry decoration is shared; its image must not be disposed here.
    controlDecorator.setImage(fieldDecoration.getImage());

    // set decorator tooltip
    controlDecorator.setDescriptionText(decoratorText);

    // ensure control is hidden by default
    controlDecorator.hide();

    // attach control modify listener to inform of changes to the pattern for
    // validation
    control.addModifyListener(modifyListener = new ModifyListener() {

      // Every text change, including setText from code, validates again and notifies the callback.
      @Override
      public void modifyText(ModifyEvent e) {
        // get field changed and verify state of pattern
        validate();
      }
    });

    // force validation right now
    valid = false;
    if (false == delayValidation) {
      validate();
    }
  }

  /**
   * Get the reference to the decoration control so that the hover and click
   * events can be added
   * 
   * @return reference to {@link ControlDecoration} element
   */
  public ControlDecoration getDecorationControl() {
    return controlDecorator;
  }

  /**
   * Get the visibilty state of the decorator element.
   * 
   * @return true if decorator is visible and false if not visible
   */
  public boolean isVisible() {
    return controlDecorator.isVisible();
  }

  /**
   * Check to see if the field input is valid
   * 
   * @return true if text is valid, false if not valid
   */
  public boolean isTextValid() {
    return valid;
  }
  
  /**
   * Force the validation on field data on request. This is used when
   * the field content changes and the client wants to re-validate
   * against the pattern again
   */
  public void forceValidate() {
    validate();
  }

  /**
   * Dispose of the decoration control on GUI
   */
  public void dispose() {
    // The modify listener is removed, so editing the control later no longer runs validate.
    controlDecorator.hide();
    if (!control.isDisposed()) {
      control.removeModifyListener(modifyListener);
    }
    controlDecorator.dispose();
  }

  /**
   * Validate the field data and update the {@link ControlDecoration}
   * accordingly to represent the state. If the field is valid, then the
   * controlDecoration is hidden, else it is shown.
   */
  private void validate() {
    // matches() needs the whole text to match, so the anchors in the patterns do not change the
    // result.
    Matcher validationMatcher = patternValidation
        .matcher(control.getText());

    if (validationMatcher.matches()) {
      controlDecorator.hide();
      valid = true;
    } else {
      controlDecorator.show();
      valid = false;
    }
    
    // notify any client to inform of validation state update
    if (null != decoratorChangeCallback) {
      decoratorChangeCallback.notifyDecoratorValidated(controlDecorator,
          control);
    }
  }

  /**
   * Get the decorator icon requested
   * 
   * @param decoratorType
   *          decorator icon to use
   * @return specific {@link FieldDecoration} that represents a decorator icon
   *         used
   */
  private FieldDecoration getDecoratorIcon(eDecoratorIconType decoratorType) {
    String decoratorID = null;

    // A null decoratorType throws a NullPointerException in this switch.
    switch (decoratorType) {
    case DECTYPE_ERROR:
      decoratorID = FieldDecorationRegistry.DEC_ERROR;
      break;

    case DECTYPE_WARNING:
      decoratorID = FieldDecorationRegistry.DEC_WARNING;
      break;

    case DECTYPE_INFO:
      decoratorID = FieldDecorationRegistry.DEC_INFORMATION;
      break;

    case DECTYPE_REQUIRED:
      decoratorID = FieldDecorationRegistry.DEC_REQUIRED;
      break;

    // The default branch cannot be reached with the current enum values; it keeps the error icon
    // for any new value.
    default:
      decoratorID = FieldDecorationRegistry.DEC_ERROR;
    }

    return FieldDecorationRegistry.getDefault()
        .getFieldDecoration(decoratorID);
  }

}
