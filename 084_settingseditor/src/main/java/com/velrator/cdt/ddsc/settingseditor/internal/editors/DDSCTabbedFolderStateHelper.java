/*
 * Tracks which tabs of the settings editor's tab folder belong to configurator pages that are
 * suppressed for the currently selected target, and marks those tabs. A tab is tied to a page id
 * by matching the tab text against each editor page's short name. The suppression provider is
 * built lazily from the editor's "#TargetName#" and "#FSPVersion#" settings, and rebuilt whenever
 * a "#TargetName#" property change arrives. updateUnsupportedPageStates swaps the provider right
 * away and then restyles the tabs later on the UI thread. The query methods always read whichever
 * provider is current.
 */
package com.velrator.cdt.ddsc.settingseditor.internal.editors;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.settingseditor.pages.ConfigPageCompositeWrapper;
import com.velrator.cdt.ddsc.settingseditor.pages.DDSCConfiguratorPageSupression;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;

/**
 * Helper class to determine configuration tab page disable/enable state based on selected target.
 */
public class DDSCTabbedFolderStateHelper {

    /** Reference to settings editor */
    private DDSCSettingsEditor fSettingsEditor;
    /**
     * Device family context handed to every suppression provider this helper builds, so the
     * provider can look up the target device.
     */
    private IDeviceFamilyContext fFamilyContext;
    /** Tab folder reference in setting editor */
    private CTabFolder fTabFolder;
    /** Configurator page suppression Ids provider, that can be configured by family context. */
    private DDSCConfiguratorPageSupression fPageSuppressionIdsProvider;

    /**
     * All three arguments are required. The suppression provider is not built here; it is created
     * on the first query or on the first target change.
     */
    public DDSCTabbedFolderStateHelper(DDSCSettingsEditor editor, IDeviceFamilyContext familyContext,
            CTabFolder tabFolder) {
        if (editor == null || familyContext == null || tabFolder == null) {
            throw new IllegalArgumentException("Invalid parameter for DDSCTabbedFolderStateHelper");
        }
        fSettingsEditor = editor;
        fFamilyContext = familyContext;
        fTabFolder = tabFolder;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only target-name changes rebuild the suppression state; every other property event is
        // ignored.
        if (evt.getPropertyName().equals("#TargetName#")) {
            updateUnsupportedPageStates();
        }
    }

    /**
     * Resolves the tab at this index to a page id through its text. A tab that matches no editor
     * page is never reported as disabled.
     */
    public boolean isPageDisabled(int pageIndex) {
        CTabItem tabItem = fTabFolder.getItem(pageIndex);
        if (tabItem != null) {
            String tabId = getTabIdFromName(tabItem.getText());
            if (tabId != null) {
                return getDevicePageSuppressionProvider().isPageSuppressed(tabId);
            }
        }
        return false;
    }

    public void updateUnsupportedPageStates() {
        // The provider is rebuilt on the calling thread, so queries made right after this call
        // already see the new target, even before the asynchronous restyle has run.
        createDevicePageSuppressionProvider();
        // Tab items may only be modified on the UI thread.
        Display.getDefault().asyncExec(() -> updateTabItemStates());
    }

    /**
     * A null page id is treated as not disabled rather than being passed to the provider.
     */
    public boolean isPageDisabled(String pageId) {
        if (pageId != null) {
            return getDevicePageSuppressionProvider().isPageSuppressed(pageId);
        }
        return false;
    }

    /**
     * Walks the tabs in folder order and returns the id of the first mapped tab that is not
     * suppressed. For example, if the first tab's page is suppressed and the second tab's is not,
     * the second tab's id is returned. Returns null when the folder is empty or every mapped tab
     * is suppressed.
     */
    public String getFirstAvailablePageId() {
        for (int i = 0; i < fTabFolder.getItemCount(); i++) {
            CTabItem tabItem = fTabFolder.getItem(i);
            String tabId = getTabIdFromName(tabItem.getText());
            if (tabId != null && !getDevicePageSuppressionProvider().isPageSuppressed(tabId)) {
                return tabId;
            }
        }
        return null;
    }

    /**
     * Runs through asyncExec on the UI thread. Resetting the colour and tooltip to null restores
     * tabs that a previous target had suppressed. Tabs with no matching page are left as they are.
     */
    private void updateTabItemStates() {
        for (int i = 0; i < fTabFolder.getItemCount(); i++) {
            CTabItem tabItem = fTabFolder.getItem(i);
            String tabId = getTabIdFromName(tabItem.getText());
            if (tabId != null) {
                if (getDevicePageSuppressionProvider().isPageSuppressed(tabId)) {
                    tabItem.setForeground(Display.getDefault().getSystemColor(39));
                    tabItem.setToolTipText(Messages.DDSCSettingsEditor_unsupportedConfiguratorPage);
                } else {
                    tabItem.setForeground(null);
                    tabItem.setToolTipText(null);
                }
            }
        }
    }

    /**
     * Linear search over the editor pages. If several pages share a short name, the earliest page
     * in the list wins.
     */
    private String getTabIdFromName(String tabName) {
        for (ConfigPageCompositeWrapper pageWrapper : fSettingsEditor.getEditorPages()) {
            if (tabName.equals(pageWrapper.getPageShortName())) {
                return pageWrapper.getPageId();
            }
        }
        return null;
    }

    private DDSCConfiguratorPageSupression getDevicePageSuppressionProvider() {
        // Lazy creation covers queries made before any target change has been seen.
        if (fPageSuppressionIdsProvider == null) {
            createDevicePageSuppressionProvider();
        }
        return fPageSuppressionIdsProvider;
    }

    private void createDevicePageSuppressionProvider() {
        SemVersion fspVersion = SemVersion
                .getValidatedVersion(fSettingsEditor.getSettingString("#FSPVersion#"));
        // Replaces the previous provider outright, so suppression reflects only the current target
        // name and version.
        this.fPageSuppressionIdsProvider = new DDSCConfiguratorPageSupression(fFamilyContext,
                fSettingsEditor.getSettingString("#TargetName#"), fspVersion);
    }

}
