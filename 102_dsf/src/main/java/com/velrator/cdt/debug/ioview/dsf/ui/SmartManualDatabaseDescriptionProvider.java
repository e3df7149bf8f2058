/*
 * Supplies bit-value descriptions for I/O registers by looking them up in a description reader
 * that belongs to the device of the current debug session. Readers are created lazily, one per DSF
 * session id, from the device name of the debug context, and are kept until that session ends. The
 * constructor registers for session-end events so that a finished session's reader is dropped from
 * the cache.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.common.utils.DeviceNameUtils;
import com.velrator.tools.smartmanual.integration.editor.hovers.ISmartManualDescriptionReader;
import com.velrator.tools.smartmanual.integration.editor.hovers.IoViewSmartManualIoRegisterDescriptionFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

public class SmartManualDatabaseDescriptionProvider implements IIoRegisterDescriptionProvider,
        DsfSession.SessionEndedListener {

    private Map<String, ISmartManualDescriptionReader> descriptionReaders = new HashMap<String, ISmartManualDescriptionReader>();

    public SmartManualDatabaseDescriptionProvider() {
        DsfSession.addSessionEndedListener(this);
    }

    @Override
    public Map<Integer, String> getBitValueDescription(IDMContext dmContext, String moduleName, String registerName,
            String bitName) {
        ISmartManualDescriptionReader descriptionReader = getIoDescriptionReader(dmContext);

        Map<Integer, String> valuesDescription = new TreeMap<Integer, String>();

        // Without a reader the caller gets an empty sorted map rather than null.
        if (descriptionReader != null) {
            valuesDescription = descriptionReader.getBitValues(moduleName, registerName, bitName);
        }

        return valuesDescription;
    }

    private ISmartManualDescriptionReader getIoDescriptionReader(IDMContext dmContext) {
        String sessionId = dmContext.getSessionId();

        // The key is stored even if the factory returns null, so a device without a reader is not
        // retried for the rest of that session.
        if (!descriptionReaders.containsKey(sessionId)) {
            String deviceName = DeviceNameUtils.getDebugContextDevice(dmContext);

            descriptionReaders.put(sessionId, IoViewSmartManualIoRegisterDescriptionFactory.create(deviceName));
        }

        return descriptionReaders.get(sessionId);

    }

    @Override
    public void sessionEnded(DsfSession session) {
        // Removing the entry means a later session with the same id would build a fresh reader.
        descriptionReaders.remove(session.getId());
    }

}
