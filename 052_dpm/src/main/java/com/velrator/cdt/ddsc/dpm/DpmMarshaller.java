/*
 * Reads and writes a DpmModel as XML through a JAXB context built for DpmModel alone. Both
 * directions log a failure and show an error dialog; import then returns null.
 */
package com.velrator.cdt.ddsc.dpm;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.FileReader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.glassfish.jaxb.runtime.v2.ContextFactory;

/**
*
* Marshalling between the object and the dpm XML file
*
*/
public class DpmMarshaller {
	
	public DpmModel importXML(String selectedFileName) {
		FileReader fr;
		try {
			// The context is built afresh on each call, directly from the JAXB runtime's
			// ContextFactory.
			JAXBContext context = ContextFactory.createContext(new Class[] { DpmModel.class }, null);
			Unmarshaller um = context.createUnmarshaller();
			
			// The reader is closed once unmarshalling ends, whether it succeeds or fails.
			fr = new FileReader(selectedFileName);
			try {
				return (DpmModel) um.unmarshal(fr);
			}
			finally {
				fr.close();
			}
		}
		catch (IOException | JAXBException e) {
			BundleUtils.logException(e);
			// Opens a dialog directly, so this method must be called on the UI thread.
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.DpmController_TitleImportError,
					Messages.DpmController_MessageImportError);
			// Callers must handle null, the only result after a read or parse failure.
			return null;
		}
	}


	public void exportXML(String selectedFileName, DpmModel dpmModel) {
		try {
			JAXBContext context = ContextFactory.createContext(new Class[] { DpmModel.class }, null);
			Marshaller m = context.createMarshaller();
			// Indented output keeps the exported file readable.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			// Write failures surface as JAXBException and are handled below.
			m.marshal(dpmModel, new File(selectedFileName));
		}
		catch (JAXBException e) {
			BundleUtils.logException(e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.DpmController_TitleExportError,
					Messages.DpmController_MessageExportError);
		}
	}
}
