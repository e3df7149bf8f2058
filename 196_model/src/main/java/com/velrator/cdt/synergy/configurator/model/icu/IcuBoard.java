/*
 * Represents a board with an id and version that holds groups and options. copySelections pairs
 * this board's groups with the source board's groups by equal id, and each pair copies its
 * selections. findNode delegates to the groups in list order.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

import java.util.ArrayList;
import java.util.List;

public class IcuBoard implements IIcuGroupContainer, IIcuOptionContainer {

    private List<IcuOption> fIcuOptions;
    private List<IcuGroup> fIcuGroups;
    private String fId;
    private String fVersion;

    public IcuBoard(String id, String version) {
        fId = id;
        fVersion = version;

        fIcuGroups = new ArrayList<>();
        fIcuOptions = new ArrayList<>();
    }

    public void addGroup(IcuGroup newIcuGroup) {
        fIcuGroups.add(newIcuGroup);
    }

    @Override
    public List<IcuGroup> getGroups() {
        return fIcuGroups;
    }

    @Override
    public void addOption(IcuOption icuOption) {
        fIcuOptions.add(icuOption);
    }

    @Override
    public List<IcuOption> getOptions() {
        return fIcuOptions;
    }

    public String getId() {
        return fId;
    }

    public String getVersion() {
        return fVersion;
    }

    /**
     * Groups with no same-id group in the source are not touched. A group matching several source
     * groups copies from each of them in the source's order.
     */
    public void copySelections(IcuBoard sourceBoard) {
        for (IcuGroup group : fIcuGroups) {
            for (IcuGroup sourceGroup : sourceBoard.getGroups()) {
                if (group.getId().equals(sourceGroup.getId())) {
                    group.copySelections(sourceGroup);
                }
            }
        }

    }

    @Override
    public IcuNode findNode(String key) {
        // Returns the first non-null result in group order, or null when no group finds the key.
        for (IcuGroup group : getGroups()) {
            IcuNode node = group.findNode(key);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

}
