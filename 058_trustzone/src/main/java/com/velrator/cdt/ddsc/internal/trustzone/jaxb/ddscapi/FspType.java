package com.velrator.cdt.ddsc.internal.trustzone.jaxb.ddscapi;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One fsp element. The module attribute is required, and the element holds zero or more file
 * names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fspType", propOrder = {"file"})
public class FspType
{
    protected List<String> file;
    // required only affects schema generation; unmarshalling does not reject a missing module, and
    // getModule then returns null.
    @XmlAttribute(name = "module", required = true)
    protected java.lang.String module;


    /**
     * Gets the value of the file property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore, any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the file property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     * getFile().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link String }
     */
    public List<String> getFile()
    {
        // The list is created lazily, so an element without file children still returns an empty,
        // modifiable list.
        if (file == null)
        {
            file = new ArrayList<>();
        }
        return this.file;
    }


    /**
     * Gets the value of the module property.
     *
     * @return possible object is {@link String }
     */
    public java.lang.String getModule()
    {
        return module;
    }


    /**
     * Sets the value of the module property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModule(final java.lang.String value)
    {
        this.module = value;
    }
}
