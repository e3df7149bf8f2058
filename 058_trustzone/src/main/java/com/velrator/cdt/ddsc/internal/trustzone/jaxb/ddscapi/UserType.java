package com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user element, holding zero or more file names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "userType", propOrder = {"file"})
public class UserType
{
    protected List<String> file;


    /**
     * Gets the value of the file property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot.
     *
     * <p>Objects of the following type(s) are allowed in the list {@link String }
     */
    public List<String> getFile()
    {
        if (file == null)
        {
            file = new ArrayList<>();
        }
        return this.file;
    }
}
