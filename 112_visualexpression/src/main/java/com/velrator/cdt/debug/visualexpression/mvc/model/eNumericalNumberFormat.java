/*
 * Number formats for numeric values, with Char in place of String, and a name lookup that defaults
 * to Natural.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

public enum eNumericalNumberFormat
{
	Natural,
	Decimal,
	Hex,
	Octal,
	Binary,
	Char,
	Float;
	
	public static eNumericalNumberFormat FromStringValue(String numericalNumberFormat)
	{
		for (eNumericalNumberFormat enumValue : eNumericalNumberFormat.values())
		{
			// The comparison is case-sensitive against the constant names, and a null argument
			// throws NullPointerException.
			if(numericalNumberFormat.equals(enumValue.name()))
				return enumValue;
		}
		
		return eNumericalNumberFormat.Natural;
	}
}
