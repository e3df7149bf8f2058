/*
 * An ArrayList of T that also serves as IDebugData, adding no members.
 */
package com.velrator.cdt.debug.adm;

import java.util.ArrayList;

public class DebugData<T> extends ArrayList<T> implements IDebugData<T>{

	private static final long serialVersionUID = 697459199116663657L;

}
