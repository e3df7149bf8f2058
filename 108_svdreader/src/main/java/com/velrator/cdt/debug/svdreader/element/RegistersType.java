package com.velrator.cdt.debug.svdreader.element;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for registersType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="registersType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="cluster" type="{}clusterType"/>
 *         &lt;element name="register" type="{}registerType"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registersType", propOrder = { "clusterOrRegister" })
public class RegistersType {

	// Clusters and registers share one list in document order. Callers must check instanceof on
	// each element to tell the two apart.
	@XmlElements({
			@XmlElement(name = "cluster", type = ClusterType.class),
			@XmlElement(name = "register", type = RegisterType.class) })
	protected List<Object> clusterOrRegister;

	/**
	 * Gets the value of the clusterOrRegister property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the clusterOrRegister property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getClusterOrRegister().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ClusterType } {@link RegisterType }
	 * 
	 * 
	 */
	public List<Object> getClusterOrRegister() {
		// The list is created lazily, so the getter never returns null. It is empty when the
		// registers element had no children.
		if (clusterOrRegister == null) {
			clusterOrRegister = new ArrayList<Object>();
		}
		// The backing list is returned live, and elements added to it should be ClusterType or
		// RegisterType.
		return this.clusterOrRegister;
	}

}
