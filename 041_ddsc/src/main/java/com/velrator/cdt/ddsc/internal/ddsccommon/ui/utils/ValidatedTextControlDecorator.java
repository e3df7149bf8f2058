package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 *  A utility for attaching a validating decorator to text control, to which will validates the text in the control via regular
 *  expression and attaches a decorator if it doesn't match.
 */
public class ValidatedTextControlDecorator
{
	/*********************************************************************
	 * Static Validation patterns
	 *********************************************************************/
	public final static Pattern patternAlphaNumeric = Pattern.compile("^[a-zA-Z0-9]+$"); //$NON-NLS-1$
	/**
	 * The OrEmpty variants use * instead of +, so an empty field matches and hides the decorator;
	 * the plain variants treat an empty field as invalid.
	 */
	public final static Pattern patternAlphaNumericOrEmpty = Pattern.compile("^[a-zA-Z0-9]*$"); //$NON-NLS-1$
	public final static Pattern patternAlphaNumericUnderscore = Pattern.compile("^[a-zA-Z0-9_]+$"); //$NON-NLS-1$
	public final static Pattern patternAlphaNumericUnderscoreOrEmpty = Pattern.compile("^[a-zA-Z0-9_]*$"); //$NON-NLS-1$
	/**
	 * The space is inside the class, so leading, trailing or all-space text such as "   " matches.
	 */
	public final static Pattern patternAlphaNumericUnderscoreOrSpace = Pattern.compile("^[a-zA-Z0-9_ ]+$"); //$NON-NLS-1$
	public final static Pattern patternAlphaNumericPeriod = Pattern.compile("^[a-zA-Z0-9.]+$"); //$NON-NLS-1$
	public final static Pattern patternAlphaNumericPeriodOrEmpty = Pattern.compile("^[a-zA-Z0-9.]*$"); //$NON-NLS-1$
	public final static Pattern patternAlphaNumericColon = Pattern.compile("^[a-zA-Z0-9:]+$"); //$NON-NLS-1$
	public final static Pattern patternAlphaNumericColonOrEmpty = Pattern.compile("^[a-zA-Z0-9:]*$"); //$NON-NLS-1$	
	public final static Pattern patternNumeric = Pattern.compile("^[0-9]+$"); //$NON-NLS-1$
	public final static Pattern patternNumericOrEmpty = Pattern.compile("^[0-9]*$"); //$NON-NLS-1$
	/**
	 * Only digits and periods are checked, so "1..2" or "." also match; the pattern does not
	 * enforce a number layout.
	 */
	public final static Pattern patternNumericPeriod = Pattern.compile("^[0-9.]+$"); //$NON-NLS-1$
	public final static Pattern patternNumericPeriodOrEmpty = Pattern.compile("^[0-9.]*$"); //$NON-NLS-1$
	

	/** Locally-defined enum class to make it easy for others to use without additional imports. */
	public enum eDecoratorIconType{
		DECTYPE_ERROR,
		DECTYPE_WARNING,
		DECTYPE_INFO,
		DECTYPE_REQUIRED
		
	};
	
	
	/*********************************************************************
	 * Member variables
	 *********************************************************************/
	/** Decorator control. */
	private ControlDecoration controlDecorator;
		
	/** Control which we are validating */
	private Text control;
	
	/** Pattern for validating the field */
	private Pattern patternValidation;

	/** Is the value valid */
	private boolean valid = false;
	
	/** OPTIONAL: Callback called when decorator visibility is changed */
	private IDecoratorValidationCallback decoratorChangeCallback;
	
	/** Listener registered on the control, kept so it can be removed on dispose */
	private ModifyListener modifyListener;
	
	/*********************************************************************
	 * Constructor
	 *********************************************************************/
	/**
	 * Create a new validating decorator.
	 * 
	 * When this data is changed, we'll automatically run the control through validation.
	 * If invalid, the decorator will appear. If valid, it'll disappear
	 * 
	 * @param control Dialog control containing the to-be-validated data
	 * @param patternValidation regular expression to use for validating control.getText()
	 * @param decoratorType Icon type to use for visual
	 * @param decoratorText Text to display as the description for this decorator
 	 * @param decoratorPosition Position of decoration relative to the supplied control (@see SWT.LEFT,SWT.TOP,...)
 	 * @param optionalDecoratorChangeCallback Optional callback to be notified when the validation status changes
	 */
	public ValidatedTextControlDecorator( Text control, Pattern patternValidation, eDecoratorIconType decoratorType, String decoratorText, int decoratorPosition, IDecoratorValidationCallback optionalDecoratorChangeCallback )
	{
		// Delegates with delayValidation false, so the control is validated and the decorator
		// shown or hidden before this constructor returns.
		this(control,
			 patternValidation,
			 decoratorType,
			 decoratorText,
			 decoratorPosition,
			 false,
			 optionalDecoratorChangeCallback);
	}

	/**
	 * Create a new validating decorator.
	 * 
	 * When this data is changed, we'll automatically run the control through validation.
	 * If invalid, the decorator will appear. If valid, it'll disappear
	 * 
	 * @param control Control containing the to-be-validated data
	 * @param patternValidation regular expression to use for validating control.getText()
	 * @param decoratorType Icon type to use for visual
	 * @param decoratorText Text to display as the description for this decorator
 	 * @param decoratorPosition Position of decoration relative to the supplied control (@see SWT.LEFT,SWT.TOP,...)
	 * @param delayValidation If true, we will not validate until the next modification of the control
 	 * @param optionalDecoratorChangeCallback Optional callback to be notified when the validation status changes
	 */
	public ValidatedTextControlDecorator( Text control, Pattern patternValidation, eDecoratorIconType decoratorType, String decoratorText, int decoratorPosition, boolean delayValidation, IDecoratorValidationCallback optionalDecoratorChangeCallback )
	{
		// Save off the control and pattern
		this.control           = control;
		// Fields are assigned before the null check, so a rejected call still leaves them set on
		// the half-built object.
		this.patternValidation = patternValidation;
		
		// Save off the callback
		this.decoratorChangeCallback = optionalDecoratorChangeCallback;
		
		// Make sure everything is provided and OK before we perform our hookups
		if ( (control==null) || (patternValidation==null) || (decoratorText==null) )
		{
			// A null decoratorType is not checked here; it fails later in the switch inside
			// getDecoratorIcon with a NullPointerException.
			throw new java.lang.IllegalArgumentException( "Invalid control for ValidatedControlDecorator" ); //$NON-NLS-1$
		}
		// Fetch the icon for the decorator type and create the decorator control		
		FieldDecoration fieldDecoration = getDecoratorIcon( decoratorType );
		controlDecorator = new ControlDecoration(control, decoratorPosition );
		controlDecorator.setImage(fieldDecoration.getImage());
		controlDecorator.setDescriptionText(decoratorText);
		// The decorator always starts hidden; only validate() decides whether it shows.
		controlDecorator.hide();
		
		// Register for when the user types into the control
		control.addModifyListener
		(
			modifyListener = new ModifyListener()
			{
				@Override
				public void modifyText(ModifyEvent e)
				{
					// Runs on every keystroke and on programmatic setText calls, so the callback
					// fires for every change, including ones that keep the same validity.
					validate();
				}
			}
		);
		
		// If this control contains invalid data, start with the decorator visible
		valid = false;
		// With delayed validation the decorator stays hidden and isTextValid() returns false until
		// the first edit or forceValidate(), even if the initial text would match.
		if ( delayValidation==false )
		{
			// We set this as false above, so only invoke validate if we aren't delaying
			validate();

		}
	}
		
	/**
	 * Gets the ControlDecoration, which can be attached to a control
	 * @return control decoration that should be positioned somewhere on the screen
	 */
	public ControlDecoration getDecorationControl()
	{
		return controlDecorator;
	}
	
	/**
	 * Checks whether the decorator is showing
	 * @return True if the decorator is currently showing
	 */
	public boolean isVisible()
	{
		// Reports the decorator's visibility, which can differ from isTextValid() while validation
		// is delayed.
		return controlDecorator.isVisible();
	}
	
	/**
	 * Checks whether the control text passed the last validation
	 * @return True if the control currently has valid data
	 */
	public boolean isTextValid()
	{
		return valid;
	}
	
	/**
	 * Force revalidation. This is also called (internally) by modification listeners
	 */
	public void forceValidate()
	{
		validate();
	}
	
	/**
	 * Dispose of this decorator
	 */
	public void dispose()
	{
		controlDecorator.hide();
		// Remove the modify listener so later edits to the control no longer call validate().
		if ( !control.isDisposed() )
		{
			control.removeModifyListener(modifyListener);
		}
		controlDecorator.dispose();
	}

	/*********************************************************************
	 * Workers
	 *********************************************************************/
	
	/**
	 * Any time the data in the control changes, we run it through validation.
	 * If valid, we hide the decorator. If invalid, we show it.
	 */
	private void validate()
	{
		// Does the data match our expected pattern?
		Pattern p = patternValidation;
		// matches() tests the whole text, so the ^ and $ anchors in the patterns are redundant but
		// harmless.
		Matcher m = p.matcher(control.getText());
		if ( m.matches() )
		{
			controlDecorator.hide();
			valid = true;
		}
		else
		{
			controlDecorator.show();
			valid = false;
		}
		
		// Notify decorator change callback, if any
		if (decoratorChangeCallback != null){
			// Called after both the decorator state and valid are updated, so the callback can
			// query isVisible() or isTextValid() and see the new result. It is called on every
			// validation, not only when visibility changes.
			decoratorChangeCallback.notifyDecoratorValidated(controlDecorator, control);
		}
	}
		
	/**
	 * Select the correct icon to display for the type of decorator to be shown.
	 * Note We use eclipse native types here, but internally we use our own enum type used to abstract that typing from our code.
	 * 
	 * @param decoratorType   The abstracted type of decorator icon to fetch.
	 */
	private FieldDecoration getDecoratorIcon( eDecoratorIconType decoratorType )
	{
		String decoratorID;
		
		// Map the supplied decoration enum to an eclipse decoration ID
		switch( decoratorType )
		{
			// Any unlisted enum value falls through to the error icon.
			default:
			case DECTYPE_ERROR:    decoratorID = FieldDecorationRegistry.DEC_ERROR;			 break;
			case DECTYPE_WARNING:  decoratorID = FieldDecorationRegistry.DEC_WARNING;		 break;
			case DECTYPE_INFO:     decoratorID = FieldDecorationRegistry.DEC_INFORMATION;    break;
			case DECTYPE_REQUIRED: decoratorID = FieldDecorationRegistry.DEC_REQUIRED;	     break;
		}
		
		// Fetch the icon for the decorator from the registry and return it to the caller
		return FieldDecorationRegistry.getDefault().getFieldDecoration(decoratorID);		
	}
}
