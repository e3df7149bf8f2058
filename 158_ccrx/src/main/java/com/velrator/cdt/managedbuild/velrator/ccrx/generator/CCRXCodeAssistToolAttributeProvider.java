/*
 * Fills the code assist tool's attribute map for a CCRX project model, adding RTOS, library,
 * device, version and toolchain entries after the parent's own population. Device family, group
 * and series are taken only from a device-database device. The RTOS type is looked up in a fixed
 * id-to-name table built in the constructor. mappingGeneralAttributes fills a smaller set of
 * entries directly from given RTOS and toolchain instances.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class CCRXCodeAssistToolAttributeProvider extends AbstractCodeAssistToolAttributeProvider<CCRXProjectGenerationModel>{
    /**
     * Maps RTOS instance ids to RTOSType values; any id not in the table gives null.
     */
    private Map<String, String> mapRtosType = new HashMap<>();
    
    public CCRXCodeAssistToolAttributeProvider() {
        super();
        mapRtosType.put("com.velrator.e2s.rtos", "RI600V4");
    }
    
    
    @Override
    public void populateModel(@NonNull CCRXProjectGenerationModel pgModel, @NonNull Map<String, Object> codeAssistToolAttributes) {
        super.populateModel(pgModel, codeAssistToolAttributes);
        codeAssistToolAttributes.put("isRTOSSelected", CCRXUtilities.isUsedRtos(pgModel));
        codeAssistToolAttributes.put("isLibProject", pgModel.isLibProject());

        IPGDevice device = pgModel.getDevice();

        if (device instanceof DdbPGDevice) {
            DdbPGDevice ddbDevice = (DdbPGDevice)device;
            // The English locale keeps the upper-casing independent of the default locale.
            String family = ddbDevice.getDeviceConfiguration().getFamily().toUpperCase(Locale.ENGLISH);
            codeAssistToolAttributes.put("Family", family);
            // Set the Group and Series
            ddbDevice.getDeviceConfiguration().getProperties().getGroup()
                    .ifPresent(group -> codeAssistToolAttributes.put("Group", family + group));
            // Like Group above, Series is prefixed with the family, e.g. 'RX' and '65N' give
            // 'RX65N', and each is put only when present.
            ddbDevice.getDeviceConfiguration().getProperties().getSeries()
                    .ifPresent(series -> codeAssistToolAttributes.put("Series", family + series));
        }

        IRtosInstance rtosInstance = pgModel.getRtosInstance();
        if (rtosInstance != null) {
            codeAssistToolAttributes.put("RTOSType", mapRtosType.get(rtosInstance.getId()));
        }
        // Without a stored FREE_RTOS_VERSION, any Version entry already in the map is removed
        // rather than left in place.
        if (pgModel.getStoreValuePage().get("FREE_RTOS_VERSION") != null) {
            // The stored value is cast without a check, so it must be an IRtosVersion.
            IRtosVersion rtos = (IRtosVersion)pgModel.getStoreValuePage().get("FREE_RTOS_VERSION");
            codeAssistToolAttributes.put("Version",  rtos.getVersionString());
        } else {
            codeAssistToolAttributes.remove("Version");
        }
        
        if(pgModel.getToolchainInstance() != null) {
            IToolchainInstance tcInstance = pgModel.getToolchainInstance(); 
            codeAssistToolAttributes.put("ToolchainId", tcInstance.getTypeId());
            codeAssistToolAttributes.put("ToolchainVersion", tcInstance.getVersion().getVersionString());
        }
    }

    /**
     * Both instances are dereferenced, so neither may be null; Family is always 'RX' here rather
     * than read from a device.
     */
    public void mappingGeneralAttributes(@NonNull Map<String, Object> attributeMap, IRtosInstance rtosInstance, IToolchainInstance tcInstance) {
        attributeMap.put("Family", "RX");
        attributeMap.put("ToolchainId", tcInstance.getTypeId());
        attributeMap.put("ToolchainVersion", tcInstance.getVersion().getVersionString());
        attributeMap.put("RTOSType", mapRtosType.get(rtosInstance.getId()));
        
    }

}
