package com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * JAXB root element "ddscApi", bound through its fields, holding an optional user entry followed
 * by fsp entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"user", "fsp"})
@XmlRootElement(name = "ddscApi")
public class DdscApi
{
    protected UserType user;
    protected List<FspType> fsp;


    /**
     * Gets the value of the user property.
     *
     * @return possible object is {@link UserType }
     */
    public UserType getUser()
    {
        return user;
    }


    /**
     * Sets the value of the user property.
     *
     * @param value allowed object is {@link UserType }
     */
    public void setUser(final UserType value)
    {
        this.user = value;
    }


    /**
     * Gets the value of the fsp property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore, any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the fsp property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     * getFsp().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link FspType }
     */
    public List<FspType> getFsp()
    {
        // The list is created lazily, so getFsp never returns null even when the XML had no fsp
        // elements.
        if (fsp == null)
        {
            fsp = new ArrayList<>();
        }
        return fsp;
    }
}
