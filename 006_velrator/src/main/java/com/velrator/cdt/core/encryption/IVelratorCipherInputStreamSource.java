package com.velrator.cdt.core.encryption;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.eclipse.core.runtime.CoreException;

/**
 * An interface to allow mock encrypted project support. Contributed to a
 * extension point where the interface is matching on it.
 *
 * @deprecated The encryption support related implementation is deprecated and marked for future removal. 
 */
@Deprecated(forRemoval = true)
public interface IVelratorCipherInputStreamSource {
	/** Status code indicating that decryption of the project is not permitted. */
	public static final int STATUS_CODE_DECRYPTION_NOT_PERMITTED = 30101;
	
	/** Status code indicating other reason. */
	public static final int STATUS_CODE_OTHER_REASON = 30100;
	
	/**
	 * Determines whether the stream is encrypted.
	 * 
	 * @param reader a reader
	 * @return <code>true</code> if the stream is recognized to be a valid
	 *         encrypted stream, else <code>false</code>
	 * @throws IOException if the stream cannot be read
	 */
	public boolean isEncryptedStream(InputStream reader) throws IOException;
	
	/**
	 * Get the decrypted reader.
	 * 
	 * @param inputStream An InputStream instance to the SCP file in encrypted SCP file format
	 * @param projectFileURI The URI of the .cproject file for which to extract tools and add them to
	 * it
	 * @return InputStreamReader for the decrypted SCP
	 *  
	 * @throws CoreException with non-OK status (any error condition)
	 */
	public InputStreamReader getDecryptedReader(InputStream inputStream, URI projectFileURI) throws CoreException;

}
