/* Stand-in for the Eclipse Communication Framework's file transfer (org.eclipse.ecf.filetransfer):
 * the exception that reports a transfer cancelled by the user. Only the members that are called. */
package org.eclipse.ecf.filetransfer;

public class UserCancelledException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserCancelledException() {
		super();
	}
}
