/*
 * Turns module-description XML nodes into configurator model objects. Property definitions, with
 * their options, constraints, interrupts, signals and peripherals, are built into a container;
 * saved property values are then applied to them; symbols are added to a factory; and boards,
 * RTOSes, devices and BSPs are read from a description document. getAvailableProjectOptions fills
 * four static maps shared by every caller, and the lookup methods read them, so a lookup finds
 * results only after that method has run for the matching version. No shown code clears or removes
 * entries, so maps keep data from every document parsed.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpRtos;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpSymbol;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.IFSPComponentMigrationAssistant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigurationUtils {

	/**
	 * Read once when the class loads. Only the exact, case-sensitive string "true" in the system
	 * property turns debug output on.
	 */
	public static final boolean DEBUG = Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils.Debug", Boolean.FALSE.toString())); //$NON-NLS-1$

	/**
	 * getAvailableProjectOptions returns without reading anything when the document root has any
	 * other name.
	 */
	private static final String DOCUMENT_ELEMENT_NAME = "raModuleDescription";
	private static final String BOARD_ELEMENT_NAME = "board";
	private static final String DEVICE_ATTRIBUTE_NAME = "device";
	private static final String CPU_ATTRIBUTE_NAME = "cpu";
	private static final String DEBUGGER_ATTRIBUTE_NAME = "debugger";
	private static final String DESCRIPTION_ELEMENT_NAME = "description";
	private static final String CAPABILITY_ELEMENT_NAME = "capability";
	private static final String DEBUG_ATTRIBUTE_ELEMENT_NAME = "debugAttribute";
	private static final String RTOS_ELEMENT_NAME = "rtos";
	private static final String BSP_ELEMENT_NAME = "bsp";
	private static final String PROPERTY_ELEMENT_NAME = "property";
	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	private static final String BITMAP_PREFIX_ATTRIBUTE_NAME = "bitmapPrefix";
	private static final String DESTINATION_ATTRIBUTE_NAME = "destination";
	private static final String INHERIT_ATTRIBUTE_NAME = "inherit";
	private static final String PROMOTE_ATTRIBUTE_NAME = "promote";
	private static final String DESCRIPTION_ATTRIBUTE_NAME = "description";
	private static final String DEFAULT_ATTRIBUTE_NAME = "default";
	private static final String DISPLAY_ATTRIBUTE_NAME = "display";
	private static final String MACRO_ATTRIBUTE_NAME = "macro";
	private static final String ENUM_ATTRIBUTE_NAME = "enum";
	private static final String EVENT_ATTRIBUTE_NAME = "event";
	private static final String ISR_ATTRIBUTE_NAME = "isr";
	private static final String CATEGORY_ATTRIBUTE_NAME = "category";
	private static final String INTERFACE_ATTRIBUTE_NAME = "interface";
	private static final String OPTION_ELEMENT_NAME = "option";
	private static final String CONSTRAINT_ELEMENT_NAME = "constraint";
	private static final String SELECT_ELEMENT_NAME = "select";
	private static final String TOOLCHAIN_ELEMENT_NAME = "toolchain";
	private static final String TOOLCHAIN_TYPE_ATTRIBUTE_NAME = "toolchainType";
	private static final String EXPORT_ELEMENT_NAME = "export";
	private static final String INTERRUPT_ELEMENT_NAME = "interrupt";
	private static final String SIGNAL_ELEMENT_NAME = "signal";
	private static final String REQUIRES_ELEMENT_NAME = "requires";
	private static final String LINK_CONSTRAINT_ELEMENT_NAME = "linkConstraint";
	private static final String SYMBOL_ELEMENT_NAME = "symbol";
	private static final String PERIPHERAL_ELEMENT_NAME = "peripheral";
	private static final String NAME_ATTRIBUTE_NAME = "name";
	private static final String COMPONENT_ATTRIBUTE_NAME = "component";
	private static final String PIN_ATTRIBUTE_NAME = "pin";
	private static final String CONFIGURATION_ATTRIBUTE_NAME = "configuration";
	private static final String ALT_ATTRIBUTE_NAME = "alt";
	private static final String CHILD_ENABLE_ATTRIBUTE_NAME = "childEnable";
    private static final String CHILD_ATTRIBUTE_NAME = "child";
	private static final String RTOS_SUPPORT_ELEMENT_NAME = "rtosSupport";
	private static final String RTOS_ATTRIBUTE_NAME = "rtos";
	private static final String BSP_ATTRIBUTE_NAME = "bsp";
	private static final String DEVICE_ELEMENT_NAME = "device";
	private static final String CORE_ATTRIBUTE_NAME = "core";

    /**
     * The pattern is anchored at the start and escapes the dot, so only a leading prefix is
     * rewritten: "_interrupt.foo" becomes "_signal.foo", while "x_interrupt.foo" is left as it is.
     */
    private static final Pattern INTERRUPT_PREFIX_PATTERN = Pattern.compile("^_interrupt\\."); //$NON-NLS-1$
    private static final String SIGNAL_PREFIX = "_signal."; //$NON-NLS-1$

	/**
	 * Keyed by the version string followed by the device name (or the id when there is no name)
	 * and then the core, with no separators.
	 */
	private static Map<String, BspDevice> deviceMap = new HashMap<>();
	/**
	 * Keyed by the version string followed directly by the board id, with no separator.
	 */
	private static Map<String, BspBoard> boardMap = new HashMap<>();
	
	/**
	 * Filled from bsp elements. Only BSPs that list at least one rtosSupport rtos id get an entry.
	 */
	private static Map<String, Set<String>> bspToSupportedRtosIdsMap = new HashMap<>();
	/**
	 * Filled from the bsp attributes of a device's select children, in document order. Devices
	 * with no such attribute get no entry. Read together with bspToSupportedRtosIdsMap in
	 * getDeviceToSupportedRtosIds.
	 */
	private static Map<String, List<String>> deviceToBspIdsMap = new HashMap<>();
	
	/**
	 * Every member is static, and this private constructor keeps the class from being
	 * instantiated.
	 */
	private ConfigurationUtils() {
		super();
	}

	/**
	 * Each property child becomes an SwpProperty, registered in the container under its id. The id
	 * and default attributes are required: getNamedItem returns null when an attribute is absent,
	 * and calling getNodeValue on that throws. Children with other names are ignored.
	 */
	public static void initProperties(Node propertiesParent, AbstractSwpContainer container) {

		for (Node propertyElement : DocumentUtilsCore.iterableChildNodes(propertiesParent)) {

			if (propertyElement.getNodeName().equals(PROPERTY_ELEMENT_NAME)) {

				Node propertyDisplayAttribute = propertyElement.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);

				SwpProperty property = new SwpProperty(propertyElement.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
						propertyDisplayAttribute == null ? null : propertyDisplayAttribute.getNodeValue(), propertyElement.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME).getNodeValue());

				Node descriptionAttribute = propertyElement.getAttributes().getNamedItem(DESCRIPTION_ATTRIBUTE_NAME);
				if (descriptionAttribute != null) {
					// Turns each literal backslash-n pair in the attribute text into a real
					// newline, so "a\nb" as typed in XML is shown on two lines.
					property.setDescription(descriptionAttribute.getNodeValue().replace("\\n", "\n")); //$NON-NLS-1$
				}
				Node macroAttribute = propertyElement.getAttributes().getNamedItem(MACRO_ATTRIBUTE_NAME);
				if (macroAttribute != null) {
					property.setHelpKey(macroAttribute.getNodeValue());
				}
				Node categoryAttribute = propertyElement.getAttributes().getNamedItem(CATEGORY_ATTRIBUTE_NAME);
				if (categoryAttribute != null) {
					property.setCategory(categoryAttribute.getNodeValue());
				}
				Node bitmapPrefixAttribute = propertyElement.getAttributes().getNamedItem(BITMAP_PREFIX_ATTRIBUTE_NAME);
				if (bitmapPrefixAttribute != null) {
					property.setBitmapPrefix(bitmapPrefixAttribute.getNodeValue());
				}
				Node destinationAttribute = propertyElement.getAttributes().getNamedItem(DESTINATION_ATTRIBUTE_NAME);
				if (destinationAttribute != null) {
					property.setInterruptDestination(destinationAttribute.getNodeValue());
				}
				Node inheritAttribute = propertyElement.getAttributes().getNamedItem(INHERIT_ATTRIBUTE_NAME);
				if (inheritAttribute != null) {
					property.setInheritable(Boolean.parseBoolean(inheritAttribute.getNodeValue()));
				}
                Node childAttribute = propertyElement.getAttributes().getNamedItem(CHILD_ATTRIBUTE_NAME);
                if (childAttribute != null) {
                    property.setChild(childAttribute.getNodeValue());
                }

				// Dispatches on the child element name and skips unknown names. Required
				// attributes depend on the child: constraint needs display, select needs enum,
				// interrupt needs event and isr, signal needs event, and requires needs interface.
				for (Node optionElement : DocumentUtilsCore.iterableChildNodes(propertyElement)) {
					if (optionElement.getNodeName().equals(OPTION_ELEMENT_NAME)) {
						initPropertyOption(optionElement, property);
					} else if (optionElement.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
						// Trimmed text content is the constraint expression. This path takes no
						// id, unlike linkConstraint below.
						property.createConstraint(optionElement.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(), optionElement.getTextContent().trim());
					} else if (optionElement.getNodeName().equals(SELECT_ELEMENT_NAME)) {
						property.addEnumerationId(optionElement.getAttributes().getNamedItem(ENUM_ATTRIBUTE_NAME).getNodeValue());
					} else if (optionElement.getNodeName().equals(EXPORT_ELEMENT_NAME)) {
						property.setExportExpression(optionElement.getTextContent().trim());
					} else if (optionElement.getNodeName().equals(INTERRUPT_ELEMENT_NAME)) {
						property.createInterrupt(optionElement.getAttributes().getNamedItem(EVENT_ATTRIBUTE_NAME).getNodeValue(), optionElement.getAttributes().getNamedItem(ISR_ATTRIBUTE_NAME).getNodeValue());

                    } else if (optionElement.getNodeName().equals(SIGNAL_ELEMENT_NAME)) {
                        property.createSignal(optionElement.getAttributes().getNamedItem(EVENT_ATTRIBUTE_NAME).getNodeValue());

					} else if (optionElement.getNodeName().equals(REQUIRES_ELEMENT_NAME)) {
						property.createRequiredInterface(optionElement.getAttributes().getNamedItem(INTERFACE_ATTRIBUTE_NAME).getNodeValue());

                    } else if (optionElement.getNodeName().equals(LINK_CONSTRAINT_ELEMENT_NAME)) {
                        // The constraint is built here directly, so the optional id attribute can
                        // be set before it is attached as the property's link constraint.
                        SwpConstraint constraint = new SwpConstraint(optionElement.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(),
                                optionElement.getTextContent().trim());
                        Node idElement = optionElement.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
                        if (idElement != null) {
                            constraint.setId(idElement.getNodeValue());
                        }
                        property.setLinkConstraint(constraint);
					}
				}

				// Registration happens only after all children are processed, so the container
				// receives a fully populated property.
				container.addProperty(propertyElement.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), property);
			}
		}
	}

	/**
	 * Creates an option on the property from its required id, display and value attributes. Any
	 * peripheral children are added to that option.
	 */
	private static void initPropertyOption(Node optionElement, SwpProperty property) {

		SwpPropertyOption option = property.createOption(optionElement.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
				optionElement.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(), optionElement.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue());

		Node childEnableAttribute = optionElement.getAttributes().getNamedItem(CHILD_ENABLE_ATTRIBUTE_NAME);
		if (childEnableAttribute != null) {
			option.setChildEnable(childEnableAttribute.getNodeValue());
		}

		for (Node peripheralElement : DocumentUtilsCore.iterableChildNodes(optionElement)) {
			if (peripheralElement.getNodeName().equals(PERIPHERAL_ELEMENT_NAME)) {
				// A peripheral needs component and name attributes. Pin, configuration and alt are
				// optional and are applied only when present.
				SwpPeripheral peripheral = new SwpPeripheral(peripheralElement.getAttributes().getNamedItem(COMPONENT_ATTRIBUTE_NAME).getNodeValue(), peripheralElement.getAttributes().getNamedItem(NAME_ATTRIBUTE_NAME).getNodeValue());

				Node pin = peripheralElement.getAttributes().getNamedItem(PIN_ATTRIBUTE_NAME);
				Optional.ofNullable(pin).ifPresent(x -> peripheral.addPin(x.getNodeValue()));

				Node configuration = peripheralElement.getAttributes().getNamedItem(CONFIGURATION_ATTRIBUTE_NAME);
				Optional.ofNullable(configuration).ifPresent(x -> peripheral.setConfiguration(x.getNodeValue()));

				Node alt = peripheralElement.getAttributes().getNamedItem(ALT_ATTRIBUTE_NAME);
				Optional.ofNullable(alt).ifPresent(x -> peripheral.setAlt(x.getNodeValue()));

				option.addPeripheral(peripheral);
			}
		}

	}

	/**
	 * @param configurationElement
	 * @param container
	 * @param migration
	 */
	public static void loadProperties(Node configurationElement, AbstractSwpContainer container,  IFSPComponentMigrationAssistant migration ) {

		// Passes ignoreInherited as false, so every inheritable property this load sets is then
		// marked inherited.
		loadProperties(configurationElement, container, false, migration);
	}

	/**
	 * @param configurationElement
	 * @param container
	 * @param ignoreInherited
	 * @param migration
	 */
	public static void loadProperties(Node configurationElement, AbstractSwpContainer container, boolean ignoreInherited, IFSPComponentMigrationAssistant  migration) {

		// Applies saved values to properties the container already defines. Elements missing id or
		// value, or naming an unknown property, are skipped without any error.
		for (Node node : DocumentUtilsCore.iterableChildNodes(configurationElement)) {

			if (node.getNodeName().equals(PROPERTY_ELEMENT_NAME)) {

				Node idElement = node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);

				Node valueElement = node.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME);

				Node promoteElement = node.getAttributes().getNamedItem(PROMOTE_ATTRIBUTE_NAME);

				// Migration works on the DOM itself. An unknown id is rewritten to the migrated
				// key only when the container knows that key, and the value is always replaced by
				// migratedPropertyValue. The caller's document is therefore changed.
				if (migration != null && idElement != null && valueElement != null) {
					if (container.getProperty(idElement.getNodeValue()) == null ) {
						String key = migration.migratedPropertyKey(idElement.getNodeValue());
						if (container.getProperty(key) != null ) {
							idElement.setNodeValue(key);
						}
					}
					valueElement.setNodeValue(migration.migratedPropertyValue(valueElement.getNodeValue()));
				}
				if (idElement != null && valueElement != null) {
					if (container.getProperty(idElement.getNodeValue()) != null) {
						SwpProperty property = container.getProperty(idElement.getNodeValue());

						// A property already marked inherited keeps its current value. Its promote
						// flag is also left untouched, because continue skips the rest of the
						// element.
						if (property.isInherited()) { // if property is inherited, branch out
							continue;
						} else if (!property.getOptions().isEmpty()) { // branch on options / value
							// value is a comma separated list of option ids
							List<String> listOfIds = Arrays.asList(valueElement.getNodeValue().split(","));
							StringBuilder result = new StringBuilder();
							boolean foundOne = false;
							for (SwpPropertyOption opt : property.getOptions()) {
								if (listOfIds.contains(opt.getId())) {
									result.append(opt.getId() + ",");
									foundOne = true;
								}
							}
							// The guard keeps an empty builder from being cut. Only the trailing
							// comma after the last matched id is removed.
							if (foundOne)
								result.setLength(Math.max(0, result.length() - 1));// truncate the last 1 character

							// A bitmap property is always stored, even as an empty string when no
							// id matched. Any other property falls back to matching option values.
							if (property.getBitmapPrefix() != null || result.length() > 0) {
								container.setProperty(idElement.getNodeValue(), result.toString());
							} else {
								// no option id matched, so look for an option with the stored value
								for (SwpPropertyOption opt : property.getOptions()) {
									if (opt.getValue().equals(valueElement.getNodeValue())) {
										container.setProperty(idElement.getNodeValue(),opt.getId());
										break;
									}
								}
							}
						} else {
							// Values of properties without options pass through the
							// interrupt-to-signal prefix upgrade before they are stored.
							String value = valueElement.getNodeValue();
							value = withInterruptEventUpgrade(value);
							container.setProperty(idElement.getNodeValue(), value);
						}

						if (promoteElement != null) {
							property.setPromoted(Boolean.parseBoolean(promoteElement.getNodeValue()));
						}

						// Once marked, later loads skip the property at the inherited check above.
						// Passing ignoreInherited as true leaves the flag unchanged.
						if (property.isInheritable() && !ignoreInherited) {
							property.setInherited(true); // if property is inheritable mark it as inherited
						}
					}
				}
			}
		}
	}

	/**
	 * Each symbol child needs id and value attributes and is added to the factory in document
	 * order. When DEBUG is on, the id is also printed.
	 */
	public static void initSymbols(Node symbolsElement, AbstractSwpFactory factory) {
		for (Node symbolElement : DocumentUtilsCore.iterableChildNodes(symbolsElement)) {
			if (symbolElement.getNodeName().equals(SYMBOL_ELEMENT_NAME)) {
				if (DEBUG) {
					System.out.println("adding symbol: " + symbolElement.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue()); //$NON-NLS-1$
				}
				factory.addSymbol(new SwpSymbol(symbolElement.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), symbolElement.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue()));
			}

		}
	}

	/**
	 * Reads the top-level children of the description document. Boards and RTOSes are appended to
	 * the caller's lists, while boards, devices and BSP data also go into the static maps keyed by
	 * selectedVersion. A board requires an id; display, device, cpu and debugger are optional.
	 */
	public static void getAvailableProjectOptions(Document document, List<BspBoard> boardList, List<SwpRtos> rtosList,
			SemVersion selectedVersion) throws CoreException {

		Element documentElement = document.getDocumentElement();
		if (!documentElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME)) {
			return;
		}

		for (Node documentChild : DocumentUtilsCore.iterableChildNodes(documentElement)) {
			if (documentChild.getNodeName().equals(BOARD_ELEMENT_NAME)) {
				// Only the id is passed to the constructor. Optional attributes are applied
				// through setters when present.
				BspBoard bspBoard = new BspBoard(documentChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), null, null, null, null);
				Node bspNodeBoardDisplayNode = documentChild.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
				if (bspNodeBoardDisplayNode != null) {
					bspBoard.setDisplay(bspNodeBoardDisplayNode.getNodeValue());
				}
				Node bspNodeBoardDeviceNode = documentChild.getAttributes().getNamedItem(DEVICE_ATTRIBUTE_NAME);
				if (bspNodeBoardDeviceNode != null) {
					bspBoard.setDefaultDeviceId(bspNodeBoardDeviceNode.getNodeValue());
				}
				Node bspNodeBoardCpuNode = documentChild.getAttributes().getNamedItem(CPU_ATTRIBUTE_NAME);
				if (bspNodeBoardCpuNode != null) {
					bspBoard.setCpu(bspNodeBoardCpuNode.getNodeValue());
				}
				Node bspNodeBoardDebuggerNode = documentChild.getAttributes().getNamedItem(DEBUGGER_ATTRIBUTE_NAME);
				if (bspNodeBoardDebuggerNode != null) {
					bspBoard.setDefaultDebugger(bspNodeBoardDebuggerNode.getNodeValue());
				}

				for (Node documentBoardChild : DocumentUtilsCore.iterableChildNodes(documentChild)) {
					if (documentBoardChild.getNodeName().equals(DESCRIPTION_ELEMENT_NAME)) {
						// Unlike constraint text, the description text content is stored
						// untrimmed.
						bspBoard.setDescription(documentBoardChild.getTextContent());
					} else if (documentBoardChild.getNodeName().equals(CAPABILITY_ELEMENT_NAME)) {
						bspBoard.addCapability(documentBoardChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue());
					} else if (documentBoardChild.getNodeName().equals(DEBUG_ATTRIBUTE_ELEMENT_NAME)) {
						bspBoard.addDebugAttribute(
								documentBoardChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(),
								documentBoardChild.getAttributes().getNamedItem(VALUE_ATTRIBUTE_NAME).getNodeValue());
					}
				}
				boardList.add(bspBoard);
				// Example: a version string V and board id B give the key "VB", which
				// getSelectedBoard callers must rebuild exactly. A repeated key replaces the map
				// entry, but both boards stay in boardList.
				boardMap.put(selectedVersion.toString() + documentChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), bspBoard);
			} else if (documentChild.getNodeName().equals(RTOS_ELEMENT_NAME)) {
				// Both id and display are required for an rtos element.
				SwpRtos swpRtos = new SwpRtos(documentChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue(), documentChild.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue());
				rtosList.add(swpRtos);
			} else if (documentChild.getNodeName().equals(DEVICE_ELEMENT_NAME)) {
				BspDevice bspDevice = new BspDevice(documentChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue());
				Node deviceElement = documentChild.getAttributes().getNamedItem(DEVICE_ATTRIBUTE_NAME);
				if (deviceElement != null) {
					bspDevice.setDevice(deviceElement.getNodeValue());
				}
				Node coreElement = documentChild.getAttributes().getNamedItem(CORE_ATTRIBUTE_NAME);
				if (coreElement != null) {
					bspDevice.setCore(coreElement.getNodeValue());
				}
				List<String> selectedBspIds = new ArrayList<>();
				for (Node documentDeviceChild : DocumentUtilsCore.iterableChildNodes(documentChild)) {
					// These checks are separate ifs, but the names differ, so each child matches
					// at most one of them. A toolchain child requires toolchainType.
					if (documentDeviceChild.getNodeName().equals(CONSTRAINT_ELEMENT_NAME)) {
						SwpConstraint constraint = new SwpConstraint(documentDeviceChild.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME).getNodeValue(), documentDeviceChild.getTextContent().trim());
						Node idElement = documentDeviceChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
						if (idElement != null) {
						    constraint.setId(idElement.getNodeValue());
						}
						bspDevice.addConstraint(constraint);
					}
					if (documentDeviceChild.getNodeName().equals(TOOLCHAIN_ELEMENT_NAME)) {
						bspDevice.addToolchainId(documentDeviceChild.getAttributes().getNamedItem(TOOLCHAIN_TYPE_ATTRIBUTE_NAME).getNodeValue());
					}
					if (documentDeviceChild.getNodeName().equals(SELECT_ELEMENT_NAME)) {
						Node bspAttr = documentDeviceChild.getAttributes().getNamedItem(BSP_ATTRIBUTE_NAME);
						if (bspAttr != null) {
							selectedBspIds.add(bspAttr.getNodeValue());
						}
					}
				}
				// A device with no selected BSP ids adds nothing here, so any entry from an
				// earlier document for the same id stays.
				if (!selectedBspIds.isEmpty()) {
					deviceToBspIdsMap.put(bspDevice.getId(), selectedBspIds);
				}
				// Example: version V, device name "D" and core "c0" give "VDc0". Without a core
				// the key is "VD", and without a name the id replaces "D".
				String deviceName = bspDevice.getDeviceName();
				Optional<String> coreOptional = bspDevice.getCore();
				// key: version + (device name or id) + core
				deviceMap.put(selectedVersion.toString() + (deviceName != null ? deviceName : bspDevice.getId()) + (coreOptional.isPresent() ? coreOptional.get() : ""),
						bspDevice);
			} else if (documentChild.getNodeName().equals(BSP_ELEMENT_NAME)) {
				// The id is looked up with getNamedItem and checked for null before use.
				Node bspIdNode = documentChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME);
				if (bspIdNode == null) {
					// A bsp element without an id is skipped; elements after it are still
					// processed.
					continue;
				}
				String bspId = bspIdNode.getNodeValue();
				// A later bsp element with the same id replaces this set. An empty set leaves any
				// earlier entry in place.
				Set<String> supportedRtosIds = collectSupportedRtosIds(documentChild);
				if (!supportedRtosIds.isEmpty()) {
					bspToSupportedRtosIdsMap.put(bspId, supportedRtosIds);
				}
			}
		}
	}


	/**
	 * Collects the rtos attribute of each rtosSupport child. The set drops duplicates, and
	 * children without the attribute are skipped.
	 */
	private static Set<String> collectSupportedRtosIds(Node bspElement) {
		Set<String> supportedRtosIds = new HashSet<>();
		for (Node documentChild : DocumentUtilsCore.iterableChildNodes(bspElement)) {
			if (!documentChild.getNodeName().equals(RTOS_SUPPORT_ELEMENT_NAME)) {
				continue;
			}
			Node rtosAttr = documentChild.getAttributes().getNamedItem(RTOS_ATTRIBUTE_NAME);
			if (rtosAttr != null) {
				supportedRtosIds.add(rtosAttr.getNodeValue());
			}
		}
		return supportedRtosIds;
	}

	/**
	 * Builds a new map on each call. For each device it walks the selected BSP ids in document
	 * order and takes the first non-empty set. Example: with [b1, b2], where b1 has no entry and
	 * b2 has {r}, the result is {r}. The stored set instance itself is put into the result.
	 */
	public static Map<String, Set<String>> getDeviceToSupportedRtosIds() {
		Map<String, Set<String>> result = new HashMap<>();
		for (Map.Entry<String, List<String>> entry : deviceToBspIdsMap.entrySet()) {
			String deviceId = entry.getKey();
			// the first selected BSP with supported RTOS ids wins
			for (String bspId : entry.getValue()) {
				Set<String> rtosIds = bspToSupportedRtosIdsMap.get(bspId);
				if (rtosIds != null && !rtosIds.isEmpty()) {
					result.put(deviceId, rtosIds);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The key must be built exactly as in getAvailableProjectOptions. Returns null when nothing
	 * was registered under it.
	 */
	public static BspDevice getSelectedDevice(String fspVersionAndDeviceId) {
		return deviceMap.get(fspVersionAndDeviceId);
	}

	public static BspBoard getSelectedBoard(String fspVersionAndBoardId) {
		return boardMap.get(fspVersionAndBoardId);
	}

	/**
	 * Only the first, leading occurrence can match. A value without the prefix comes back with the
	 * same content.
	 */
	public static String withInterruptEventUpgrade(String value) {
		return INTERRUPT_PREFIX_PATTERN.matcher(value).replaceFirst(SIGNAL_PREFIX);
	}

    /**
     * Taking a Supplier means the message string is built only when DEBUG is on.
     */
    public static void debugLog(Supplier<String> newMessage) {
        if (DEBUG) {
            System.out.println(newMessage.get());
        }

    }

}
