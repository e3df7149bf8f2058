/*
 * Rebuilds a SwpThreadFactory from its JSON tree in a fixed order. The factory is created first
 * from fId, fPath and fVersion, and its properties are then filled as for a thread. Next come the
 * factory-level lists of provided interfaces, constraints with resolutions, interrupts,
 * peripherals, symbols and required interfaces. Last, the code fragments and the optional module
 * configuration are set. The factory must exist before properties are parsed, because each
 * override value and the module config take it as owner.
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

public class SwpThreadFactoryDeserializer extends StdDeserializer<SwpThreadFactory> {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Field names shared by properties, constraints, resolutions, link constraints and required
	 * interfaces.
	 */
	private static final String EXPRESSION_FIELD_NAME = "fExpression";
	private static final String	DISPLAY_FIELD_NAME	= "fDisplay";
	
	public SwpThreadFactoryDeserializer() {
		this(null);
	}

	public SwpThreadFactoryDeserializer(Class<?> vc) {
		super(vc);
	}

	@Override
	public SwpThreadFactory deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		JsonNode node = p.getCodec().readTree(p);
		
		String id = getTextValue(node.get("fId"));
		String version = getTextValue(node.get("fVersion"));
		String path = getTextValue(node.get("fPath"));
		
		// fPath fills the constructor's display argument.
		SwpThreadFactory swpThreadFactory = new SwpThreadFactory(id, path, version);
		
		JsonNode propertiesNode = node.get("fSwpProperties");
		// fSwpProperties must be present, since get returns null for a missing field; each element
		// becomes one property.
		Iterator<JsonNode> propertiesIterator = propertiesNode.elements();
		while (propertiesIterator.hasNext()) {
			JsonNode propertyNode = propertiesIterator.next();
			
			SwpProperty swpProperty = new SwpProperty(getTextValue(propertyNode.get("fId")),
					getTextValue(propertyNode.get(DISPLAY_FIELD_NAME)),
					getTextValue(propertyNode.get("fDefaultValue")));
			
			swpProperty.setValue(getTextValue(propertyNode.get("fValue")));
			// Here the factory, not a thread, is passed along with the override value.
			swpProperty.setOverrideValue(getTextValue(propertyNode.get("fOverrideValue")), swpThreadFactory);
			swpProperty.setDescription(getTextValue(propertyNode.get("fDescription")));
			swpProperty.setHelpKey(getTextValue(propertyNode.get("fHelpKey")));
			for (JsonNode constraintNode : propertyNode.get("fConstraints")) {
				swpProperty.createConstraint(
						getTextValue(constraintNode.get(DISPLAY_FIELD_NAME)), getTextValue(constraintNode.get(EXPRESSION_FIELD_NAME)));
			}
			for (JsonNode propertyOptionNode : propertyNode.get("fPropertyOptions")) {
				swpProperty.createOption(
						getTextValue(propertyOptionNode.get("fId")), getTextValue(propertyOptionNode.get(DISPLAY_FIELD_NAME)),
						getTextValue(propertyOptionNode.get("fValue")));
			}			
			JsonNode propertyPromotedNode = propertyNode.get("fPromoted");
			// fPromoted is optional here: an absent field means false, and a non-boolean value
			// also reads as false.
			swpProperty.setPromoted(propertyPromotedNode == null ? false : propertyPromotedNode.booleanValue());
			List<SwpEnumeration> swpEnumerations = new ArrayList<SwpEnumeration>();
			// Each enum id goes both into an SwpEnumeration with its default value and into the
			// property's plain id list.
			for (JsonNode enumNode : propertyNode.get("fEnums")) {
				SwpEnumeration enumNumeration = new SwpEnumeration(getTextValue(enumNode.get("fId")),
						getTextValue(enumNode.get("fDefaultValue")));
				swpEnumerations.add(enumNumeration);
				swpProperty.addEnumerationId(getTextValue(enumNode.get("fId")));
			}
			swpProperty.setEnumerations(swpEnumerations);
			swpProperty.setExportExpression(getTextValue(propertyNode.get("fExportExpression")));
			for (JsonNode interruptNode : propertyNode.get("fInterrupts")) {
				swpProperty.createInterrupt(getTextValue(interruptNode.get("fEventId")),
						getTextValue(interruptNode.get("fIsr")));
			}
			for (JsonNode signalNode : propertyNode.get("fSignals")) {
				swpProperty.createSignal(getTextValue(signalNode));
			}
			for (JsonNode requiredInterfaceNode : propertyNode.get("fRequiredInterfaces")) {
				swpProperty.createRequiredInterface(getTextValue(requiredInterfaceNode));
			}
			JsonNode linkConstraintNode = propertyNode.get("fLinkConstraint");
			// An absent fLinkConstraint gives null; an explicit JSON null is a node, so it yields
			// a constraint with null display and expression.
			swpProperty.setLinkConstraint((linkConstraintNode == null) ? null
					: new SwpConstraint(getTextValue(linkConstraintNode.get(DISPLAY_FIELD_NAME)),
							getTextValue(linkConstraintNode.get(EXPRESSION_FIELD_NAME))));
			swpProperty.setCategory(getTextValue(propertyNode.get("fCategory")));
			swpProperty.setBitmapPrefix(getTextValue(propertyNode.get("fBitmapPrefix")));
			swpProperty.setInterruptDestination(getTextValue(propertyNode.get("fInterruptDestination")));
			// path gives a missing node whose booleanValue is false, so absent flags default to
			// false.
			swpProperty.setInheritable(propertyNode.path("fInheritable").booleanValue());
			swpProperty.setInherited(propertyNode.path("fInherited").booleanValue());
			swpProperty.setChild(getTextValue(propertyNode.get("fChild")));
			
			// Properties are registered under their fId.
			swpThreadFactory.addProperty(getTextValue(propertyNode.get("fId")), swpProperty);
		}
		
		JsonNode providedInterfacesNode = node.get("fProvidedInterfaces");
		// Provided interfaces are plain strings. This array and each factory-level array below
		// must be present, while an empty array adds nothing.
		for (JsonNode providedInterfaceNode : providedInterfacesNode) {
			swpThreadFactory.addProvidedInterface(getTextValue(providedInterfaceNode));
		}
		
		JsonNode constraintsNode = node.get("fConstraints");
		for (JsonNode constraintNode : constraintsNode) {
			// Factory constraints carry an id and a list of resolutions, whereas property
			// constraints only get display and expression.
			SwpConstraint swpConstraint = new SwpConstraint(getTextValue(constraintNode.get(DISPLAY_FIELD_NAME)),
					getTextValue(constraintNode.get(EXPRESSION_FIELD_NAME)));
			swpConstraint.setId(getTextValue(constraintNode.get("fId")));
			JsonNode resolutionsNode = constraintNode.get("fResolutions");
			// fResolutions must be present on every constraint; each entry becomes one
			// SwpResolution from its fId and display text.
			for (JsonNode resolutionNode : resolutionsNode) {
				swpConstraint.addResolution(new SwpResolution(getTextValue(resolutionNode.get("fId")),
						getTextValue(resolutionNode.get(DISPLAY_FIELD_NAME))));
			}
			swpThreadFactory.addConstraint(swpConstraint);
		}
		
		JsonNode interruptsNode = node.get("fInterrupts");
		for (JsonNode interruptNode : interruptsNode) {
			swpThreadFactory.addInterrupt(getTextValue(interruptNode));
		}
		JsonNode peripheralsNode = node.get("fPeripherals");
		for (JsonNode peripheralNode : peripheralsNode) {
			swpThreadFactory.addPeripheral(new SwpPeripheral(getTextValue(peripheralNode.get("fComponentId")),
					getTextValue(peripheralNode.get("fName"))));
		}
		JsonNode symbolsNode = node.get("fSymbols");
		for (JsonNode symbolNode : symbolsNode) {
			swpThreadFactory.addSymbol(new SwpSymbol(getTextValue(symbolNode.get("fId")),
					getTextValue(symbolNode.get("fName"))));
		}
		JsonNode requiredInterfacesNode = node.get("fRequiredInterfaces");
		for (JsonNode requiredInterfaceNode : requiredInterfacesNode) {
			// Here required interfaces are objects with fId and fDisplay, whereas a property's
			// fRequiredInterfaces holds plain strings.
			swpThreadFactory.addRequiredInterface(new SwpInterface(getTextValue(requiredInterfaceNode.get("fId")),
					getTextValue(requiredInterfaceNode.get(DISPLAY_FIELD_NAME))));
		}
		// Each fragment is set even when its field is absent, in which case it becomes null rather
		// than keeping the factory's empty-string default; fEntryFragment is not read here.
		swpThreadFactory.setIncludesFragment(getTextValue(node.get("fIncludesFragment")));
		swpThreadFactory.setHeaderFragment(getTextValue(node.get("fHeaderFragment")));
		swpThreadFactory.setMacrosFragment(getTextValue(node.get("fMacrosFragment")));
		swpThreadFactory.setDeclarationsFragment(getTextValue(node.get("fDeclarationsFragment")));
		swpThreadFactory.setFunctionsFragment(getTextValue(node.get("fFunctionsFragment")));
		swpThreadFactory.setInitFragment(getTextValue(node.get("fInitFragment")));
		swpThreadFactory.setStartFragment(getTextValue(node.get("fStartFragment")));
		swpThreadFactory.setModuleConfigId(getTextValue(node.get("fModuleConfigId")));
		JsonNode moduleConfigNode = node.get("fModuleConfig");
		// fModuleConfig must be present. isEmpty is true for an empty object and for a JSON null
		// (size 0), so in those cases no module config is created and getModuleConfig stays null.
		if (!moduleConfigNode.isEmpty()) {
			// The module config reuses the factory id, takes an empty second argument and links
			// back to the factory.
			SwpModuleConfig swpModuleConfig = new SwpModuleConfig(id, "", swpThreadFactory);
			swpModuleConfig.setConfigContent(getTextValue((moduleConfigNode.get("fConfigContent"))));
			swpModuleConfig.setConfigMacro(getTextValue(moduleConfigNode.get("fConfigMacro")));
			swpModuleConfig.setConfigPath(getTextValue(moduleConfigNode.get("fConfigPath")));
			swpThreadFactory.setModuleConfig(swpModuleConfig);
		}
		return swpThreadFactory;
	}

	/**
	 * Returns null for an absent field, a JSON null or any non-text node such as a number or
	 * object.
	 */
	private String getTextValue(JsonNode node) {
		return node != null ? node.textValue() : null;
	}
}
