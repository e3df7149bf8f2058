/*
 * Lists the IDE project kinds that a device family can declare support for.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces;

public enum IdeProjectFamilyType {
	E2_STUDIO_MANAGED_BUILD,
	E2_STUDIO_CMAKE,
	CMAKE,
	EWARM,
	EWRX,
	EWRH850,
	KEIL,
	MULTI,
	HIGHTEC,
	MULTIARM
}
