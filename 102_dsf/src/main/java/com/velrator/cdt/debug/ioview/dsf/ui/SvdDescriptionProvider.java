/*
 * Provides peripheral, register, bit-field and bit-value descriptions read from an SVD file that
 * is loaded once per DSF session and cached by session id. The SVD reader is an OSGi service
 * looked up when the provider is constructed; if the bundle context or service is absent it stays
 * null, so every lookup returns an empty map or an empty string. Lookups go through getSvdFile,
 * which fills the cache on first use, and sessionEnded drops a session's file. The synchronized
 * methods serialise access to the cache between loading and removal.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.svdreader.service.IBit;
import com.velrator.cdt.debug.svdreader.service.IEnumeratedValue;
import com.velrator.cdt.debug.svdreader.service.IPeripheral;
import com.velrator.cdt.debug.svdreader.service.IRegister;
import com.velrator.cdt.debug.svdreader.service.ISvdFile;
import com.velrator.cdt.debug.svdreader.service.ISvdReader;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IPath;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SvdDescriptionProvider implements IIoRegisterDescriptionProvider, DsfSession.SessionEndedListener {

    private ISvdReader svdReader;

    private Map<String, ISvdFile> svdFiles = new HashMap<String, ISvdFile>();

    public SvdDescriptionProvider() {
        // The service is fetched only here, so a reader that is registered later is never picked
        // up by this instance.
        BundleContext bundleContext = Activator.getBundleContext();

        if (bundleContext != null) {
            ServiceReference<ISvdReader> serviceReference = bundleContext.getServiceReference(ISvdReader.class);

            if (serviceReference != null) {
                svdReader = bundleContext.getService(serviceReference);
            }
        }

        DsfSession.addSessionEndedListener(this);
    }


    @Override
    public Map<Integer, String> getBitValueDescription(IDMContext dmContext, String moduleName, String registerName,
            String bitName) {
        // A TreeMap keeps the values in ascending order; if two enumerated values share a value,
        // the later description replaces the earlier one.
        Map<Integer, String> valueDescription = new TreeMap<Integer, String>();
        ISvdFile svdFile = getSvdFile(dmContext.getSessionId());

        if (svdFile != null) {
            for (IEnumeratedValue bitValue : svdFile.getEnumeratedValues(moduleName, registerName, bitName)) {
                valueDescription.put(bitValue.getValue(), bitValue.getDescription());
            }
        }

        return valueDescription;
    }

    public synchronized ISvdFile getSvdFile(String sessionId) {
        // A null returned by the reader is cached as well, so a session without a readable file is
        // not read again; with no reader nothing is stored and null is returned.
        if (!svdFiles.containsKey(sessionId) && svdReader != null) {
            svdFiles.put(sessionId, svdReader.readSvdFile(sessionId));
        }
        return svdFiles.get(sessionId);
    }

    /**
     * Reads the file from an explicit path instead of by session id.
     */
    public synchronized ISvdFile getSvdFile(String sessionId, IPath mapFilePath) {
        if (svdReader != null && mapFilePath != null) {
            // With no session id the file is read on every call and never cached.
            if (sessionId == null) {
                return svdReader.readSvdFile(mapFilePath);
            }
            else if (!svdFiles.containsKey(sessionId)) {
                svdFiles.put(sessionId, svdReader.readSvdFile(mapFilePath));
            }

        }
        // When the reader or path is null this falls back to whatever is already cached, which may
        // be null.
        return svdFiles.get(sessionId);
    }


    @Override
    public synchronized void sessionEnded(DsfSession session) {
        svdFiles.remove(session.getId());
    }


    @Override
    public String getRegisterDescription(IDMContext dmContext, String registerName) {

        ISvdFile svdFile = getSvdFile(dmContext.getSessionId());
        if (svdFile != null) {
            // Registers are matched by name alone across the whole file, so the first register
            // with that name in any peripheral wins.
            for (IRegister registerValue : svdFile.getRegistersInformation()) {
                if (registerName.equals(registerValue.getName())) {
                    return registerValue.getDescription();

                }
            }

        }

        // An empty string, not null, means no file or no matching register.
        return "";
    }


    @Override
    public String getPeripheralDescription(IDMContext dmContext, String moduleName) {

        ISvdFile svdFile = getSvdFile(dmContext.getSessionId());
        if (svdFile != null) {
            // The first peripheral whose name equals the module name supplies the description;
            // otherwise an empty string is returned.
            for (IPeripheral moduleValue : svdFile.getAllPeripheralInformation()) {
                if (moduleName.equals(moduleValue.getName())) {
                    return moduleValue.getDescription();

                }
            }

        }

        return "";
    }


    @Override
    public String getBitFieldDescription(IDMContext dmContext, String moduleName, String registerName, String bitName) {

        ISvdFile svdFile = getSvdFile(dmContext.getSessionId());
        if (svdFile != null) {
            // Unlike the register lookup, bit fields are searched only within the given module and
            // register.
            for (IBit bitValue : svdFile.getBitFieldsInformation(moduleName, registerName)) {
                if (bitName.equals(bitValue.getName())) {
                    return bitValue.getDescription();

                }
            }

        }

        return "";
    }

}
