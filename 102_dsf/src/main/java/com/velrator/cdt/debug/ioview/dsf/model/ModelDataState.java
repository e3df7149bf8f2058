/*
 * Names four model data states: Stale, Unchanged, Changed and Error.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

public enum ModelDataState {
	Stale, Unchanged, Changed, Error
}
