package com.velrator.cdt.ddsc.project.idegeneric.buildinfo.internal.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex type that stores the 'arg' and 'args' definitions
 * 
 * <p>Java class for extraOptionsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="extraOptionsType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="args" type="{http://www.iar.com/xio/toolbox/schema/iarProject-1.0}argsType" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="arg" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extraOptionsType", propOrder = {
    "args",
    "arg"
})
public class ExtraOptionsType {

    // Within one extraOptions element, every args entry is written before every arg entry, as
    // propOrder sets.
    protected List<ArgsType> args;
    // Loose arg strings sit alongside the grouped args lists.
    protected List<String> arg;

    /**
     * Gets the value of the args property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the args property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getArgs().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ArgsType }
     * 
     * 
     */
    public List<ArgsType> getArgs() {
        // Created lazily, so this getter never returns null.
        if (args == null) {
            args = new ArrayList<ArgsType>();
        }
        return this.args;
    }

    /**
     * Gets the value of the arg property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the arg property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getArg().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getArg() {
        // Created lazily, so this getter never returns null.
        if (arg == null) {
            arg = new ArrayList<String>();
        }
        return this.arg;
    }

}
