/*
 * Parses a supports flag from text into a boolean; DEFAULT shares TRUE's value and is never
 * returned. Case is ignored, and any other input, including null, throws EnumValueException
 * carrying PG_NAME and the rejected value.
 */
package com.velrator.cdt.managedbuild.re.projectgenerator.gcc.xmi;

import com.velrator.cdt.managedbuild.re.projectgenerator.EnumValueException;

import org.eclipse.core.runtime.IStatus;

public enum SupportsGcc {

    DEFAULT("true"),
    FALSE("false"),
    TRUE("true");

    private static final String 	PG_NAME = "." + "supportsGcc";

    private String value;
    private SupportsGcc(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    public static String getPGName() {
        return PG_NAME;
    }

    /**
     * Example: "False" matches FALSE and returns Boolean.valueOf("false"), which is false.
     */
    public static boolean findValue(String value) throws EnumValueException {
        if (FALSE.getValue().equalsIgnoreCase(value)) {
            return Boolean.valueOf(FALSE.getValue());
        }
        else if (TRUE.getValue().equalsIgnoreCase(value)) {
            return Boolean.valueOf(TRUE.getValue());
        }
        else {
            throw new EnumValueException(IStatus.ERROR,
                    "com.velrator.cdt.managedbuild.re", PG_NAME, value);
        }
    }


}
