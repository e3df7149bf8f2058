/*
 * A thread with display text and the ordered list of its modules.
 */
package com.velrator.cdt.ddsc.r365.sdm.api;

import java.util.List;

public interface IDdscSdmThread {

	String getDisplay();

	List<IDdscSdmModule> getModules();

}
