/*
 * Cell-editor validator that rejects any text longer than a fixed maximum length.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class RestrictedLengthCellEditorValidator implements ICellEditorValidator
{
	int maxLength = 0;;

	public RestrictedLengthCellEditorValidator(int maxLength)
	{
		this.maxLength = maxLength;
	}
	
	@Override
	public String isValid(Object newValue)
	{
		// Any object is accepted through toString, and a null value throws NullPointerException.
		String text = newValue.toString();

        // Length equal to the maximum passes; with maxLength 5, "abcde" is valid and "abcdef" is
        // not.
        if (text.length() > maxLength)
            return "Maximum length exceeded";
        
        return null;   	
	}

}
