/*
 * The constructor attaches a ControlDecoration with the chosen registry icon and description,
 * hidden at first, plus a modify listener that reruns validate on every text change. validate
 * matches the whole text against the pattern and shows the decoration on a mismatch or hides it on
 * a match. It then records the result for isTextValid and calls the optional callback. dispose
 * detaches the listener and disposes the decoration, so call it before dropping the object while
 * the control lives on.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Validate a Text control's text with the given Regex pattern. 
 * Also provides a ControlDecoration that can be used to show an decoration on some parent composite
 * if the text fails to match the given validation pattern.
 *
 */
public class ValidatedTextControlDecorator
{
	/**
	 * The patterns ending in + reject empty text, while the OrEmpty ones ending in * accept it.
	 * All are anchored at both ends, so "ab_1" passes patternAlphaNumericUnderscore but "ab-1"
	 * does not.
	 */
	public static final Pattern patternAlphaNumeric = Pattern.compile("^[a-zA-Z0-9]+$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericOrEmpty = Pattern.compile("^[a-zA-Z0-9]*$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericUnderscore = Pattern.compile("^[a-zA-Z0-9_]+$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericUnderscoreOrEmpty = Pattern.compile("^[a-zA-Z0-9_]*$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericUnderscoreOrSpace = Pattern.compile("^[a-zA-Z0-9_ ]+$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericPeriod = Pattern.compile("^[a-zA-Z0-9.]+$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericPeriodOrEmpty = Pattern.compile("^[a-zA-Z0-9.]*$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericColon = Pattern.compile("^[a-zA-Z0-9:]+$"); //$NON-NLS-1$
	public static final Pattern patternAlphaNumericColonOrEmpty = Pattern.compile("^[a-zA-Z0-9:]*$"); //$NON-NLS-1$
	public static final Pattern patternNumeric = Pattern.compile("^[0-9]+$"); //$NON-NLS-1$
	public static final Pattern patternNumericOrEmpty = Pattern.compile("^[0-9]*$"); //$NON-NLS-1$
	public static final Pattern patternNumericPeriod = Pattern.compile("^[0-9.]+$"); //$NON-NLS-1$
	public static final Pattern patternNumericPeriodOrEmpty = Pattern.compile("^[0-9.]*$"); //$NON-NLS-1$
	
	/**
	 * Chooses which standard FieldDecorationRegistry icon the decoration shows.
	 */
	public enum eDecoratorIconType
	{
		DECTYPE_ERROR,
		DECTYPE_WARNING,
		DECTYPE_INFO,
		DECTYPE_REQUIRED
	}
	
	private ControlDecoration controlDecorator;
	private Text control;
	private ModifyListener modifyListener;
	private Pattern patternValidation;
	private IDecoratorValidationCallback decoratorChangeCallback;
	/**
	 * False until the first validation. With delayed validation, isTextValid reports false even
	 * for text that would match, until the text changes or forceValidate runs.
	 */
	private boolean valid = false;
	
	public ValidatedTextControlDecorator(Text control, 
			Pattern patternValidation, eDecoratorIconType decoratorType, 
			String decoratorText, int decoratorPosition,
			IDecoratorValidationCallback optionalDecoratorChangeCallback)
	{
		// Delegates with delayValidation false, so the text is checked at once.
		this(control, patternValidation, decoratorType, decoratorText, 
				decoratorPosition, false, optionalDecoratorChangeCallback);
	}
	
	public ValidatedTextControlDecorator(Text control, 
			Pattern patternValidation, eDecoratorIconType decoratorType, 
			String decoratorText, int decoratorPosition, boolean delayValidation,
			IDecoratorValidationCallback optionalDecoratorChangeCallback)
	{
		this.control = control;
		this.patternValidation = patternValidation;
		this.decoratorChangeCallback = optionalDecoratorChangeCallback;
		
		// Throws before any decoration or listener is created, so a failed construction leaves the
		// control unchanged.
		if( control == null || patternValidation == null || decoratorText == null )
			throw new IllegalArgumentException("Invalid control for ValidatedControlDecorator");
		
		FieldDecoration fieldDecoration = getDecoratorIcon(decoratorType);
		// decoratorPosition is passed to ControlDecoration as SWT style bits, for example SWT.TOP
		// | SWT.LEFT.
		controlDecorator = new ControlDecoration(control, decoratorPosition);
		controlDecorator.setImage(fieldDecoration.getImage());
		controlDecorator.setDescriptionText(decoratorText);
		// Hidden until validate decides, so nothing shows while validation is delayed.
		controlDecorator.hide();
		
		// Kept in a field so dispose can remove this exact listener.
		control.addModifyListener(modifyListener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				validate();
			}
		});
		
		valid = false;
		
		// When delayed, neither the decoration nor the callback fires until the first edit or
		// forceValidate.
		if( delayValidation == false )
			validate();
	}
	
	public ControlDecoration getDecorationControl()
	{
		return controlDecorator;
	}
	
	public boolean isVisible()
	{
		return controlDecorator.isVisible();
	}
	
	public boolean isTextValid()
	{
		return valid;
	}
	
	public void forceValidate()
	{
		// Runs the same path as a text edit, including the callback, which is useful after delayed
		// construction.
		validate();
	}
	
	public void dispose()
	{
		controlDecorator.hide();
		// Skipped for a disposed control, since SWT widgets throw when used after disposal.
		if( !control.isDisposed() )
			control.removeModifyListener(modifyListener);
		controlDecorator.dispose();
	}
	
	private void validate()
	{
		String input = control.getText();
		// matches() requires the entire text to fit the pattern, not just a part of it.
		Matcher inpMatcher = patternValidation.matcher(input);

		 if (inpMatcher.matches() == false)
		 {
			 controlDecorator.show();
			 valid = false;
		 }
		 else
		 {
			 controlDecorator.hide();
			 valid = true;
		 }
		 
		 // Runs after both the decoration and the valid flag are updated, so the callback sees the
		 // new state. It runs on every validation, even when the result did not change.
		 if( decoratorChangeCallback != null )
			decoratorChangeCallback.notifyDecoratorValidated(controlDecorator, control);
	}
	
	private FieldDecoration getDecoratorIcon(eDecoratorIconType decoratorType)
	{
		String decoratorID;
		
		switch( decoratorType )
		{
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
		default:
			// Falls back to the error icon for any constant without its own case.
			decoratorID = FieldDecorationRegistry.DEC_ERROR;
			break;
		}
		
		return FieldDecorationRegistry.getDefault().getFieldDecoration(decoratorID);
	}
}
