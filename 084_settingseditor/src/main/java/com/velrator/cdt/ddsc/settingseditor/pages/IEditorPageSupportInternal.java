package com.velrator.cdt.ddsc.settingseditor.pages;

import java.util.List;

/**
 * Interface to support communication between ConfigPageCompositeWrapper and
 * DDSCSettingsEditor.
 */
public interface IEditorPageSupportInternal {

    /**
     * Return known configuration pages.
     * 
     * @return List of configuration pages.
     */
    List<ConfigPageCompositeWrapper> getEditorPages();
}
