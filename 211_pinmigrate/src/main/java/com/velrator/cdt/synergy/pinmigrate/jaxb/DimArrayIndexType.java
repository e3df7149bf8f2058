package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dimArrayIndexType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dimArrayIndexType", propOrder = { "enumeratedValue" })
public class DimArrayIndexType {

  // Required by the schema, but the getter returns an empty list, not null, when none were read.
  // Callers cannot tell a missing element from an empty list.
  @XmlElement(required = true)
  protected List<EnumeratedValueType> enumeratedValue;


  /**
   * Gets the value of the enumeratedValue property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the enumeratedValue property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getEnumeratedValue().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link EnumeratedValueType }
   *
   *
   */
  public List<EnumeratedValueType> getEnumeratedValue() {
    // The first call stores a new empty list, and later calls return that same live list.
    if (enumeratedValue == null) {
      enumeratedValue = new ArrayList<EnumeratedValueType>();
    }
    return this.enumeratedValue;
  }

}
