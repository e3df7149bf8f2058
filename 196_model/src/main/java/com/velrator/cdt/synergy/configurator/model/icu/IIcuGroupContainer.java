/*
 * Declares access to a list of groups and lookup of nodes by id.
 */
package com.velrator.cdt.synergy.configurator.model.icu;

import java.util.List;

public interface IIcuGroupContainer {
    List<IcuGroup> getGroups();
    IcuNode findNode(String id); 
}
