/*
 * Builds a SwpModuleFactory from JSON by first reading the whole object into a tree, then creating
 * the factory from its fId, fPath and fVersion, and then filling it section by section through
 * private helpers. Each helper walks one JSON array and hands new model objects to the factory's
 * add methods. Single values are read through getTextValue and getBooleanValue, so a missing key
 * or a wrongly typed value becomes null or false instead of an exception. The factory is created
 * before any section is read because some helpers pass it on as an owner or a source.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SwpModuleFactoryDeserializer is responsible for deserializing JSON
 * encoded SwpModuleFactory objects.
 * 
 */
public class SwpModuleFactoryDeserializer extends StdDeserializer<SwpModuleFactory> {

	private static final long		serialVersionUID	= 1L;
	/**
	 * JSON field names shared by several helpers; keys that are read in only one place are written
	 * inline.
	 */
	private static final String		NAME_FIELD			= "fName";
	private static final String		EXPRESSION_FIELD	= "fExpression";
	private static final String		DISPLAY_FIELD		= "fDisplay";

	/**
	 * Delegates with a null handled type, so the base class records no value class.
	 */
	public SwpModuleFactoryDeserializer() {

		this(null);
	}

	public SwpModuleFactoryDeserializer(Class<?> vc) {

		super(vc);
	}

	@Override
	public SwpModuleFactory deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		// Reading the entire object as a tree lets fields be looked up by name in any order
		// instead of being consumed from the stream.
		JsonNode node = p.getCodec().readTree(p);
		String id = getTextValue(node.get("fId"));
		String version = getTextValue(node.get("fVersion"));
		String path = getTextValue(node.get("fPath"));
		// The remaining sections need this instance to exist, e.g. properties use it as the source
		// of their override values and the module config uses it as its owner.
		SwpModuleFactory swpModuleFactory = new SwpModuleFactory(id, path, version);
		// Deserialize properties
		deserializeProperties(node, swpModuleFactory);
		// Deserialize provided interfaces
		deserializeProvidedInterfaces(node, swpModuleFactory);
		// Deserialize constraints
		deserializeConstraints(node, swpModuleFactory);
		// Deserialize interrupts
		deserializeInterrupts(node, swpModuleFactory);
		// Deserialize peripherals
		deserializePeripherals(node, swpModuleFactory);
		// Deserialize symbols
		deserializeSymbols(node, swpModuleFactory);
		// Deserialize required interfaces
		deserializeRequiredInterfaces(node, swpModuleFactory);
		// Fragments are copied as text, and a missing key or a non-text value such as a number or
		// JSON null leaves the fragment null.
		swpModuleFactory.setIncludesFragment(getTextValue(node.get("fIncludesFragment")));
		swpModuleFactory.setHeaderFragment(getTextValue(node.get("fHeaderFragment")));
		swpModuleFactory.setMacrosFragment(getTextValue(node.get("fMacrosFragment")));
		swpModuleFactory.setDeclarationsFragment(getTextValue(node.get("fDeclarationsFragment")));
		swpModuleFactory.setFunctionsFragment(getTextValue(node.get("fFunctionsFragment")));
		swpModuleFactory.setInitFragment(getTextValue(node.get("fInitFragment")));
		JsonNode guardTemplateNode = node.get("fGuardTemplate");
		// Only a JSON null skips the guard, which leaves the factory's guard template untouched;
		// any other node is read as an object with name, template and header.
		if (!guardTemplateNode.isNull()) {
			SwpGuard swpGuard = new SwpGuard(getTextValue(guardTemplateNode.get("fName")), getTextValue(guardTemplateNode.get("fTemplate")));
			swpGuard.setHeader(getTextValue(guardTemplateNode.get("fHeader")));
			swpModuleFactory.setGuardTemplate(swpGuard);
		}
		swpModuleFactory.setModuleConfigId(getTextValue(node.get("fModuleConfigId")));
		swpModuleFactory.setUrl(getTextValue(node.get("fUrl")));
		swpModuleFactory.setCategory(getTextValue(node.get("fCategory")));
		// asInt converts numbers and numeric text, so 8 and "8" both give 8; anything else falls
		// back to 0.
		swpModuleFactory.setCommonMax(node.get("fCommonMax").asInt());
		JsonNode moduleConfigNode = node.get("fModuleConfig");
		// isEmpty is true both for an object with no fields and for a JSON null, so either case
		// leaves the module config unset; otherwise the config is built with an empty second
		// argument and this factory as its owner.
		if (!moduleConfigNode.isEmpty()) {
			SwpModuleConfig swpModuleConfig = new SwpModuleConfig(getTextValue(moduleConfigNode.get("fId")), "", swpModuleFactory);
			swpModuleConfig.setConfigContent(getTextValue(moduleConfigNode.get("fConfigContent")));
			swpModuleConfig.setConfigMacro(getTextValue(moduleConfigNode.get("fConfigMacro")));
			swpModuleConfig.setConfigPath(getTextValue(moduleConfigNode.get("fConfigPath")));
			swpModuleFactory.setModuleConfig(swpModuleConfig);
		}
		// A flag is set to true only when the JSON holds a boolean true; anything else, including
		// a missing key, sets it to false.
		swpModuleFactory.setVisible(getBooleanValue(node.get("fVisible")));
		swpModuleFactory.setDeprecated(getBooleanValue(node.get("fDeprecated")));
		swpModuleFactory.setNscHeaderFragment(getTextValue(node.get("fNscHeaderFragment")));
		swpModuleFactory.setNscDeclarationsFragment(getTextValue(node.get("fNscDeclarationsFragment")));
		swpModuleFactory.setApiConfigurable(getBooleanValue(node.get("fApiConfigurable")));
		// API files and memories are read last, and each entry is appended through an add call.
		deserializeApiFiles(node, swpModuleFactory);
		deserializeMemories(node, swpModuleFactory);
		return swpModuleFactory;
	}

	private void deserializeMemories(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode memoriesNode = node.get("fMemories");
		// Each memory takes fAccumulator and fExpression, and a missing key passes null to the
		// SwpMemory constructor.
		for (JsonNode memoryNode : memoriesNode) {
			swpModuleFactory.addMemory(new SwpMemory(getTextValue(memoryNode.get("fAccumulator")), getTextValue(memoryNode.get(EXPRESSION_FIELD))));
		}
	}

	private void deserializeApiFiles(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode apiFiles = node.get("fApiFiles");
		for (JsonNode apiFileNode : apiFiles) {
			// Entries are plain strings, so a non-text entry is added as null.
			swpModuleFactory.addApiFile(getTextValue(apiFileNode));
		}
	}

	private void deserializeRequiredInterfaces(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode requiredInterfacesNode = node.get("fRequiredInterfaces");
		for (JsonNode requiredInterfaceNode : requiredInterfacesNode) {
			SwpInterface swpInterface = new SwpInterface(getTextValue(requiredInterfaceNode.get("fId")), getTextValue(requiredInterfaceNode.get(DISPLAY_FIELD)));
			swpInterface.setInstanceId(getTextValue(requiredInterfaceNode.get("fInstanceId")));
			JsonNode overridesNode = requiredInterfaceNode.get("fOverrides");
			// properties() yields the name and value pairs of the override object in JSON order.
			Set<Map.Entry<String, JsonNode>> overridesProperties = overridesNode.properties();
			// Each stored value is the JSON text of its node, so a string keeps its quote
			// characters while the number 5 is stored as the text 5.
			overridesProperties.forEach(property -> swpInterface.addOverride(property.getKey(), property.getValue() != null ? property.getValue().toString() : null));
			// Missing fFind, fOptional or fVisible keys leave the corresponding flag false.
			swpInterface.setFindEnabled(getBooleanValue(requiredInterfaceNode.get("fFind")));
			swpInterface.setOptional(getBooleanValue(requiredInterfaceNode.get("fOptional")));
			swpInterface.setVisible(getBooleanValue(requiredInterfaceNode.get("fVisible")));
			swpModuleFactory.addRequiredInterface(swpInterface);
		}
	}

	private void deserializeSymbols(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode symbolsNode = node.get("fSymbols");
		for (JsonNode symbolNode : symbolsNode) {
			// Each symbol is built from its fId and fName.
			swpModuleFactory.addSymbol(new SwpSymbol(getTextValue(symbolNode.get("fId")), getTextValue(symbolNode.get(NAME_FIELD))));
		}
	}

	private void deserializePeripherals(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode peripheralsNode = node.get("fPeripherals");
		for (JsonNode peripheralNode : peripheralsNode) {
			SwpPeripheral swpPeripheral = new SwpPeripheral(getTextValue(peripheralNode.get("fComponentId")), getTextValue(peripheralNode.get(NAME_FIELD)));
			JsonNode pinIdsNode = peripheralNode.get("fPinIds");
			// Only a missing fPinIds key is skipped; otherwise each pin is added in array order,
			// and a non-text pin is added as null.
			if (pinIdsNode != null) {
				pinIdsNode.forEach(pinId -> swpPeripheral.addPin(getTextValue(pinId)));
			}
			swpModuleFactory.addPeripheral(swpPeripheral);
		}
	}

	private void deserializeInterrupts(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode interruptsNode = node.get("fInterrupts");
		for (JsonNode interruptNode : interruptsNode) {
			// Interrupts are stored as plain strings.
			swpModuleFactory.addInterrupt(getTextValue(interruptNode));
		}
	}

	private void deserializeConstraints(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode constraintsNode = node.get("fConstraints");
		for (JsonNode constraintNode : constraintsNode) {
			// The display and expression are passed to the constructor; the id is set afterwards,
			// and the resolutions are appended in JSON order before the constraint is added to the
			// factory.
			SwpConstraint swpConstraint = new SwpConstraint(getTextValue(constraintNode.get(DISPLAY_FIELD)), getTextValue(constraintNode.get(EXPRESSION_FIELD)));
			swpConstraint.setId(getTextValue(constraintNode.get("fId")));
			JsonNode resolutionsNode = constraintNode.get("fResolutions");
			for (JsonNode resolutionNode : resolutionsNode) {
				swpConstraint.addResolution(new SwpResolution(getTextValue(resolutionNode.get("fId")), getTextValue(resolutionNode.get(DISPLAY_FIELD))));
			}
			swpModuleFactory.addConstraint(swpConstraint);
		}
	}

	private void deserializeProvidedInterfaces(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode providedInterfacesNode = node.get("fProvidedInterfaces");
		for (JsonNode providedInterfaceNode : providedInterfacesNode) {
			// Provided interfaces are plain string ids.
			swpModuleFactory.addProvidedInterface(getTextValue(providedInterfaceNode));
		}
	}

	private void deserializeProperties(JsonNode node, SwpModuleFactory swpModuleFactory) {
		JsonNode propertiesNode = node.get("fSwpProperties");
		// elements() yields array items, or the field values when fSwpProperties is an object, so
		// both shapes are read the same way.
		Iterator<JsonNode> propertiesIterator = propertiesNode.elements();
		while (propertiesIterator.hasNext()) {
			JsonNode propertyNode = propertiesIterator.next();
			SwpProperty swpProperty = new SwpProperty(getTextValue(propertyNode.get("fId")), getTextValue(propertyNode.get(DISPLAY_FIELD)),
					getTextValue(propertyNode.get("fDefaultValue")));
			swpProperty.setValue(getTextValue(propertyNode.get("fValue")));
			// The factory is passed as the source of the override.
			swpProperty.setOverrideValue(getTextValue(propertyNode.get("fOverrideValue")), swpModuleFactory);
			swpProperty.setDescription(getTextValue(propertyNode.get("fDescription")));
			swpProperty.setHelpKey(getTextValue(propertyNode.get("fHelpKey")));
			for (JsonNode constraintNode : propertyNode.get("fConstraints")) {
				swpProperty.createConstraint(getTextValue(constraintNode.get(DISPLAY_FIELD)), getTextValue(constraintNode.get(EXPRESSION_FIELD)));
			}
			for (JsonNode propertyOptionNode : propertyNode.get("fPropertyOptions")) {
				swpProperty.createOption(getTextValue(propertyOptionNode.get("fId")), getTextValue(propertyOptionNode.get(DISPLAY_FIELD)),
						getTextValue(propertyOptionNode.get("fValue")));
			}
			swpProperty.setPromoted(getBooleanValue(propertyNode.get("fPromoted")));
			// Each enum adds a SwpEnumeration to this local list and also adds its id through
			// addEnumerationId, so both sequences keep the same order; the list is installed once
			// after the loop.
			List<SwpEnumeration> swpEnumerations = new ArrayList<>();
			for (JsonNode enumNode : propertyNode.get("fEnums")) {
				swpEnumerations.add(new SwpEnumeration(getTextValue(enumNode.get("fId")), getTextValue(enumNode.get("fDefaultValue"))));
				swpProperty.addEnumerationId(getTextValue(enumNode.get("fId")));
			}
			swpProperty.setEnumerations(swpEnumerations);
			swpProperty.setExportExpression(getTextValue(propertyNode.get("fExportExpression")));
			for (JsonNode interruptNode : propertyNode.get("fInterrupts")) {
				swpProperty.createInterrupt(getTextValue(interruptNode.get("fEventId")), getTextValue(interruptNode.get("fIsr")));
			}
			for (JsonNode signalNode : propertyNode.get("fSignals")) {
				swpProperty.createSignal(getTextValue(signalNode));
			}
			for (JsonNode requiredInterfaceNode : propertyNode.get("fRequiredInterfaces")) {
				swpProperty.createRequiredInterface(getTextValue(requiredInterfaceNode));
			}
			JsonNode linkConstraintNode = propertyNode.get("fLinkConstraint");
			// The check covers only a missing key; a JSON null is a non-null node whose get calls
			// return null, so the constraint is then built with a null display and a null
			// expression.
			swpProperty.setLinkConstraint(linkConstraintNode != null
					? new SwpConstraint(getTextValue(linkConstraintNode.get(DISPLAY_FIELD)), getTextValue(linkConstraintNode.get(EXPRESSION_FIELD)))
					: null);
			swpProperty.setCategory(getTextValue(propertyNode.get("fCategory")));
			swpProperty.setBitmapPrefix(getTextValue(propertyNode.get("fBitmapPrefix")));
			swpProperty.setInterruptDestination(getTextValue(propertyNode.get("fInterruptDestination")));
			swpProperty.setInheritable(getBooleanValue(propertyNode.get("fInheritable")));
			swpProperty.setInherited(getBooleanValue(propertyNode.get("fInherited")));
			swpProperty.setChild(getTextValue(propertyNode.get("fChild")));
			// The property is registered under the fId read from its own JSON entry, not under the
			// field name of an object form.
			swpModuleFactory.addProperty(getTextValue(propertyNode.get("fId")), swpProperty);
		}
	}

	/**
	 * Returns true only for a boolean node that holds true, because booleanValue returns false for
	 * non-boolean nodes; a missing key, a JSON null or the text "true" all give false.
	 */
	private boolean getBooleanValue(JsonNode node) {
		if (null != node) {
			if (node.booleanValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the string of a text node and null for a missing key or any non-text node, so the
	 * number 3 gives null rather than "3".
	 */
	private String getTextValue(JsonNode node) {
		return node != null ? node.textValue() : null;
	}

}
