/*
 * Ties the generic device-database tool data to RxGccPgToolAttributes, the attribute type read for
 * RX devices.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.devicedb.AbstractPgToolData;

public class RxGccPgToolData extends AbstractPgToolData<RxGccPgToolAttributes> {

	protected RxGccPgToolData() {
		super();
	}

}
