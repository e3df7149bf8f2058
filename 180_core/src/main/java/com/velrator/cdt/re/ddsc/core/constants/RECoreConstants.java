/*
 * Holds the key both providers use to fetch the family context.
 */
package com.velrator.cdt.re.ddsc.core.constants;

public class RECoreConstants {

    public static final String RE_FAMILY_CONTEXT_ID          = "re"; //$NON-NLS-1$
    private RECoreConstants() {
    }

}
