package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;

/**
 * Class containing commonly used utility methods.
 */
public final class VelratorCommonUtilities {
    /**
     * Radix used by convertHexToLong.
     */
    public static final int BASE16 = 16;

    private VelratorCommonUtilities() {
        // Just to avoid creating an instance
    }

    /**
     * Converts passed string to long by parsing passed string as a signed
     * hexadecimal integer. Returns Long or null if parsing fails.
     * 
     * @param string
     * @return Long or Null
     */

    public static Long convertHexToLong(String string) {
        try {
            // For example "1F" gives 31 and "-10" gives -16; an optional sign is accepted but a
            // "0x" prefix is not.
            return Long.parseLong(string, BASE16);
        } catch (Exception e) {
            // Null, empty or out-of-range input is logged and turns into a null result.
            AsspMBPluginUtils.logException("Input invalid hex number", e);
        }
        return null;
    }
}
