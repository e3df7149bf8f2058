/*
 * Declares nothing itself; all its members come from DocumentUtilsCore.
 */
package com.velrator.cdt.synergy.synergycommon.simpleutils;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

public class DocumentUtils extends DocumentUtilsCore {

}
