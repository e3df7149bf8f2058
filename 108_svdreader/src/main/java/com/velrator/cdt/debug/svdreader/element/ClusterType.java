/*
 * JAXB binding of an SVD cluster, which groups registers and nested clusters inside a peripheral.
 * The dim fields, name, offset, size, protection and reset values are kept as the raw text of
 * their elements, so "0x40" stays a string. The access token is turned into an AccessType, and
 * derivedFrom is read from an attribute, not a child element. propOrder fixes the element order
 * expected and produced. The children live in a single mixed list whose entries must be told apart
 * with instanceof.
 */
package com.velrator.cdt.debug.svdreader.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for clusterType complex type: a group of registers (and nested
 * clusters) at an offset inside a peripheral, values kept as raw text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clusterType", propOrder = { "dim", "dimIncrement", "dimIndex", "dimName", "dimArrayIndex", "name", "description", "alternateCluster", "headerStructName", "addressOffset", "size", "access", "protection", "resetValue", "resetMask", "registerOrCluster" })
public class ClusterType {
	// The dim elements are kept as text; dim, dimIncrement and dimIndex are read as written, for
	// example "4", "4" and "0-3", and none of them are expanded here.
	protected String dim;
	protected String dimIncrement;
	protected String dimIndex;
	protected String dimName;
	// Holds the enumeration that names each index of a dimensioned cluster, when the file gives
	// one.
	protected DimArrayIndexType dimArrayIndex;
	// A missing name or addressOffset is not rejected on unmarshalling without validation; the
	// field stays null.
	@XmlElement(required = true)
	protected String name;
	protected String description;
	protected String alternateCluster;
	protected String headerStructName;
	@XmlElement(required = true)
	protected String addressOffset;
	protected String size;
	// Bound as an xs:token, so surrounding whitespace is collapsed before the text is matched
	// against AccessType's tokens.
	@XmlSchemaType(name = "token")
	protected AccessType access;
	protected String protection;
	protected String resetValue;
	protected String resetMask;
	// The element name picks the class: register children become RegisterType and cluster children
	// become ClusterType, interleaved in document order within one list.
	@XmlElements({
			@XmlElement(name = "register", type = RegisterType.class),
			@XmlElement(name = "cluster", type = ClusterType.class) })
	protected List<Object> registerOrCluster;
	// Taken from the derivedFrom attribute of the cluster element, as a name kept as text.
	@XmlAttribute(name = "derivedFrom")
	protected String derivedFrom;

	public String getDim() {
		return dim;
	}

	public void setDim(String value) {
		this.dim = value;
	}

	public String getDimIncrement() {
		return dimIncrement;
	}

	public void setDimIncrement(String value) {
		this.dimIncrement = value;
	}

	public String getDimIndex() {
		return dimIndex;
	}

	public void setDimIndex(String value) {
		this.dimIndex = value;
	}

	public String getDimName() {
		return dimName;
	}

	public void setDimName(String value) {
		this.dimName = value;
	}

	public DimArrayIndexType getDimArrayIndex() {
		return dimArrayIndex;
	}

	public void setDimArrayIndex(DimArrayIndexType value) {
		this.dimArrayIndex = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getAlternateCluster() {
		return alternateCluster;
	}

	public void setAlternateCluster(String value) {
		this.alternateCluster = value;
	}

	public String getHeaderStructName() {
		return headerStructName;
	}

	public void setHeaderStructName(String value) {
		this.headerStructName = value;
	}

	public String getAddressOffset() {
		return addressOffset;
	}

	public void setAddressOffset(String value) {
		this.addressOffset = value;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String value) {
		this.size = value;
	}

	public AccessType getAccess() {
		return access;
	}

	public void setAccess(AccessType value) {
		this.access = value;
	}

	public String getProtection() {
		return protection;
	}

	public void setProtection(String value) {
		this.protection = value;
	}

	public String getResetValue() {
		return resetValue;
	}

	public void setResetValue(String value) {
		this.resetValue = value;
	}

	public String getResetMask() {
		return resetMask;
	}

	public void setResetMask(String value) {
		this.resetMask = value;
	}

	public String getDerivedFrom() {
		return derivedFrom;
	}

	public void setDerivedFrom(String value) {
		this.derivedFrom = value;
	}

	/**
	 * Registers and nested clusters in document order; the live list, created
	 * on first access.
	 */
	public List<Object> getRegisterOrCluster() {
		// With field access, JAXB fills the field directly; this lazy creation means a cluster
		// with no children still returns an empty list, never null, and items added to it stay in
		// the object.
		if (registerOrCluster == null) {
			registerOrCluster = new ArrayList<Object>();
		}
		return this.registerOrCluster;
	}

}
