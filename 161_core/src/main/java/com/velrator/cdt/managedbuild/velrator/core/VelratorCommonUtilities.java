package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.jdt.annotation.Nullable;

/**
 * <p>
 * Helper methods for parsing numeric input and checking it against valid ranges.
 * </p>
 * 
 * 
 */
public final class VelratorCommonUtilities
{
	/** EvaluationResult[PASS||PASS_MAXVALUE||FAIL] */
	public enum EvaluationResult
	{
		/** PASS */
		PASS, PASS_MAXVALUE,
		/** FAIL */
		FAIL
	};

	/** BASE16 */
	public static final int BASE16 = 16;

	/** TWO */
	public static final int TWO = 2;

	private VelratorCommonUtilities()
	{
		// Do nothing
	}

	/**
	 * <p>
	 * converts a hex string to long
	 * </p>
	 * 
	 * @param hexString hex string
	 * @return long
	 */
	@Nullable
	public static Long convertHexToLong(String hexString)
	{
		try
		{
			// Parses base 16 with no prefix handling, so "1F" gives 31 while "0x1F" fails, is
			// logged and returns null.
			return Long.parseLong(hexString, BASE16);
		} catch (Exception e)
		{
			RTcMBPluginUtils.logException("Input invalid hex number", e); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * <p>
	 * converts a hex origin string to double
	 * </p>
	 * 
	 * @param originString hex origin string
	 * @return double
	 */
	@Nullable
	public static Double convertHexOriginStringToDouble(String originString)
	{
		// skip the header and footer
		String strInput = VelratorToolUtilities.removePrefixSuffixAddress(originString);
		// Accumulates in a double, so values past 2^53 lose low bits instead of overflowing as a
		// long would.
		double value = 0; // init
		try
		{
			String strHex = strInput;
			// Each digit adds digit * 16^(remaining positions); for example "1A" gives 1*16 + 10*1
			// = 26. An empty string after prefix removal leaves the loop unentered and returns 0.
			for (int i = 0; i < strHex.length(); i++)
			{
				// Parsing one character at a time makes any non-hex character throw, which turns
				// the whole result into null.
				String strTemp = strHex.substring(i, i + 1); // one hex digit
																// at a time
				value += Long.parseLong(strTemp, BASE16) * Math.pow(BASE16, (strHex.length() - i - 1));
			}
		} catch (Exception e)
		{
			RTcMBPluginUtils.logException("Input invalid hex number", e); //$NON-NLS-1$
			return null;
		}
		return value;
	}

	/**
	 * <p>
	 * converts decimal obtained as string to double
	 * </p>
	 * 
	 * @param input input decimal number as string
	 * @return converted value to double
	 */
	@Nullable
	public static Double getDecimalValueAsDouble(String input)
	{
		try
		{
			// Accepts anything Double.valueOf does, including exponents and a trailing 'd' or 'f'.
			// A null input throws NullPointerException, which this catch does not handle.
			return Double.valueOf(input);
		} catch (NumberFormatException e)
		{
			RTcMBPluginUtils.logException("Unable to parse to decimal number", e); //$NON-NLS-1$
			return null;
		}

	}

	/**
	 * <p>
	 * converts decimal obtained as string to long
	 * </p>
	 * 
	 * @param input input decimal number as string
	 * @return converted value to long
	 */
	@Nullable
	public static Long getDecimalValue(String input)
	{
		try
		{
			// Only plain integers parse here. "1.5" or a value beyond the long range returns null
			// after logging.
			return Long.valueOf(input);
		} catch (NumberFormatException e)
		{
			RTcMBPluginUtils.logException("Unable to parse to decimal number", e); //$NON-NLS-1$
			return null;
		}

	}

	/**
	 * <p>
	 * Checks the content validity of a hex input.
	 * </p>
	 * 
	 * @param userInput user input
	 * @param separator separator
	 * @param rangeIndicator range indicator
	 * @param validRangeFromOption valid range from option
	 * @return Result
	 */
	public static String[] checkHexContentValidity(String userInput, String separator, String rangeIndicator, String validRangeFromOption)
	{
		// [0]: evaluation result, [1]: accepted content
		final String[] result =
		{ EvaluationResult.FAIL.toString(), null };
		try
		{
			// Any space rejects the whole input with FAIL, so the space removal on the next line
			// never changes anything.
			if (userInput.contains(" ") || userInput.endsWith(separator)) //$NON-NLS-1$
			{
				return result;
			}
			String[] content = userInput.replace(" ", "").split(separator); //$NON-NLS-1$ //$NON-NLS-2$
			// Boundaries come from the option string split on the range indicator: "0x0-0xFF"
			// gives both ends, and a single value is treated as the maximum with 0 as the minimum.
			Double[] boundaries = parsingHexBoundaries(validRangeFromOption, rangeIndicator);
			for (String subContent : content)
			{
				// An empty part between separators fails the whole input; an empty input alone
				// is read as 0.
				if (subContent.isEmpty() && content.length > 1)
				{
					result[0] = EvaluationResult.FAIL.toString();
					return result;
				}
				// A part containing the range indicator is checked as a low/high pair; any other
				// part is checked as a single value.
				if (rangeIndicator != null && subContent.contains(rangeIndicator))
				{
					result[0] = checkingHexRangeIsInRange(boundaries, subContent, rangeIndicator).toString();
				} else
				{
					result[0] = checkingNumberIsInRange(boundaries, VelratorCommonUtilities.convertHexOriginStringToDouble(subContent)).toString();
				}
				// The first failing part stops the scan, so [1] holds only the parts accepted
				// before it.
				if (result[0].equals(EvaluationResult.FAIL.toString()))
				{
					return result;
				}
				// Accepted parts are rejoined with the separator, so [1] for "A,B" is "A,B" as
				// long as both pass.
				result[1] = (result[1] == null) ? subContent : result[1] + separator + subContent;

			}
		} catch (Exception e)
		{
			// On any exception [0] is set to FAIL, even if an earlier part already passed.
			result[0] = EvaluationResult.FAIL.toString();
			RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * <p>
	 * Checks the content validity of a decimal input.
	 * </p>
	 * 
	 * @param userInput user input
	 * @param separator separator
	 * @param rangeIndicator range indicator
	 * @param validRangeFromOption valid range from option
	 * @return result
	 */
	public static String[] checkDecContentValidity(String userInput, String separator, String rangeIndicator, String validRangeFromOption)
	{
		// [0]: evaluation result, [1]: accepted content
		final String[] result =
		{ EvaluationResult.FAIL.toString(), null };
		try
		{
			// A trailing separator or range indicator is rejected up front because String.split
			// drops trailing empty strings and would otherwise hide the empty last part.
			if (userInput.contains(" ") || userInput.endsWith(separator) || userInput.endsWith(rangeIndicator)) //$NON-NLS-1$
			{
				return result;
			}
			String[] content = userInput.split(separator);
			Double[] boundaries = parsingDecBoundaries(validRangeFromOption, rangeIndicator);
			for (String subContent : content)
			{
				// Empty parts come from adjacent separators, for example "1,,2", and fail the
				// whole input.
				if (subContent.isEmpty())
				{
					result[0] = EvaluationResult.FAIL.toString();
					return result;
				}
				
				// The range indicator is a regex for split, so characters such as "." or "|" need
				// escaping by the caller.
				if (rangeIndicator != null && subContent.contains(rangeIndicator))
				{
					result[0] = checkingDecRangeIsInRange(boundaries, subContent, rangeIndicator).toString();
				} else
				{
					result[0] = checkingNumberIsInRange(boundaries, VelratorCommonUtilities.getDecimalValueAsDouble(subContent)).toString();
				}
				if (result[0].equals(EvaluationResult.FAIL.toString()))
				{
					return result;
				}
				result[1] = (result[1] == null) ? subContent : result[1] + separator + subContent;
			}
		} catch (Exception e)
		{
			RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return result;

	}

	/**
	 * <p>
	 * parsing hex boundaries
	 * </p>
	 * 
	 * @param validRangeFromOption valid range from option
	 * @param separator separator
	 * @return hex boundaries(double) array
	 */
	public static Double[] parsingHexBoundaries(String validRangeFromOption, String separator)
	{
		Double[] value = new Double[]
		{ null, null };

		// The separator is a regular expression. If the string has more than two parts, both
		// boundaries stay null, and checkingNumberIsInRange then passes every non-null input.
		String[] validRange = validRangeFromOption.split(separator);

		if (validRange.length == TWO)
		{
			value[0] = VelratorCommonUtilities.convertHexOriginStringToDouble(validRange[0]);
			value[1] = VelratorCommonUtilities.convertHexOriginStringToDouble(validRange[1]);
		} else if (validRange.length == 1)
		{
			// Set Min Value for 0x0
			value[0] = VelratorCommonUtilities.convertHexOriginStringToDouble("0x" + "0");//$NON-NLS-1$ //$NON-NLS-2$
			// With one value, it is the upper bound and the lower bound is fixed at 0x0.
			value[1] = VelratorCommonUtilities.convertHexOriginStringToDouble(validRange[0]);
		}
		return value;
	}

	/**
	 * <p>
	 * parsing hex boundaries as string
	 * </p>
	 * 
	 * @param validRangeFromOption valid range from option
	 * @param separator separator
	 * @return hex boundaries array
	 */
	public static String[] parsingHexBoundariesAsString(String validRangeFromOption, String separator)
	{
		String[] value = new String[]
		{ null, null };

		String[] validRange = validRangeFromOption.split(separator);

		if (validRange.length == TWO)
		{
			// Normalises both ends to a "0x" prefix no matter how the option wrote them.
			value[0] = "0x" + VelratorToolUtilities.removePrefixSuffixAddress(validRange[0]); //$NON-NLS-1$
			value[1] = "0x" + VelratorToolUtilities.removePrefixSuffixAddress(validRange[1]); //$NON-NLS-1$
		} else if (validRange.length == 1)
		{
			// Set Min Value for 0x0
			value[0] = "0x" + "0"; //$NON-NLS-1$ //$NON-NLS-2$
			value[1] = "0x" + VelratorToolUtilities.removePrefixSuffixAddress(validRange[0]); //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * <p>
	 * parsing decimal boundaries
	 * </p>
	 * 
	 * @param validRangeFromOption valid range from option
	 * @param separator separator
	 * @return decimal boundaries(Double) array
	 */
	public static Double[] parsingDecBoundaries(String validRangeFromOption, String separator)
	{
		Double[] value = new Double[]
		{ null, null };

		// The separator is a regular expression, as in the hex variant; a part that does not parse
		// leaves that boundary null, which makes every range check FAIL.
		String[] validRange = validRangeFromOption.split(separator);

		if (validRange.length == TWO)
		{
			value[0] = VelratorCommonUtilities.getDecimalValueAsDouble(validRange[0]);
			value[1] = VelratorCommonUtilities.getDecimalValueAsDouble(validRange[1]);
		} else if (validRange.length == 1)
		{
			// set Min Value for 0
			value[0] = VelratorCommonUtilities.getDecimalValueAsDouble("0");//$NON-NLS-1$
			value[1] = VelratorCommonUtilities.getDecimalValueAsDouble(validRange[0]);
		}
		return value;
	}

	/**
	 * <p>
	 * parsing dec boundaries as string
	 * </p>
	 * 
	 * @param validRangeFromOption valid range from option
	 * @param separator separator
	 * @return boundaries array
	 */
	public static String[] parsingDecBoundariesAsString(String validRangeFromOption, String separator)
	{
		String[] value = new String[]
		{ "", "" }; //$NON-NLS-1$ //$NON-NLS-2$

		String[] validRange = validRangeFromOption.split(separator);

		if (validRange.length == TWO)
		{
			// Concatenating with "" turns a parse failure into the text "null", not an empty
			// string.
			value[0] = value[0] + VelratorCommonUtilities.getDecimalValue(validRange[0]);
			value[1] = value[1] + VelratorCommonUtilities.getDecimalValue(validRange[1]);
		} else if (validRange.length == 1)
		{
			// set Min Value for 0
			value[0] = value[0] + "0"; //$NON-NLS-1$
			value[1] = value[1] + VelratorCommonUtilities.getDecimalValue(validRange[0]);
		}
		return value;
	}

	/**
	 * <p>
	 * check dec input Range as string is whether in range or not
	 * </p>
	 * 
	 * @param boundaries boundaries
	 * @param inputDecRangeString input dec range string
	 * @param rangeIndicator range indicator
	 * @return result
	 */
	public static EvaluationResult checkingDecRangeIsInRange(Double[] boundaries, String inputDecRangeString, String rangeIndicator)
	{
		EvaluationResult result = EvaluationResult.FAIL;

		// String.split drops trailing empty parts, so "5-" yields a single element here.
		String[] compareValue = inputDecRangeString.split(rangeIndicator);
		try
		{
			// More than two parts is an invalid range. Fewer than two makes the index below throw,
			// and that exception is caught and leaves FAIL.
			if (compareValue.length > TWO)
			{
				return result;
			} 
			
			Double[] compareValueAsNumber = new Double[]
			{ VelratorCommonUtilities.getDecimalValueAsDouble(compareValue[0]), VelratorCommonUtilities.getDecimalValueAsDouble(compareValue[1]) };
	
			// compareValueAsNumber => [0]=min ,[1]=max
			if (compareValueAsNumber[0] < compareValueAsNumber[1])
			{
	
				for (Double item : compareValueAsNumber)
				{
					// Both ends must lie inside the boundaries. The result of the last end checked
					// is returned, so a high end that hits the maximum gives PASS_MAXVALUE.
					result = checkingNumberIsInRange(boundaries, item);
					if (result == EvaluationResult.FAIL)
					{
						return result;
					}
				}
			}
		} catch (Exception e)
		{
			RTcMBPluginUtils.logException("", e);
		}
		return result;
	}

	/**
	 * <p>
	 * check hex input Range as string is whether in range or not
	 * </p>
	 * 
	 * @param boundaries boundaries
	 * @param inputHexRangeString input hex range string
	 * @param rangeIndicator range indicator
	 * @return evaluation result
	 */
	public static EvaluationResult checkingHexRangeIsInRange(Double[] boundaries, String inputHexRangeString, String rangeIndicator)
	{
		EvaluationResult result = EvaluationResult.FAIL;

		String[] compareValue = inputHexRangeString.split(rangeIndicator);

		// Anything other than exactly two parts is FAIL. There is no catch here, so a null end
		// from an unparseable hex part throws out to the caller.
		if (compareValue.length == TWO)
		{
			Double[] compareValueAsNumber = new Double[]
			{ VelratorCommonUtilities.convertHexOriginStringToDouble(compareValue[0]), VelratorCommonUtilities.convertHexOriginStringToDouble(compareValue[1]) };

			// compareValueAsNumber => [0]=min ,[1]=max
			if (compareValueAsNumber[0] < compareValueAsNumber[1])
			{

				for (Double item : compareValueAsNumber)
				{
					result = checkingNumberIsInRange(boundaries, item);
					if (result == EvaluationResult.FAIL)
					{
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * <p>
	 * check input Number is whether in range or not
	 * </p>
	 * 
	 * @param boundaries boundaries
	 * @param input input
	 * @return evaluation result
	 */
	public static EvaluationResult checkingNumberIsInRange(Double[] boundaries, Double input)
	{
		EvaluationResult result = EvaluationResult.PASS;
		// Both boundaries null means no limit, and any non-null input passes. A null input with no
		// boundaries falls through to FAIL.
		if (boundaries[0] == null && boundaries[1] == null && input != null)
		{ // no boundary
			result = EvaluationResult.PASS;
		} else if (boundaries[0] == null || boundaries[1] == null)
		{ // missing boundary
			result = EvaluationResult.FAIL;
		} else
		{
			// [0]: min, [1]: input, [2]: max
			Double[] evalData = new Double[]
			{ boundaries[0], input, boundaries[1] };
			// Both limits are inclusive. Double.compare orders NaN above every value, so a NaN
			// input fails against a finite maximum.
			if (evalData[1] != null && (Double.compare(evalData[1], evalData[0]) >= 0 && Double.compare(evalData[1], evalData[2]) <= 0))
			{

				// Reaching exactly the maximum is reported separately as PASS_MAXVALUE; every
				// other in-range value is PASS.
				if (Double.compare(evalData[1], evalData[2]) == 0)
				{
					// On high boundary
					result = EvaluationResult.PASS_MAXVALUE;
				}

			} else
			{
				result = EvaluationResult.FAIL;
			}

		}
		return result;

	}

}
