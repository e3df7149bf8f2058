/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.target.TargetStatus): whether a
 * launch target can be used, with a message. Only the members that are called. */
package org.eclipse.launchbar.core.target;

public class TargetStatus {
	public enum Code {
		OK, WARNING, ERROR
	}

	public static final TargetStatus OK_STATUS = new TargetStatus(Code.OK, ""); //$NON-NLS-1$

	private final Code code;
	private final String message;

	public TargetStatus(Code code, String message) {
		this.code = code;
		this.message = message;
	}

	public Code getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
