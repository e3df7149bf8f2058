/*
 * Specializes the inherited processor factory by supplying its config-provider filter for
 * standalone use.
 */
package com.velrator.cdt.ddsc.r365.sdm.standalone;

import com.velrator.cdt.ddsc.r365.sdm.AbstractDdscSdmProcessorFactory;

public class StandaloneDdscSdmProcessorFactory extends AbstractDdscSdmProcessorFactory  {

	@Override
	protected String getDdscSdmConfigProviderFilter() {
		// Written in LDAP filter syntax, requiring a standalone property equal to true.
		return "(standalone=true)";
	}

}
