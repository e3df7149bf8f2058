/*
 * Exposes DocumentUtilsCore under this package, adding nothing of its own.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

public class DocumentUtils extends DocumentUtilsCore {

}
