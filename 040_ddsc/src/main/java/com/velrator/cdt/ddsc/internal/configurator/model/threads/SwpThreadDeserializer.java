/*
 * Rebuilds a SwpThread from its JSON tree. The thread's id and factory id come from top-level text
 * fields. Each entry of fSwpProperties then becomes a SwpProperty, which is filled field by field
 * and registered on the thread under its fId. The whole input is read into a tree first, so fields
 * can be looked up by name in any order. Text fields go through getTextValue, so a missing field,
 * a JSON null or a non-text value each become null.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwpThreadDeserializer extends StdDeserializer<SwpThread> {

	private static final long	serialVersionUID	= 1L;

	/**
	 * The no-argument form lets the class be instantiated reflectively; it hands a null value
	 * class to StdDeserializer.
	 */
	public SwpThreadDeserializer() {
		this(null);
	}

	public SwpThreadDeserializer(Class<?> vc) {
		super(vc);
	}

	/**
	 * Field name for display text, shared by properties, constraints, options and the link
	 * constraint.
	 */
	private static final String DISPLAY_FIELD = "fDisplay";

	@Override
	public SwpThread deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
		JsonNode node = p.getCodec().readTree(p);
		
		// The other two constructor arguments are left null; from the JSON, only the id and then
		// the factory id are restored.
		SwpThread swpThread = new SwpThread(getTextValue(node.get("fId")), null, null);
		swpThread.setFactoryId(getTextValue(node.get("fFactory")));
		
		JsonNode propertiesNode = node.get("fSwpProperties");
		// fSwpProperties must be present, since get returns null for an absent field; an empty
		// array yields no properties.
		Iterator<JsonNode> propertiesIterator = propertiesNode.elements();
		while (propertiesIterator.hasNext()) {
			JsonNode propertyNode = propertiesIterator.next();
			
			SwpProperty swpProperty = new SwpProperty(getTextValue(propertyNode.get("fId")),
					getTextValue(propertyNode.get(DISPLAY_FIELD)), getTextValue(propertyNode.get("fDefaultValue")));
			swpProperty.setValue(getTextValue(propertyNode.get("fValue")));
			// The thread being built is passed along with the override value, so it has to exist
			// before any property is read.
			swpProperty.setOverrideValue(getTextValue(propertyNode.get("fOverrideValue")), swpThread);
			swpProperty.setDescription(getTextValue(propertyNode.get("fDescription")));
			swpProperty.setHelpKey(getTextValue(propertyNode.get("fHelpKey")));
			// Iterating a JsonNode walks array elements or object values; fConstraints,
			// fPropertyOptions, fEnums, fInterrupts, fSignals and fRequiredInterfaces are likewise
			// expected to be present.
			for (JsonNode constraintNode : propertyNode.get("fConstraints")) {
				swpProperty.createConstraint(getTextValue(constraintNode.get(DISPLAY_FIELD)),
						getTextValue(constraintNode.get("fExpression")));
			}
			for (JsonNode propertyOptionNode : propertyNode.get("fPropertyOptions")) {
				swpProperty.createOption(getTextValue(propertyOptionNode.get("fId")),
						getTextValue(propertyOptionNode.get(DISPLAY_FIELD)),
						getTextValue(propertyOptionNode.get("fValue")));
			}
			// Unlike fInheritable below, fPromoted is read with get, so it must be present; a
			// non-boolean value reads as false.
			swpProperty.setPromoted(propertyNode.get("fPromoted").booleanValue());
			List<SwpEnumeration> swpEnumerations = new ArrayList<SwpEnumeration>();
			// Each enum id is recorded twice: once as an SwpEnumeration paired with its default,
			// and once as a plain id on the property. For example, [{fId:"A",fDefaultValue:"1"}]
			// yields the enumeration ("A","1") and the id "A".
			for (JsonNode enumNode : propertyNode.get("fEnums")) {
				swpEnumerations.add(new SwpEnumeration(getTextValue(enumNode.get("fId")),
						getTextValue(enumNode.get("fDefaultValue"))));
				swpProperty.addEnumerationId(getTextValue(enumNode.get("fId")));
			}
			swpProperty.setEnumerations(swpEnumerations);
			swpProperty.setExportExpression(getTextValue(propertyNode.get("fExportExpression")));
			for (JsonNode interruptNode : propertyNode.get("fInterrupts")) {
				swpProperty.createInterrupt(getTextValue(interruptNode.get("fEventId")),
						getTextValue(interruptNode.get("fIsr")));
			}
			for (JsonNode signalNode : propertyNode.get("fSignals")) {
				// Signals and required interfaces are arrays of plain strings, so each element
				// node itself is read as text.
				swpProperty.createSignal(getTextValue(signalNode));
			}
			for (JsonNode requiredInterfaceNode : propertyNode.get("fRequiredInterfaces")) {
				swpProperty.createRequiredInterface(getTextValue(requiredInterfaceNode));
			}
			JsonNode linkConstraintNode = propertyNode.get("fLinkConstraint");
			// An absent fLinkConstraint gives null. An explicit JSON null is still a node, so it
			// yields a constraint whose display and expression are null.
			swpProperty.setLinkConstraint(linkConstraintNode == null ? null
					: new SwpConstraint(getTextValue(linkConstraintNode.get(DISPLAY_FIELD)),
							getTextValue(linkConstraintNode.get("fExpression"))));
			swpProperty.setCategory(getTextValue(propertyNode.get("fCategory")));
			swpProperty.setBitmapPrefix(getTextValue(propertyNode.get("fBitmapPrefix")));
			swpProperty.setInterruptDestination(getTextValue(propertyNode.get("fInterruptDestination")));
			// path returns a missing node instead of null, and booleanValue on it is false, so
			// absent flags default to false.
			swpProperty.setInheritable(propertyNode.path("fInheritable").booleanValue());
			swpProperty.setInherited(propertyNode.path("fInherited").booleanValue());
			swpProperty.setChild(getTextValue(propertyNode.get("fChild")));
			
			// Properties are keyed by their fId, which is read again here.
			swpThread.addProperty(getTextValue(propertyNode.get("fId")), swpProperty);
		}

		return swpThread;
	}

	/**
	 * Returns null for an absent field, a JSON null, or any non-text value such as a number.
	 */
	private String getTextValue(JsonNode node) {
		return node != null ? node.textValue() : null;
	}
}
