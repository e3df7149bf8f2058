package com.velrator.cdt.synergy.utility.wizards.ui.common;

/** Interface used to notify listeners when content has changed in a model or class. */
public interface ISimpleChangedListener {
	/**
	 * The flags are plain values, not bits, so only one can be passed per event.
	 */
	public static final int CONTENT_ADD = 0;
	public static final int CONTENT_DELETE = 1;
	public static final int CONTENT_MODIFY = 2;
	
	/** Call-back method which is called when the content has changed in the model and listeners
	 *  are to be notified. */
	public void contentChanged(Object listenerData, Object changedData, int flags);
}
