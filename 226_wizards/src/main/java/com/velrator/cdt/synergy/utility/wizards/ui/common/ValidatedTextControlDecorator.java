package com.velrator.cdt.synergy.utility.wizards.ui.common;

import java.util.regex.Pattern;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**A control decorator which scans contents of a text box for validation, showing or hiding the decorator as needed. */
public class ValidatedTextControlDecorator {
	
	public static final String VALIDATION_ERROR_ALPHANUMERIC_ONLY = "Only alphanumeric characters can be used in this field.";
	public static final String VALIDATION_ERROR_ALPHANUMERIC_UNDERSCORE_ONLY = "Only alphanumeric and underscore characters can be used in this field.";
	public static final String VALIDATION_ERROR_ALPHANUMERIC_UNDERSCORE_SPACE_ONLY = "Only alphanumeric, underscore and space characters can be used in this field.";
	public static final String VALIDATION_ERROR_ALPHANUMERIC_PERIOD_ONLY = "Only alphanumeric and period characters can be used in this field.";
	public static final String VALIDATION_ERROR_ALPHANUMERIC_COLON_ONLY = "Only alphanumeric and colon characters can be used in this field.";
	public static final String VALIDATION_ERROR_NUMERIC_ONLY = "Only numeric digits can be used in this field.";
	public static final String VALIDATION_ERROR_NUMERIC_PERIOD_ONLY = "Only numeric digits and period characters can be used in this field.";

	public static enum eDecoratorIconType {
		DECTYPE_ERROR,
		DECTYPE_WARNING,
		DECTYPE_INFO,
		DECTYPE_REQUIRED
	}
				
	public static final Pattern patternAlphaNumeric = Pattern.compile("^[a-zA-Z0-9]+$");
	
	/**
	 * The OrEmpty patterns use * so an empty field passes; the others use + so an empty field
	 * fails.
	 */
	public static final Pattern patternAlphaNumericOrEmpty = Pattern.compile("^[a-zA-Z0-9]*$");
	
	public static final Pattern patternAlphaNumericUnderscore = Pattern.compile("^[a-zA-Z0-9_]+$");
	
	public static final Pattern patternAlphaNumericUnderscoreOrEmpty = Pattern.compile("^[a-zA-Z0-9_]*$");
	
	/**
	 * Allows spaces anywhere, including a value made only of spaces.
	 */
	public static final Pattern patternAlphaNumericUnderscoreOrSpace = Pattern.compile("^[a-zA-Z0-9_ ]+$");
	
	public static final Pattern patternAlphaNumericPeriod = Pattern.compile("^[a-zA-Z0-9.]+$");
	
	public static final Pattern patternAlphaNumericPeriodOrEmpty = Pattern.compile("^[a-zA-Z0-9.]*$");
	
	public static final Pattern patternAlphaNumericColon = Pattern.compile("^[a-zA-Z0-9:]+$");
	
	public static final Pattern patternAlphaNumericColonOrEmpty = Pattern.compile("^[a-zA-Z0-9:]*$");
	
	public static final Pattern patternNumeric = Pattern.compile("^[0-9]+$");
	
	public static final Pattern patternNumericOrEmpty = Pattern.compile("^[0-9]*$");
	
	/**
	 * Only the characters are checked, so values such as "..1" also match.
	 */
	public static final Pattern patternNumericPeriod = Pattern.compile("^[0-9.]+$");
	
	public static final Pattern patternNumericPeriodOrEmpty = Pattern.compile("^[0-9.]*$");
		
	private ControlDecoration controlDecorator;
	private Text control;
	private ModifyListener modifyListener;
	private Pattern patternValidation;
	private IDecoratorValidationCallback decoratorChangeCallback;
	private boolean valid = false;
	
	
	/**
	 * Constructor for a control decoration visually highlights when a Text control's text has not been validated against a pattern.
	 * The callback interface is called each time the text is validated. 
	 * @param optionalDecoratorChangeCallback - IDecoratorValidationCallback for when the control has been validated, may be null.
	 */
	public ValidatedTextControlDecorator(Text control, Pattern patternValidation, eDecoratorIconType decoratorType, String decoratorText, int decoratorPosition, IDecoratorValidationCallback optionalDecoratorChangeCallback) {
		this(control, patternValidation, decoratorType, decoratorText, decoratorPosition, false, optionalDecoratorChangeCallback);
	}
	/**
	 * Constructor for a control decoration visually highlights when a Text control's text has not been validated against a pattern.
	 * The callback interface is called each time the text is validated. 
	 * @param delayValidation - A boolean, true if the control does not immediately validate its content during construction. 
	 * @param optionalDecoratorChangeCallback - IDecoratorValidationCallback for when the control has been validated, may be null.
	 */
	public ValidatedTextControlDecorator(Text control, Pattern patternValidation, eDecoratorIconType decoratorType, String decoratorText, int decoratorPosition,  boolean delayValidation, IDecoratorValidationCallback optionalDecoratorChangeCallback) {
		
		this.control = control;
		this.patternValidation = patternValidation;
		this.decoratorChangeCallback = optionalDecoratorChangeCallback;
		
		// The fields are assigned before this check, but the exception stops construction, so the
		// object is never used.
		if(control == null || patternValidation == null || decoratorText == null) {
			throw new IllegalArgumentException("Invalid control for ValidatedControlDecorator");
		}
		
		FieldDecoration fieldDecoration = getDecoratorIcon(decoratorType);
		this.controlDecorator = new ControlDecoration(control, decoratorPosition);
		this.controlDecorator.setImage(fieldDecoration.getImage());
		this.controlDecorator.setDescriptionText(decoratorText);
		// Hidden first, so validate below alone decides whether it is shown.
		this.controlDecorator.hide();
		
		control.addModifyListener(modifyListener = new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// This runs on every keystroke, and programmatic setText calls also trigger it.
				validate();
			}
		});
		// With delayed validation the text counts as invalid, and no icon is shown, until the
		// first edit or forceValidate.
		this.valid = false;
		if(!delayValidation) {
			validate();
		}
	}
	
	 /** Returns the instance of the ControlDecoration that was created in the constructor. */
	public ControlDecoration getDecorationControl() {
		return this.controlDecorator;
	}
	
	/** Checks if control decoration icon is visible for the displayed error or not.
	 * 
	 * @return boolean True if control decoration is visible.
	 */
	public boolean isVisible() {
		return this.controlDecorator.isVisible();
	}
	
	/** Returns if control text has been validated to be valid against the constructed pattern.
	 * @return Boolean True if current content of control is valid against the set pattern.
	 */
	public boolean isTextValid() {
		return this.valid;
	}
	
	/** A method to force a validation on this decorator's control. */
	public void forceValidate() {
		validate();
	}
	
	public void dispose() {
		// Hidden before dispose so the icon does not stay drawn on the control.
		this.controlDecorator.hide();
		if (!this.control.isDisposed()) {
			this.control.removeModifyListener(this.modifyListener);
		}
		this.controlDecorator.dispose();
	}
	
	private void validate() {
		
		// matches() tests the whole text, so the ^ and $ anchors in the patterns add nothing.
		if(this.patternValidation.matcher(control.getText()).matches()) {
			this.controlDecorator.hide();
			this.valid = true;
		}else {
			this.controlDecorator.show();
			this.valid = false;
		}
		
		// The callback runs on every validation, even when the result has not changed.
		if(decoratorChangeCallback != null) {
			decoratorChangeCallback.notifyDecoratorValidated(controlDecorator, control);
		}
	}

	private FieldDecoration getDecoratorIcon(eDecoratorIconType decoratorType) {

		String decoratorID;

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
		// Never reached with the four enum values; a null type throws before the switch.
		default:
			decoratorID = FieldDecorationRegistry.DEC_ERROR;
			break;
		}
		return FieldDecorationRegistry.getDefault().getFieldDecoration(decoratorID);
	}
	
}
