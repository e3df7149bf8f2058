/*
 * Binds approvalType: an optional hash child and an optional approved attribute, both kept as raw
 * strings with no parsing or checks. ApiType and CodeTemplateType each hold at most one.
 */
package com.velrator.cdt.synergy.devassist.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approvalType", propOrder = {
    "hash"
})
public class ApprovalType {

    protected String hash;
    @XmlAttribute(name = "approved")
    protected String approved;

    public String getHash() {
        return hash;
    }

    public void setHash(String value) {
        this.hash = value;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String value) {
        this.approved = value;
    }

}
