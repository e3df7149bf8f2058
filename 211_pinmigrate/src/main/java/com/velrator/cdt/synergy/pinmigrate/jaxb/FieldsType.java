package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         fieldsType is used to define a list of bit-fields in registers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldsType", propOrder = { "field" })
public class FieldsType {

	// Each field child element becomes one entry, in document order. The field is null until
	// unmarshal finds one or getField is called.
	protected List<FieldType> field;

	/**
	 * Gets the value of the field property.
	 *
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the field property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getField().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link FieldType
	 * }
	 * 
	 *
	 */
	public List<FieldType> getField() {
		// The list is created lazily, so the result is never null and edits go straight into this
		// object.
		if (field == null) {
			field = new ArrayList<>();
		}
		return this.field;
	}

}
