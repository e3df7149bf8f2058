/*
 * Opens URLs as an OSGi URL stream handler service, handing each one to a PinMappingURLConnection.
 */
package com.velrator.cdt.synergy.pinmapper.input.core;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

public class PinMappingURLStreamHandlerService extends AbstractURLStreamHandlerService {

		public URLConnection openConnection(URL url) throws IOException {
			// Each call builds a new connection object; this handler keeps no state between calls.
			return new PinMappingURLConnection(url);
		}
	}
