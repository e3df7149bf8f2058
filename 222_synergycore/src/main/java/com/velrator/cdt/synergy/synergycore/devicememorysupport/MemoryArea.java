/*
 * Holds one memory area that JAXB reads from XML attributes and exposes it as an IMemoryArea. The
 * addresses are kept as hex strings and converted to BigInteger on every call.
 */
package com.velrator.cdt.synergy.synergycore.devicememorysupport;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class MemoryArea implements IMemoryArea {
    @XmlAttribute(name = "type")
    protected MemoryType type;
    @XmlAttribute(name = "startAddress")
    protected String startAddressStr;
    @XmlAttribute(name = "endAddress")
    protected String endAddressStr;
    @XmlAttribute(name = "wordWidth")
    protected Integer wordWidth;

    public MemoryType getType() {
        return type;
    }

    public void setType(MemoryType value) {
        this.type = value;
    }

    public String getStartAddressStr() {
        return startAddressStr;
    }

    public void setStartAddressStr(String value) {
        this.startAddressStr = value;
    }

    public String getEndAddressStr() {
        return endAddressStr;
    }

    public void setEndAddress(String value) {
        this.endAddressStr = value;
    }

    public Integer getWordWidth() {
        return wordWidth;
    }

    public void setWordWidth(Integer value) {
        this.wordWidth = value;
    }

    @Override
    public BigInteger getStartAddress() {
        // A lowercase 0x prefix is dropped and the rest is read as base 16. A value with any other
        // prefix, such as 0X, throws NumberFormatException.
        return new BigInteger(removePrefix(startAddressStr), 16);
    }

    @Override
    public BigInteger getEndAddress() {
        return new BigInteger(removePrefix(endAddressStr), 16);
    }

    private String removePrefix(String hexStr) {
        return hexStr.startsWith("0x") ? hexStr.substring(2) : hexStr;
    }

    @Override
    public long getSize() {
        // The end address is inclusive, hence the added one. For example, start 0x0 and end 0xFFFF
        // give 0x10000, or 65536. longValue keeps only the low 64 bits of the result.
        return getEndAddress().add(BigInteger.valueOf(1)).subtract(getStartAddress()).longValue();
    }

    @Override
    public MemoryAreaType getBasicType() {
        return MemoryAreaType.parse(type.value());
    }

    @Override
    public String getDetailedType() {
        return "";
    }

}
