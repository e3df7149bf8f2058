/* Stand-in for a JNA mapping of the Windows kernel32 library (com.sun.jna.platform.win32.CKernel32), which no
 * registry serves: the ANSI short path call. The library is loaded when INSTANCE is first used (on
 * Windows only). */
package com.sun.jna.platform.win32;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface CKernel32 extends Library {

	CKernel32 INSTANCE = Native.load("kernel32", CKernel32.class); //$NON-NLS-1$

	/** Writes the short form of the path into the buffer; the length written, 0 on failure. */
	int GetShortPathNameA(String longPath, byte[] shortPath, int bufferLength);
}
