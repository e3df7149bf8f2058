/*
 * Marshals an IarProjectConnection tree to an .ipcf XML file through one shared instance. The JAXB
 * context is built once, on the first write, and is then reused. Each write creates its own
 * Marshaller, set to indented UTF-8 output.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo;

import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb.IarProjectConnection;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.File;

import org.glassfish.jaxb.runtime.v2.ContextFactory;
import org.xml.sax.SAXException;

/**
 * Writes IAR project connection (.ipcf) files.
 */
public final class IpcfFileManager {

	private static final IpcfFileManager INSTANCE = new IpcfFileManager();

	private JAXBContext fContext;

	private IpcfFileManager() {
	}

	public static IpcfFileManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes the connection as formatted XML to the file, replacing it.
	 */
	public void writeFile(IarProjectConnection ipc, File file) throws JAXBException, SAXException {
		// A new marshaller is made on each call because Marshaller instances are not thread-safe,
		// while the context can be shared.
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8"); //$NON-NLS-1$
		marshaller.marshal(ipc, file);
	}

	/**
	 * Synchronized so that concurrent first calls create only one context; later calls return the
	 * cached one.
	 */
	private synchronized JAXBContext getContext() throws JAXBException {
		if (fContext == null) {
			// Calls the GlassFish runtime factory directly instead of going through JAXBContext
			// provider lookup.
			fContext = ContextFactory.createContext(new Class[] { IarProjectConnection.class }, null);
		}
		return fContext;
	}
}
