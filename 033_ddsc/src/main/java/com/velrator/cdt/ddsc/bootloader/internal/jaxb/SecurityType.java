package com.velrator.cdt.ddsc.bootloader.internal.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for securityType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="securityType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="S"/>
 *     &lt;enumeration value="N"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "securityType")
@XmlEnum
public enum SecurityType
{
    
    /** Secure */
    S,
    
    /** Non secure */
    N;
    
    public String value()
    {
        return name();
    }
    
    public static SecurityType fromValue(String v)
    {
        return valueOf(v);
    }
    
}
