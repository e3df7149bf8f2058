package com.velrator.cdt.ddsc.project;

import java.util.Map;

/**
 * Applies device drop-down selections, keyed by label, to a project.
 */
public interface IDeviceSettingsDelegate {

    /**
     * Set device attribute/drop-down selections.
     * Label -> selection.
     * @param attrMap
     */
    void setDeviceAttributes(Map<String, String> attrMap);

}
