/*
 * Base for view-model resources that holds the type bit flag and the parent link, which defaults
 * to null. The type is fixed because getType is final and has no setter, while setParent allows
 * re-parenting. getNonNullString maps null to an empty string.
 */
package com.velrator.cdt.ddsc.internal.project.resource.impl;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;

public abstract class AbstractDDSCResourceBase implements IDDSCResource {

    private int resourceType = 0;
    private IDDSCResource parent = null;

    protected AbstractDDSCResourceBase(int type) {
        this.resourceType = type;
    }

    protected AbstractDDSCResourceBase(int type, IDDSCResource parent) {
        this.resourceType = type;
        this.parent = parent;
    }

    @Override
    public final int getType() {
        return resourceType;
    }

    @Override
    public IDDSCResource getParent() {
        return parent;
    }

    public void setParent(IDDSCResource p) {
        parent = p;
    }

    protected String getNonNullString(String name) {
        return name != null ? name : "";
    }

}
