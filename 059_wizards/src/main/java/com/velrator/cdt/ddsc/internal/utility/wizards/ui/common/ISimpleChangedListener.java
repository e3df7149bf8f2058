/*
 * Receives FilesTreeModel change notices; flags holds CONTENT_ADD, CONTENT_DELETE or
 * CONTENT_MODIFY, and data holds the related node or null.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

public interface ISimpleChangedListener 
{
	public static final int CONTENT_ADD = 0;
	public static final int CONTENT_DELETE = 1;
	public static final int CONTENT_MODIFY = 2;
	
	public void contentChanged(Object nodeChanged, Object data, int flags);
}
