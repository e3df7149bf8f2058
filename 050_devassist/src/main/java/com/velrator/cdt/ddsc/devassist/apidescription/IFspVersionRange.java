/*
 * Supplies minimum and maximum SemVersion bounds for version-limited content.
 */
package com.velrator.cdt.ddsc.devassist.apidescription;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;

public interface IFspVersionRange {
	SemVersion getMinFspVersion();
	SemVersion getMaxFspVersion();
}
