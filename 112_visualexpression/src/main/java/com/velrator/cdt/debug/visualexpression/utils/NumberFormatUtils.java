package com.velrator.cdt.debug.visualexpression.utils;

import com.velrator.cdt.debug.realtimemanager.Activator;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumberFormat;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumericalNumberFormat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.regex.Pattern;

/**
 * Static helpers that parse, validate, compare and prefix numbers written as decimal, hex ("0x"),
 * octal (leading "0"), binary ("0b", "0B" or "B"), float or char text. Most methods log and return
 * false or a default instead of throwing, but several parse paths noted below do let exceptions
 * through.
 */
public class NumberFormatUtils {
    /**
     * Used only by getInputFormat. Each pattern is anchored to the whole string, so text with
     * surrounding spaces matches none of them.
     */
    private static final String HEX_REGEX = "^0[xX][0-9a-fA-F]+$";
    /**
     * Needs a "0" plus at least one more octal digit, so "0" on its own is not octal. It falls
     * through to DECIMAL_REGEX instead.
     */
    private static final String OCT_REGEX = "^0[0-7]+$";
    private static final String BIN_REGEX = "^0[bB][0-1]+$";
    /**
     * Accepts an optional sign, "0", an integer without leading zeros, or a fraction like ".5" or
     * "5.", each with an optional exponent. Integers with leading zeros such as "012" are left to
     * OCT_REGEX.
     */
    private static final String DECIMAL_REGEX = "^[+-]?(0|[1-9][0-9]*|[0-9]*[.][0-9]+|[0-9]+[.][0-9]*)([eE][+-]?[0-9]+)?$";
    
    
    private static final int RADIX_16 = 16;
    private static final int RADIX_8 = 8;
    private static final int RADIX_2 = 2;
    
    /**
     * @param value the value string in the eNumberFormat
     * @param numberFormat the eNumberFormat format for the value
     * @return converts the value string to BigDecimal format.
     */
    public static BigDecimal convertToDecimal(String value, eNumberFormat numberFormat) {
        // Null or empty text returns null before the switch. A null numberFormat with non-empty
        // text reaches the switch and throws NullPointerException.
        if(value == null || value.isEmpty()) return null;
        
        BigDecimal decimal = null;
        
        switch (numberFormat) {
            case Natural:
                // Natural, Decimal, String and Float all parse the text as plain decimal. A
                // NumberFormatException from these cases is not caught and reaches the caller.
                decimal = new BigDecimal(value, MathContext.UNLIMITED);
                break;
            case Decimal:
                decimal = new BigDecimal(value, MathContext.UNLIMITED);
                break;
            case Hex:    
                try {
                    // The lead chars are stripped first because BigInteger does not accept a "0x"
                    // prefix. For example, "0x1F" becomes "1F", which parses to 31.
                    String valueTemp = trimLeadChars(value, numberFormat);
                    BigInteger bigInteger = new BigInteger(valueTemp, RADIX_16);
                    decimal = new BigDecimal(bigInteger, MathContext.UNLIMITED);
                } catch (Exception e) {
                    Activator.log("NumberFormatUtils: failed to parse hex value! " + e.getMessage());
                }
                break;
            case Octal:
                try {
                    // One leading "0" is dropped. For example, "017" becomes "17" in radix 8,
                    // which is 15.
                    String valueTemp = trimLeadChars(value, numberFormat);
                    BigInteger bigInteger = new BigInteger(valueTemp, RADIX_8);
                    decimal = new BigDecimal(bigInteger, MathContext.UNLIMITED);
                } catch (Exception e) {
                    // If the radix-8 parse fails, the untrimmed text is parsed as decimal. For
                    // example, "09" fails as octal and becomes 9 here. Text that is not decimal
                    // either throws NumberFormatException out of this method.
                    decimal = new BigDecimal(value);
                }
                break;
            case Binary:
                try {
                    // Handles the "0b", "0B" and "B" prefixes. For example, "0b101" becomes "101",
                    // which is 5.
                    String valueTemp = trimLeadChars(value, numberFormat);
                    BigInteger bigInteger = new BigInteger(valueTemp, RADIX_2);
                    decimal = new BigDecimal(bigInteger, MathContext.UNLIMITED);
                } catch (Exception e) {
                    // As with octal, a failed radix-2 parse falls back to decimal parsing of the
                    // original text, and that fallback can throw.
                    decimal = new BigDecimal(value);
                }
                break;
            case String:    
                decimal = new BigDecimal(value, MathContext.UNLIMITED);
                break;
            case Float:
                decimal = new BigDecimal(value, MathContext.UNLIMITED);
                break;    
            default:
                break;
        }
        
        return decimal;
    }
    
    /**
     * @param text String to be checked
     * @return True if the string is a valid decimal number, False otherwise
     */
    public static boolean isValidDecimal(String text) {
        boolean valid = false;
        
        try {
            // The parsed value is discarded. Only whether the constructor throws matters. A null
            // text throws NullPointerException, which is not caught here.
            BigDecimal bigDecimal = new BigDecimal(text);
            bigDecimal = null;
            valid = true;
        } catch (NumberFormatException nme) {
            Activator.log( text + " is not a valid decimal number.");
        }
        
        return valid;
    }
    
    /**
     * @param text String to be checked
     * @return True if the string is a valid Float number, False otherwise
     */
    public static boolean isValidFloat(String text) {
        boolean valid = false;
        // Text with a "." after the first character is checked as a double. Everything else must
        // fit a long, so "1e5", ".5" and integers beyond the long range are reported invalid.
        if (text.indexOf(".") > 0) {
        	try {
                Double.parseDouble(text);
                valid = true;
            } catch (NumberFormatException nme) {
                Activator.log( text + " is not a valid decimal number.");
            }
        }else {
        	try {
                Long.parseLong(text);
                valid = true;
            } catch (NumberFormatException nfe) {
                // This branch reports to standard output, unlike the other branches, which use
                // Activator.log.
                System.out.println(text + " is not a valid integer number");
            }
        }
        return valid;
    }
    
    
    /**
     * @param text String to be checked
     * @return True if the string is a valid octal number, False otherwise
     */
    public static boolean isValidOctal(String text) {
        boolean valid = false;
        
        // The regex on the next check would reject "-" anyway. This explicit check simply returns
        // early for negative text.
        if (text.length() >= 1 && text.startsWith("-")) {
            return false;
        }
        
        // Only bare octal digits are accepted. There is no prefix handling, and a leading "0" is
        // just another digit, so "017" passes.
        if (!text.matches("[0-7]+")) {
            return false;
        }
        
        try {
            BigInteger bigInteger = new BigInteger(text, RADIX_8);
            bigInteger = null;
            valid = true;
        } catch (NumberFormatException nme) {
            Activator.log(text + " is not a valid octal number.");
        }
        
        return valid;
    }
    
    /**
     * @param text String to be checked
     * @return True if the string is a valid hexadecimal number, False otherwise
     */
    public static boolean isValidHex(String text) {
        boolean valid = false;
        String actualStr = text;
        
        // A prefix is stripped only when at least one char follows it. "0x" on its own stays as-is
        // and fails the regex.
        if (text.length() > 2 && (text.startsWith("0x") || text.startsWith("0X"))) {
            actualStr = actualStr.substring(2);
        }
        
        if (actualStr.length() >= 1 && actualStr.startsWith("-")) {
            return false;
        }
        
        if (!actualStr.matches("[0-9a-fA-F]+")) {
            return false;
        }
        
        try {
            BigInteger bigInteger = new BigInteger(actualStr, RADIX_16);
            bigInteger = null;
            valid = true;
        } catch (NumberFormatException nme) {
            Activator.log(text + " is not a valid hex number.");
        }
        
        return valid;
    }
    
    /**
     * @param text String to be checked
     * @return True if the string is a valid binary number, False otherwise
     */
    public static boolean isValidBinary(String text) {
        boolean valid = false;
        
        if (text.length() >= 1 && text.startsWith("-")) {
            return false;
        }
        
        // Only bare binary digits are accepted. Text with "0b", "0B" or "B" returns false, even
        // though trimLeadChars and addLeadChars use those prefixes.
        if (!text.matches("[0-1]+")) {
            return false;
        }
        
        try {
            BigInteger bigInteger = new BigInteger(text, RADIX_2);
            bigInteger = null;
            valid = true;
        } catch (NumberFormatException nme) {
            Activator.log(text + " is not a valid binary number.");
        }
        
        return valid;
    }
    
    /**
     * @param text String to be checked
     * @return True if the string is a valid char number, False otherwise
     */    
    public static boolean isValidChar(String text) {
        if (text == null) return false;
        // Exactly one char that is a letter or digit is accepted. Punctuation and spaces are
        // rejected.
        if (text.length() != 1) return false;
        
        return Character.isLetterOrDigit(text.charAt(0));
    }
    /**
     * convert string to float
     * @param text string
     * @return the float number
     * @throws NumberFormatException
     */
    public static float toFloat(String text)
            throws NumberFormatException {
        return Float.parseFloat(text);
    }

    /**
     * convert string to float
     * @param text string
     * @param defaultValue default value when text cannot 
     *        be converted to a number
     * @return the float number or default value when text cannot 
     *        be converted to a number
     */
    public static float toFloat(String text, float defaultValue) {
        // Null returns the default. Unparseable text is logged and also returns the default.
        if (text == null) {
            return defaultValue;
        }
        try {
            return toFloat(text);
        } catch (NumberFormatException nfe) {
            Activator.log("NumberFormatUtils: failed to parse float value! " + nfe.getMessage());
            return defaultValue;
        }
    }

    /**
     * convert string to double
     * @param text string
     * @return the double number
     * @throws NumberFormatException
     */
    public static double toDouble(String text)
            throws NumberFormatException {
        return Double.parseDouble(text);
    }

    /**
     * convert string to double
     * @param text string
     * @param defaultValue default value when text cannot 
     *        be converted to a number
     * @return the double number or default value when text cannot 
     *        be converted to a number
     */
    public static double toDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return toDouble(text);
        } catch (NumberFormatException nfe) {
            Activator.log("NumberFormatUtils: failed to parse double value! " + nfe.getMessage());
            return defaultValue;
        }
    }

    /**
     * convert string to integer
     * @param text string
     * @return the integer number
     * @throws NumberFormatException
     */
    public static int toInt(String text)
            throws NumberFormatException {
        return Integer.parseInt(text);
    }

    /**
     * convert string to integer
     * @param text string
     * @param defaultValue default value when text cannot 
     *        be converted to a number
     * @return the integer number or default value when text cannot 
     *        be converted to a number
     */
    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return toInt(text);
        } catch (NumberFormatException nfe) {
            Activator.log("NumberFormatUtils: failed to parse int value! " + nfe.getMessage());
            return defaultValue;
        }
    }

    /**
     * convert string to long
     * @param text string
     * @return the long number
     * @throws NumberFormatException
     */
    public static long toLong(String text)
            throws NumberFormatException {
        return Long.parseLong(text);
    }

    /**
     * convert string to long
     * @param text string
     * @param defaultValue default value when text cannot 
     *        be converted to a number
     * @return the long number or default value when text cannot 
     *        be converted to a number
     */
    public static long toLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return toLong(text);
        } catch (NumberFormatException nfe) {
            Activator.log("NumberFormatUtils: failed to parse long value! " + nfe.getMessage());
            return defaultValue;
        }
    }

    /**
     * checks if the hex value is in the given hex range
     * @param hexRangeStart hex value in lower range
     * @param hexRangeEnd hex value in higher range
     * @param hexValue hex value to check if this falls in either range level
     * @return true if hex is valid and hexValue is in any range
     */
    public static boolean isValueInRangeHex(String hexRangeStart, String hexRangeEnd, String hexValue) {
        // All three strings must pass isValidHex. They may carry a "0x" or "0X" prefix, which is
        // trimmed before parsing. Bounds may be given in either order, and both ends are
        // inclusive.
        boolean isInRange;
        // check hex validity
        if (!isValidHex(hexRangeStart) || !isValidHex(hexRangeEnd) || !isValidHex(hexValue)) {
            // if any is invalid
            return false;
        }

        // trim hex
        String hexRangeStartLocal = trimHexLeadChars(hexRangeStart);
        String hexRangeEndLocal = trimHexLeadChars(hexRangeEnd);
        String hexValueLocal = trimHexLeadChars(hexValue);

        isInRange = false;
        try {
            BigInteger rangeStart = new BigInteger(hexRangeStartLocal, RADIX_16);
            BigInteger rangeEnd = new BigInteger(hexRangeEndLocal, RADIX_16);
            BigInteger rangeValue = new BigInteger(hexValueLocal, RADIX_16); 
            // sort range 
            if (rangeStart.compareTo(rangeEnd) == 1){
                // swap
                BigInteger rangeTemp = rangeStart;
                rangeStart = rangeEnd;
                rangeEnd = rangeTemp;
                // now, range start is smaller compared to range end
            }
            isInRange = ( rangeStart.compareTo(rangeValue) <= 0 ) && ( rangeValue.compareTo(rangeEnd) <= 0 ) ;
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse hex value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse hex value! " + ex.getMessage());
        }
        return isInRange;
    }

    /**
     * checks if the octal value is in the given octal range
     * @param octalRangeStart octal value in lower range
     * @param octalRangeEnd octal value in higher range
     * @param octalValue octal value to check if this falls in either range level
     * @return true if octal is valid and octalValue is in any range
     */
    public static boolean isValueInRangeOctal(String octalRangeStart, String octalRangeEnd, String octalValue) {
        boolean isInRange;
        // check octal validity
        if (!isValidOctal(octalRangeStart) || !isValidOctal(octalRangeEnd) || !isValidOctal(octalValue)) {
            // if any is invalid
            return false;
        }
        isInRange = false;
        try {
            BigInteger rangeStart = new BigInteger(octalRangeStart, RADIX_8);
            BigInteger rangeEnd = new BigInteger(octalRangeEnd, RADIX_8);
            BigInteger rangeValue = new BigInteger(octalValue, RADIX_8);
            // sort range 
            if (rangeStart.compareTo(rangeEnd) == 1){
                // swap
                BigInteger rangeTemp = rangeStart;
                rangeStart = rangeEnd;
                rangeEnd = rangeTemp;
                // now, range start is smaller compared to range end
            }
            isInRange = ( rangeStart.compareTo(rangeValue) <= 0 ) && ( rangeValue.compareTo(rangeEnd) <= 0 ) ;
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse octal value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse octal value! " + ex.getMessage());
        }
        return isInRange;
    }

    /**
     * checks if the decimal value is in the given decimal range
     * @param decimalRangeStart decimal value in lower range
     * @param decimalRangeEnd decimal value in higher range
     * @param decimalValue decimal value to check if this falls in either range level
     * @return true if decimal is valid and decimalValue is in any range
     */
    public static boolean isValueInRangeBigDecimal(BigDecimal decimalRangeStart, BigDecimal decimalRangeEnd, BigDecimal decimalValue){
        boolean isInRange;
        isInRange = false;
        
        try {
            // sort range 
            if (decimalRangeStart.compareTo(decimalRangeEnd)<=0){
                isInRange = ( decimalRangeStart.compareTo(decimalValue) <= 0 ) && ( decimalRangeEnd.compareTo(decimalValue) >= 0 ) ;
            } else {
                isInRange = ( decimalRangeEnd.compareTo(decimalValue) <= 0 ) && ( decimalRangeStart.compareTo(decimalValue) >= 0 ) ;
            }
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse decimal value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse decimal value! " + ex.getMessage());
        }
        return isInRange;
}
    
    /**
     * checks if the decimal value is in the given decimal range
     * @param decimalRangeStart decimal value in lower range
     * @param decimalRangeEnd decimal value in higher range
     * @param decimalValue decimal value to check if this falls in either range level
     * @return true if decimal is valid and decimalValue is in any range
     */
    public static boolean isValueInRangeDecimal(String decimalRangeStart, String decimalRangeEnd, String decimalValue) {
        boolean isInRange;
        isInRange = false;
        
        try {
            // When none of the three strings contains ".", they are compared as exact integers.
            // Otherwise BigDecimal is used. Integer text with an exponent such as "1e3" takes the
            // integer path, fails to parse, and gives false.
            boolean result1= decimalRangeStart.contains(".");
            boolean result2= decimalRangeEnd.contains(".");
            boolean result3= decimalValue.contains(".");
            if((!result1)&&(!result2)&&(!result3)) {
                BigInteger rangeStart = new BigInteger(decimalRangeStart, 10);
                BigInteger rangeEnd = new BigInteger(decimalRangeEnd, 10);
                BigInteger rangeValue = new BigInteger(decimalValue, 10);
                // sort range 
                if (rangeStart.compareTo(rangeEnd) == 1){
                    // swap
                    BigInteger rangeTemp = rangeStart;
                    rangeStart = rangeEnd;
                    rangeEnd = rangeTemp;
                    // now, range start is smaller compared to range end
                }
                isInRange = ( rangeStart.compareTo(rangeValue) <= 0 ) && ( rangeValue.compareTo(rangeEnd) <= 0 ) ;
            } else {
                BigDecimal rangeStart = new BigDecimal(decimalRangeStart);
                BigDecimal rangeEnd = new BigDecimal(decimalRangeEnd);
                BigDecimal rangeValue = new BigDecimal(decimalValue); 
                // sort range 
                if (rangeStart.compareTo(rangeEnd) == 1){
                    // swap
                    BigDecimal rangeTemp = rangeStart;
                    rangeStart = rangeEnd;
                    rangeEnd = rangeTemp;
                    // now, range start is smaller compared to range end
                }
                isInRange = ( rangeStart.compareTo(rangeValue) <= 0 ) && ( rangeValue.compareTo(rangeEnd) <= 0 ) ;
            }
           
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse decimal value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse decimal value! " + ex.getMessage());
        }
        return isInRange;
    }

    /**
     * checks if the binary value is in the given binary range
     * @param binaryRangeStart binary value in lower range
     * @param binaryRangeEnd binary value in higher range
     * @param binaryValue binary value to check if this falls in either range level
     * @return true if binary is valid and binaryValue is in any range
     */
    public static boolean isValueInRangeBinary(String binaryRangeStart, String binaryRangeEnd, String binaryValue) {
        boolean isInRange;
        // check binary validity
        if (!isValidBinary(binaryRangeStart) || !isValidBinary(binaryRangeEnd) || !isValidBinary(binaryValue)) {
            // if any is invalid
            return false;
        }
        isInRange = false;
        try {
            BigInteger rangeStart = new BigInteger(binaryRangeStart, RADIX_2);
            BigInteger rangeEnd = new BigInteger(binaryRangeEnd, RADIX_2);
            BigInteger rangeValue = new BigInteger(binaryValue, RADIX_2);
            // sort range 
            if (rangeStart.compareTo(rangeEnd) == 1){
                // swap
                BigInteger rangeTemp = rangeStart;
                rangeStart = rangeEnd;
                rangeEnd = rangeTemp;
                // now, range start is smaller compared to range end
            }
            isInRange = ( rangeStart.compareTo(rangeValue) <= 0 ) && ( rangeValue.compareTo(rangeEnd) <= 0 ) ;
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse binary value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse binary value! " + ex.getMessage());
        }
        return isInRange;
    }

    /**
     * checks if the float value is in the given float range
     * @param floatRangeStart float value in lower range
     * @param floatRangeEnd float value in higher range
     * @param floatValue float value to check if this falls in either range level
     * @return true if float is valid and floatValue is in any range
     */
    public static boolean isValueInRangeFloat(String floatRangeStart, String floatRangeEnd, String floatValue){
        boolean isInRange;
 
        isInRange = false;
        try {
            // When none of the strings contains ".", they are compared as long. Values outside the
            // long range fail to parse, which is logged, and the method returns false. Otherwise
            // the comparison uses double, which is not exact for long decimal fractions.
            boolean result1= floatRangeStart.contains(".");
            boolean result2= floatRangeEnd.contains(".");
            boolean result3= floatValue.contains(".");
            if((!result1)&&(!result2)&&(!result3)) {
                Long rangeStart = Long.parseLong(floatRangeStart, 10);
                Long rangeEnd = Long.parseLong(floatRangeEnd, 10);
                Long rangeValue = Long.parseLong(floatValue, 10);
                // sort range 
                if (rangeStart > rangeEnd){
                    // swap
                    Long rangeTemp = rangeStart;
                    rangeStart = rangeEnd;
                    rangeEnd = rangeTemp;
                    // now, range start is smaller compared to range end
                }
                isInRange = ( rangeStart <= rangeValue ) && ( rangeValue <= rangeEnd ) ;
            } else {
                Double rangeStart = Double.parseDouble(floatRangeStart);
                Double rangeEnd = Double.parseDouble(floatRangeEnd);
                Double rangeValue = Double.parseDouble(floatValue);
                // sort range 
                if (rangeStart > rangeEnd){
                    // swap
                    Double rangeTemp = rangeStart;
                    rangeStart = rangeEnd;
                    rangeEnd = rangeTemp;
                    // now, range start is smaller compared to range end
                }
                isInRange = ( rangeStart <= rangeValue ) && ( rangeValue <= rangeEnd ) ;
            }
            
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse float value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse float value! " + ex.getMessage());
        }
        return isInRange;
    }
    
    
    /**
     * checks if the character value is in the given character range
     * @param charRangeStart character value in lower range
     * @param charRangeEnd character value in higher range
     * @param charValue character value to check if this falls in either range level
     * @return true if character is valid and charValue is in any range
     */
    public static boolean isValueInRangeChar(char charRangeStart, char charRangeEnd, int charValue){
        // Bounds are compared by their UTF-16 code value. charValue is an int, so it may lie
        // outside the char range and then compares as that number.
        boolean isInRange;
        isInRange = false;
        try {
            int rangeStart = charRangeStart;
            int rangeEnd = charRangeEnd;

            int rangeValue = charValue;
            // sort range 
            if (rangeStart > rangeEnd){
                // swap
                int rangeTemp = rangeStart;
                rangeStart = rangeEnd;
                rangeEnd = rangeTemp;
                // now, range start is smaller compared to range end
            }
            isInRange = ( rangeStart <= rangeValue ) && ( rangeValue <= rangeEnd ) ;
        } catch (NumberFormatException nfe) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse char value! " + nfe.getMessage());
        } catch (Exception ex) {
            isInRange = false;
            Activator.log("NumberFormatUtils: failed to parse char value! " + ex.getMessage());
        }
        return isInRange;
    }

    /**
     * checks if the first hex value is less than second hex value
     * @param hexFirst hex value
     * @param hexSecond hex value to check against
     * @param allowEqualTo allow a == b
     * @return true if <= ; if <
     */
    public static boolean isLessThanHex(String hexFirst, String hexSecond, boolean allowEqualTo) {
        boolean isLessThan;
        // check hex validity
        if (!isValidHex(hexFirst) || !isValidHex(hexSecond)) {
            // if any is invalid
            return false;
        }

        // trim hex
        String hexFirstLocal = trimHexLeadChars(hexFirst);
        String hexSecondLocal = trimHexLeadChars(hexSecond);

        isLessThan = false;
        try {
            BigInteger first = new BigInteger(hexFirstLocal, RADIX_16);
            BigInteger second = new BigInteger(hexSecondLocal, RADIX_16);
            if (allowEqualTo){
                isLessThan = ( first.compareTo(second) <= 0) ;
            } else {
                isLessThan = ( first.compareTo(second) < 0) ;                
            }
        } catch (NumberFormatException nfe) {
            isLessThan= false;
            Activator.log("NumberFormatUtils: failed to parse hex value! " + nfe.getMessage());
        } catch (Exception ex) {
            isLessThan = false;
            Activator.log("NumberFormatUtils: failed to parse hex value! " + ex.getMessage());
        }
        return isLessThan;
    }

    /**
     * checks if the first octal value is less than second octal value
     * @param octalFirst octal value
     * @param octalSecond octal value to check against
     * @param allowEqualTo allow a == b
     * @return true if <= ; if <
     */
   public static boolean isLessThanOctal(String octalFirst, String octalSecond, boolean allowEqualTo) {
        boolean isLessThan;
        // check Octal validity
        if (!isValidOctal(octalFirst) || !isValidOctal(octalSecond)) {
            // if any is invalid
            return false;
        }

        isLessThan = false;
        try {
            BigInteger first = new BigInteger(octalFirst, RADIX_8);
            BigInteger second = new BigInteger(octalSecond, RADIX_8);
            if (allowEqualTo){
                isLessThan = ( first.compareTo(second) <= 0) ;
            } else {
                isLessThan = ( first.compareTo(second) < 0) ;                
            }
        } catch (NumberFormatException nfe) {
            isLessThan= false;
            Activator.log("NumberFormatUtils: failed to parse octal value! " + nfe.getMessage());
        } catch (Exception ex) {
            isLessThan = false;
            Activator.log("NumberFormatUtils: failed to parse octal value! " + ex.getMessage());
        }
        return isLessThan;
    }

   /**
    * checks if the first decimal value is less than second decimal value
    * @param decimalFirst decimal value
    * @param decimalSecond decimal value to check against
    * @param allowEqualTo allow a == b
    * @return true if <= ; if <
    */
   public static boolean isLessThanDecimal(String decimalFirst, String decimalSecond, boolean allowEqualTo){
       boolean isLessThan;
       // check decimal validity
       if (!isValidDecimal(decimalFirst) || !isValidDecimal(decimalSecond)) {
           // if any is invalid
           return false;
       }
       isLessThan = false;
       try {
           BigDecimal first = new BigDecimal(decimalFirst);
           BigDecimal second = new BigDecimal(decimalSecond);
           if (allowEqualTo){
               isLessThan = ( first.compareTo(second) <= 0) ;
           } else {
               isLessThan = ( first.compareTo(second) < 0) ;                
           }
       } catch (NumberFormatException nfe) {
           isLessThan= false;
           Activator.log("NumberFormatUtils: failed to parse decimal value! " + nfe.getMessage());
       } catch (Exception ex) {
           isLessThan = false;
           Activator.log("NumberFormatUtils: failed to parse decimal value! " + ex.getMessage());
       }
       return isLessThan;
   }
   
   
   /**
    * Null in either argument gives false. Scale is ignored by compareTo, so 2.0 and 2.00 count as
    * equal.
    */
   public static boolean isLessThanBigDecimal(BigDecimal decimalFirst, BigDecimal decimalSecond, boolean allowEqualTo){
	       boolean isLessThan;
	       // check decimal validity
	       if (decimalFirst==null || decimalSecond==null) {
	           // if any is invalid
	           return false;
	       }
	       isLessThan = false;
	       try {
	           if (allowEqualTo){
	               isLessThan = ( decimalFirst.compareTo(decimalSecond) <= 0) ;
	           } else {
	               isLessThan = ( decimalFirst.compareTo(decimalSecond) < 0) ;                
	           }
	       } catch (NumberFormatException nfe) {
	           isLessThan= false;
	           Activator.log("NumberFormatUtils: failed to parse decimal value! " + nfe.getMessage());
	       } catch (Exception ex) {
	           isLessThan = false;
	           Activator.log("NumberFormatUtils: failed to parse decimal value! " + ex.getMessage());
	       }
      return isLessThan;
  }
   
   /**
     * checks if the first binary value is less than second binary value
     * @param binaryFirst binary value
     * @param binarySecond binary value to check against
     * @param allowEqualTo allow a == b
     * @return true if <= ; if <
     */
  public static boolean isLessThanBinary(String binaryFirst, String binarySecond, boolean allowEqualTo) {
       boolean isLessThan;
       // check binary validity
       if (!isValidBinary(binaryFirst) || !isValidBinary(binarySecond)) {
           // if any is invalid
           return false;
       }

       isLessThan = false;
       try {
           BigInteger first = new BigInteger(binaryFirst, RADIX_2);
           BigInteger second = new BigInteger(binarySecond, RADIX_2);
           if (allowEqualTo){
               isLessThan = ( first.compareTo(second) <= 0) ;
           } else {
               isLessThan = ( first.compareTo(second) < 0) ;                
           }
       } catch (NumberFormatException nfe) {
           isLessThan= false;
           Activator.log("NumberFormatUtils: failed to parse binary value! " + nfe.getMessage());
       } catch (Exception ex) {
           isLessThan = false;
           Activator.log("NumberFormatUtils: failed to parse binary value! " + ex.getMessage());
       }
       return isLessThan;
   }

  /**
   * checks if the first float value is less than second float value
   * @param floatFirst float value
   * @param floatSecond float value to check against
   * @param allowEqualTo allow a == b
   * @return true if <= ; if <
   */
  public static boolean isLessThanFloat(String floatFirst, String floatSecond, boolean allowEqualTo){
      boolean isLessThan;

      isLessThan = false;
      try {
    	  // The same split as isValueInRangeFloat applies: integer text is compared as long, and
    	  // text containing "." is compared as double. Long overflow or bad text is logged and
    	  // gives false.
    	  boolean result1= floatFirst.contains(".");
          boolean result2= floatSecond.contains(".");
          if((!result1)&&(!result2)) {   
	          if (allowEqualTo){
	        	  isLessThan = ( Long.parseLong(floatFirst,10) <= Long.parseLong(floatSecond, 10)) ;
	          } else {
	        	  isLessThan = ( Long.parseLong(floatFirst,10) < Long.parseLong(floatSecond, 10)) ;                 
	          }
          }else {
        	  if (allowEqualTo){
	        	  isLessThan = ( Double.parseDouble(floatFirst) <= Double.parseDouble(floatSecond)) ;
	          } else {
	        	  isLessThan = ( Double.parseDouble(floatFirst) < Double.parseDouble(floatSecond)) ;                 
	          }
          }
          
      } catch (NumberFormatException nfe) {
          isLessThan= false;
          Activator.log("NumberFormatUtils: failed to parse float value! " + nfe.getMessage());
      } catch (Exception ex) {
          isLessThan = false;
          Activator.log("NumberFormatUtils: failed to parse float value! " + ex.getMessage());
      }
      return isLessThan;
  }
  
  
  /**
   * checks if the first character value is less than second character value
   * @param charFirst character value
   * @param charSecond character value to check against
   * @param allowEqualTo allow a == b
   * @return true if <= ; if <
   */
 public static boolean isLessThanChar(char charFirst, char charSecond, boolean allowEqualTo){
     boolean isLessThan;

     isLessThan = false;
     try {
         if (allowEqualTo){
             isLessThan = ( charFirst <= charSecond) ;
         } else {
             isLessThan = ( charFirst < charSecond) ;                
         }
     } catch (NumberFormatException nfe) {
         isLessThan= false;
         Activator.log("NumberFormatUtils: failed to parse char value! " + nfe.getMessage());
     } catch (Exception ex) {
         isLessThan = false;
         Activator.log("NumberFormatUtils: failed to parse char value! " + ex.getMessage());
     }
     return isLessThan;
 }

/**
 * 
 * @param hexString string may have Hex lead chars 
 * @return trimmed hex number
 */
    public static String trimHexLeadChars(String hexString) {
        // if string has at least 2 chars and starts with either "0x" or "0X"
        if ((hexString.length() >= 2) && ((hexString.startsWith("0x")) || (hexString.startsWith("0X")))){
            hexString = hexString.substring(2);
        }
        return hexString;
    }
    
    
    /**
     * @param ch character to convert
     * @return Unicode number of the given character.
     */
    public static int getCharacterValue(char ch) {
        // The result is the UTF-16 code unit. For example, 'H' gives 72.
        return (int) ch;
    }
    
    /**
     * @param numericalFormat numerical number format
     * @return the matching number format; Natural for characters
     */
    public static eNumberFormat convertNumericalNumberFormatToNumberFormat(eNumericalNumberFormat numericalFormat) {
        eNumberFormat numberFormat = eNumberFormat.Natural;
        // Char has no counterpart in eNumberFormat, so it maps to Natural. Every other constant is
        // looked up by its enum name, so names must stay in step across both enums.
        if (numericalFormat == eNumericalNumberFormat.Char) {
            // for character use natural
            numberFormat = eNumberFormat.Natural;
        } else {
            numberFormat = eNumberFormat.FromStringValue(numericalFormat.name());
        }
        return numberFormat;
    }
    
    /**
     * @param value string value
     * @param numberFormat format of the input string
     * @return trim the lead chars in the supplied string. For e.g. trim from string starting from 0x or 0X
     */
    public static String trimLeadChars(String value, eNumberFormat numberFormat) {
        String remaining = value;
        
        switch (numberFormat) {
            case Hex:
                remaining = trimHexLeadChars(value);
                break;
            case Octal:
                // Exactly one leading "0" is dropped, and only when more text follows. For
                // example, "017" becomes "17", while "0" stays "0".
                if (value.length() >= 2 && value.startsWith("0")) {
                    remaining = value.substring(1);
                }
                break;
            case Binary:
                // A single "B" prefix is checked before the two-char "0B"/"0b" forms. For example,
                // "B101" becomes "101" and "0b101" becomes "101".
                if (value.length() >= 2 && value.startsWith("B")) {
                    remaining = value.substring(1);
                } else {
                    if (value.length() >= 2 && (value.startsWith("0B") || value.startsWith("0b"))) {
                        remaining = value.substring(2);
                    }
                }
                break;
            default:
                break;
        }
        
        return remaining;
    }
   
    /**
     * @param numberFormat number format
     * @return lead chars for the number format input
     */
    public static String getNumberFormatLeadChars(eNumberFormat numberFormat) {
        String lead = "";
        
        switch (numberFormat) {
            case Natural:
                lead = "";
                break;
            case Decimal:
                lead = "";
                break;
            case Hex:
                // Hex and binary leads are upper case here, while addLeadChars prepends lower-case
                // "0x" and "0b".
                lead = "0X";
                break;
            case Octal:
                lead = "0";
                break;
            case Binary:
                lead = "0B";
                break;
            case String:
                lead = "";
                break;
            case Float:
                lead = "";
                break;    
            default:
                break;
        }
        
        return lead;
    }

    /**
     * @param value value to add lead chars to
     * @param numericalFormat number format
     * @return value with lead chars
     */
    public static String addLeadChars(String value, eNumericalNumberFormat numericalFormat) {
        eNumberFormat numberFormat = convertNumericalNumberFormatToNumberFormat(numericalFormat);
        
        return addLeadChars(value, numberFormat);
    }
    
    /**
     * @param value value to add lead chars to
     * @param numberFormat number format
     * @return value with lead chars
     */
    public static String addLeadChars(String value, eNumberFormat numberFormat) {
        String result = value;
        
        switch (numberFormat) {
            case Hex:
                // Values shorter than two chars are returned unchanged. For example, "F" stays
                // "F", while "1F" becomes "0x1F".
                if (value.length() >= 2 && !value.startsWith("0x") && !value.startsWith("0X")) {
                    result = "0x" + value;
                }
                break;
            case Octal:
                // A value already starting with "0" is left alone. For example, "17" becomes
                // "017", and "017" stays as it is.
                if (value.length() >= 2 && !value.startsWith("0")) {
                    result = "0" + value;
                }
                break;
            case Binary:
                // A "B", "0B" or "0b" prefix counts as already prefixed. For example, "101"
                // becomes "0b101".
                if (value.length() >= 2 && !value.startsWith("B") && 
                        !(value.startsWith("0B")) && !(value.startsWith("0b"))) {
                    result = "0b" + value;
                }
                break;
            default:
                break;
        }
        
        return result;
    }

    /**
     * Extract the Unicode (numerical) value from GDB response for the char type
     * @param gdbCharValue value in the form 'H' 72
     * @return  72 for the string ''H' 72'
     */
    public static String extractUnicodeValueFromGDBChar(String gdbCharValue) {
        // The quoted char is removed, leaving only its code. For example, "'H' 72" gives "72".
        String value = CommonUiUtils.removeSubStringRange(gdbCharValue, '\'', '\'');
        value = value.trim();
        return value;
    }
    
    /**
     * Converts the given input value to double(base 10 format) 
     */
    public static Double convertInputToDouble(String value) {
    	
    	Double result = null;
    	
    	// The format is detected from the text itself, not passed in. Text that matches no
    	// pattern, including text with spaces, gives null.
    	eNumberFormat numberFormat = (value == null) ? null : getInputFormat(value);
    	
    	if(value == null || value.isEmpty() || numberFormat == null) return result;
    
    	// For Decimal input, trimLeadChars makes no change. The Decimal case also parses the
    	// original value directly.
    	String trimmedString = trimLeadChars(value, numberFormat);
    	
    	switch (numberFormat) {
		case Decimal: 
			result = Double.parseDouble(value);
			break;
		case Hex:
			// Hex, octal and binary text must fit a signed long. For example, 16 hex digits
			// starting at "8" throw NumberFormatException, which is not caught here.
			result = Double.valueOf(Long.parseLong(trimmedString, RADIX_16));
			break;
		case Octal:	
			// For example, "017" is trimmed to "17", which gives 15.0.
			result = Double.valueOf(Long.parseLong(trimmedString, RADIX_8));
			break;
		case Binary:
			result = Double.valueOf(Long.parseLong(trimmedString, RADIX_2));
			break;
		default:
			break;
		}
    	
    	return result;        
    }

	private static eNumberFormat getInputFormat(String value) {
		eNumberFormat numberFormat = null;
		// The check order matters. Hex and binary have letter prefixes, so they never match the
		// other patterns. Octal must be tested before Decimal, because "010" matches only
		// OCT_REGEX and is read as octal, giving 8, not 10.
		if (Pattern.matches(HEX_REGEX, value)) {
			numberFormat = eNumberFormat.Hex;
		} else if (Pattern.matches(OCT_REGEX, value)) {
			 numberFormat = eNumberFormat.Octal;
		} else if (Pattern.matches(BIN_REGEX, value)) {
			numberFormat = eNumberFormat.Binary;
		} else if (Pattern.matches(DECIMAL_REGEX, value)) {
			numberFormat = eNumberFormat.Decimal;
		}
		return numberFormat;
	}
}
