package com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model;

import java.util.regex.Pattern;

/**
 * Matches a device name against a plain name, a trailing-wildcard prefix, or a compiled regex.
 */
public class SupportedDeviceMatcher {
    private static final String WILDCARD_CHAR = "*";

    private String  dName = null;
    private boolean regex = false; // If true, then dName holds a regex value
    private Pattern pattern;       // Stores the compiled pattern if regex is true

    /**
     * Constructor for device match for non regex
     *
     * @param dName
     */
    public SupportedDeviceMatcher(String dName) {
        // Plain names never compile a pattern, so this constructor cannot throw
        // PatternSyntaxException.
        this(dName, false);
    }

    /**
     * Constructor for device match
     *
     * @param dName
     * @param regex
     */
    public SupportedDeviceMatcher(String dName, boolean regex) {
        this.dName = dName;
        this.regex = regex;
        // The pattern is compiled once here so that a bad regex fails at load time rather than on
        // each match.
        if (regex) {
            // Throws PatternSyntaxException if dname had invalid regex pattern
            pattern = Pattern.compile(dName);  // Store valid pattern object for later use
        }
    }

    /**
     * dName
     * @return the dName
     */
    public String getDname() {
        return dName;
    }

    /**
     * regex
     * @return the regex
     */
    public boolean isDnameRegex() {
        return regex;
    }


    /**
     * Check the input name to see if it matches this matcher's name, taking into account wildcard or regex
     *
     * @param deviceName the actual device name whose type we want to confirm
     * @return true if the input device name matches this matcher's dName
     */
    public boolean matches(String deviceName) {
        // Plain names compare ignoring case, but wildcard prefixes compare case-sensitively.
        if (!regex) {
            //Wildcard chars are allowed if non regex matching, to support selecting any device variant
            if (dName.endsWith(WILDCARD_CHAR)) {
                // With wildcard, the deviceName should contain everything except the wildcard characters
                String baseDname = dName.substring(0, dName.lastIndexOf(WILDCARD_CHAR));
                if (deviceName.startsWith(baseDname)) {
                    return true;
                }
            } else {
                if (dName.equalsIgnoreCase(deviceName)) {
                    return true;
                }
            }
            return false;
        } else {
            // matches() requires the whole device name to fit the regex, not just a part of it.
            return pattern.matcher(deviceName).matches();
        }
    }
}
