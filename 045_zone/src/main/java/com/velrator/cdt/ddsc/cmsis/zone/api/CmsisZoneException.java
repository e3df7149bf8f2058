package com.velrator.cdt.ddsc.cmsis.zone.api;

/**
 * An exception for error handling in CMSIS tasks.
 */
public class CmsisZoneException extends Exception {
	/**
	 * A fixed serial version keeps serialized forms compatible while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = 4434235598165881556L;

	
	/**
	 * Constructor.
	 *  
	 * @param message The error message.
	 */
	public CmsisZoneException(String message) {
		super(message);
	}
	
	/**
	 * Constructor.
	 *  
	 * @param cause The error cause (another exception).
	 */
	public CmsisZoneException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message The error message.
	 * @param cause The error cause (another exception).
	 */
	public CmsisZoneException(String message, Throwable cause) {
		super(message, cause);
	}
}
