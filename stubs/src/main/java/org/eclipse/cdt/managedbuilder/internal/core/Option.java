/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): one option
 * holding a value type and a value, each inherited from its super class while it has none of its
 * own; reading or writing it as another type fails. It adds itself to its holder. An option of a
 * build definition names its super class by id and its value handler, applicability calculator and
 * command generator by class, each made when first asked for. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.core.ManagedOptionValueHandler;

public class Option implements IOption {

	/** The valueType attribute of a build definition element, by value type. */
	private static final Map<String, Integer> VALUE_TYPES = Map.of("boolean", BOOLEAN, "enumerated", ENUMERATED, //$NON-NLS-1$ //$NON-NLS-2$
			"string", STRING, "stringList", STRING_LIST, "includePath", INCLUDE_PATH, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"definedSymbols", PREPROCESSOR_SYMBOLS, "libs", LIBRARIES, "userObjs", OBJECTS, "libPaths", LIBRARY_PATHS); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** One value an enumerated option can take. */
	private record EnumValue(String id, String name, String command) {
	}

	private IOption superClass;
	private String superClassId;
	private final String id;
	private final String name;
	private Integer valueType;
	private Object value;
	private org.eclipse.cdt.managedbuilder.core.IOptionCategory category;
	private String categoryId;
	private final List<EnumValue> enumValues = new ArrayList<>();
	private final IHoldsOptions holder;
	private final boolean extensionElement;

	@Override
	public boolean isExtensionElement() {
		return extensionElement;
	}

	public Option(IHoldsOptions parent, IOption superClass, String id, String name, boolean isExtensionElement) {
		this.superClass = superClass;
		this.id = id;
		this.name = name;
		this.holder = parent;
		this.extensionElement = isExtensionElement;
		if (parent instanceof HoldsOptions) {
			((HoldsOptions) parent).addOption(this);
		}
	}

	/**
	 * An option defined by a build definition element: id, name, valueType, defaultValue, and for
	 * an enumerated option its enumeratedOptionValue children (id, name, command, isDefault).
	 */
	public Option(IHoldsOptions parent, IManagedConfigElement element) {
		this(parent, null, element.getAttribute("id"), element.getAttribute("name"), true); //$NON-NLS-1$ //$NON-NLS-2$
		superClassId = element.getAttribute("superClass"); //$NON-NLS-1$
		categoryId = element.getAttribute("category"); //$NON-NLS-1$
		valueHandler = ManagedConfigElement.callback(element, "valueHandler", IManagedOptionValueHandler.class); //$NON-NLS-1$
		applicabilityCalculator = ManagedConfigElement.callback(element, "applicabilityCalculator", IOptionApplicability.class); //$NON-NLS-1$
		commandGenerator = ManagedConfigElement.callback(element, "commandGenerator", IOptionCommandGenerator.class); //$NON-NLS-1$
		ManagedBuildManager.addExtensionOption(this);
		String type = element.getAttribute("valueType"); //$NON-NLS-1$
		valueType = type == null ? null : VALUE_TYPES.get(type);
		command = element.getAttribute("command"); //$NON-NLS-1$
		commandFalse = element.getAttribute("commandFalse"); //$NON-NLS-1$
		toolTip = element.getAttribute("tip"); //$NON-NLS-1$
		contextId = element.getAttribute("contextId"); //$NON-NLS-1$
		valueHandlerExtraArgument = element.getAttribute("valueHandlerExtraArgument"); //$NON-NLS-1$
		fieldEditorExtraArgument = element.getAttribute("fieldEditorExtraArgument"); //$NON-NLS-1$
		fieldEditorId = element.getAttribute("fieldEditor"); //$NON-NLS-1$
		String browse = element.getAttribute("browseType"); //$NON-NLS-1$
		browseType = "file".equals(browse) ? Integer.valueOf(BROWSE_FILE) //$NON-NLS-1$
				: "directory".equals(browse) ? Integer.valueOf(BROWSE_DIR) //$NON-NLS-1$
						: "none".equals(browse) ? Integer.valueOf(BROWSE_NONE) : null; //$NON-NLS-1$
		String defaultValue = element.getAttribute("defaultValue"); //$NON-NLS-1$
		if (defaultValue != null) {
			value = Integer.valueOf(BOOLEAN).equals(valueType) ? (Object) Boolean.valueOf(defaultValue) : defaultValue;
		}
		// a list-typed option's default: its listOptionValue children
		IManagedConfigElement[] listValues = element.getChildren("listOptionValue"); //$NON-NLS-1$
		if (listValues.length > 0) {
			value = Arrays.stream(listValues).map(listValue -> listValue.getAttribute("value")).toArray(String[]::new); //$NON-NLS-1$
		}
		for (IManagedConfigElement enumElement : element.getChildren("enumeratedOptionValue")) { //$NON-NLS-1$
			String enumId = enumElement.getAttribute("id"); //$NON-NLS-1$
			String command = enumElement.getAttribute("command"); //$NON-NLS-1$
			enumValues.add(new EnumValue(enumId, enumElement.getAttribute("name"), command == null ? "" : command)); //$NON-NLS-1$ //$NON-NLS-2$
			if (Boolean.parseBoolean(enumElement.getAttribute("isDefault"))) { //$NON-NLS-1$
				value = enumId;
			}
		}
	}

	/** The option it derives from: for a build definition's option, the one its superClass attribute names. */
	@Override
	public IOption getSuperClass() {
		if (superClass == null && superClassId != null) {
			superClass = ManagedBuildManager.getExtensionOption(superClassId);
		}
		return superClass;
	}

	/** The tip, contextId and valueHandlerExtraArgument attributes; while it has none, the super class's. */
	private String toolTip;
	private String contextId;
	private String valueHandlerExtraArgument;

	@Override
	public String getToolTip() {
		return toolTip != null || getSuperClass() == null ? toolTip : getSuperClass().getToolTip();
	}

	@Override
	public String getContextId() {
		return contextId != null ? contextId : getSuperClass() == null ? "" : getSuperClass().getContextId(); //$NON-NLS-1$
	}

	@Override
	public String getValueHandlerExtraArgument() {
		return valueHandlerExtraArgument != null || getSuperClass() == null ? valueHandlerExtraArgument
				: getSuperClass().getValueHandlerExtraArgument();
	}

	/** The fieldEditor attribute (the id of the editor that shows the option); while it has none, the super class's. */
	private String fieldEditorId;

	@Override
	public String getFieldEditorId() {
		return fieldEditorId != null || getSuperClass() == null ? fieldEditorId : getSuperClass().getFieldEditorId();
	}

	/** The fieldEditorExtraArgument attribute, or the one set; while it has none, the super class's. */
	private String fieldEditorExtraArgument;

	@Override
	public String getFieldEditorExtraArgument() {
		return fieldEditorExtraArgument != null || getSuperClass() == null ? fieldEditorExtraArgument
				: getSuperClass().getFieldEditorExtraArgument();
	}

	@Override
	public void setFieldEditorExtraArgument(String extraArgument) {
		fieldEditorExtraArgument = extraArgument;
	}

	/** The browse type of the browseType attribute; while it has none, the super class's. */
	private Integer browseType;

	@Override
	public int getBrowseType() {
		if (browseType != null) {
			return browseType;
		}
		return getSuperClass() == null ? BROWSE_NONE : getSuperClass().getBrowseType();
	}

	/** Each holder's top category: the one of an option that names none and inherits none (it has the holder's id). */
	private static final Map<IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOptionCategory> TOP_CATEGORIES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	/**
	 * Its own category (for a build definition's option, the one its category attribute names), else the one it inherits,
	 * else its holder's top category.
	 */
	@Override
	public org.eclipse.cdt.managedbuilder.core.IOptionCategory getCategory() {
		if (category == null && categoryId != null) {
			category = ManagedBuildManager.getExtensionOptionCategory(categoryId);
		}
		org.eclipse.cdt.managedbuilder.core.IOptionCategory own = category == null && getSuperClass() != null ? getSuperClass().getCategory() : category;
		return own != null || holder == null ? own : TOP_CATEGORIES.computeIfAbsent(holder, top -> new org.eclipse.cdt.managedbuilder.core.IOptionCategory() {
			@Override
			public String getId() {
				return top.getId();
			}

			@Override
			public String getName() {
				return top.getName();
			}

			@Override
			public String getBaseId() {
				return top.getBaseId();
			}
		});
	}

	public void setCategory(org.eclipse.cdt.managedbuilder.core.IOptionCategory category) {
		this.category = category;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBaseId() {
		return getSuperClass() == null || extensionElement ? id : getSuperClass().getBaseId();
	}

	public void setValueType(int type) {
		valueType = Integer.valueOf(type);
	}

	@Override
	public int getValueType() throws BuildException {
		if (valueType != null) {
			return valueType.intValue();
		}
		if (getSuperClass() != null) {
			return getSuperClass().getValueType();
		}
		throw new BuildException("Option '" + id + "' has no value type"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public int getBasicValueType() throws BuildException {
		int type = getValueType();
		return type > STRING_LIST ? STRING_LIST : type;
	}

	/**
	 * The value set on it or on the project's options it derives from (a Boolean, a String or a
	 * String[]); null while it holds its build definition's value.
	 */
	Object getProjectValue() {
		for (Option o = this; o != null && !o.extensionElement; o = o.getSuperClass() instanceof Option ? (Option) o.getSuperClass() : null) {
			if (o.value != null) {
				return o.value;
			}
		}
		return null;
	}

	/** Sets the value as read back from the project's settings (or as the build settings page kept it). */
	public void setProjectValue(Object projectValue) {
		value = projectValue;
	}

	/** Its own value; null while it inherits one. */
	public Object getOwnValue() {
		return value;
	}

	/** Its own value, else the inherited one, else the empty value of its type. */
	private Object ownOrInheritedValue() throws BuildException {
		for (Option o = this; o != null; o = o.getSuperClass() instanceof Option ? (Option) o.getSuperClass() : null) {
			if (o.value != null) {
				return o.value;
			}
		}
		switch (getBasicValueType()) {
		case BOOLEAN:
			return Boolean.FALSE;
		case STRING_LIST:
			return new String[0];
		default:
			return ""; //$NON-NLS-1$
		}
	}

	private Object defaultValue;

	/** The default set on the option, else (a project's option) its build definition's default, else the value it holds. */
	@Override
	public Object getDefaultValue() {
		if (defaultValue == null && !extensionElement && getSuperClass() != null) {
			return getSuperClass().getDefaultValue();
		}
		return defaultValue != null ? defaultValue : getValue();
	}

	@Override
	public void setDefaultValue(Object value) {
		defaultValue = value;
	}

	/** The value: a Boolean, a String, or for list types an ArrayList of the strings. */
	@Override
	public Object getValue() {
		try {
			Object v = ownOrInheritedValue();
			return v instanceof String[] ? new ArrayList<>(java.util.Arrays.asList((String[]) v)) : v;
		} catch (BuildException e) {
			return null;
		}
	}

	@Override
	public IHoldsOptions getOptionHolder() {
		return holder;
	}

	private void checkType(boolean matches, String wanted) throws BuildException {
		if (!matches) {
			throw new BuildException("Option '" + id + "' holds no " + wanted + " value"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private String[] getList(int type, String wanted) throws BuildException {
		checkType(getValueType() == type, wanted);
		return ((String[]) ownOrInheritedValue()).clone();
	}

	@Override
	public boolean getBooleanValue() throws BuildException {
		checkType(getBasicValueType() == BOOLEAN, "boolean"); //$NON-NLS-1$
		return ((Boolean) ownOrInheritedValue()).booleanValue();
	}

	@Override
	public String getStringValue() throws BuildException {
		int type = getBasicValueType();
		checkType(type == STRING || type == ENUMERATED, "string"); //$NON-NLS-1$
		return (String) ownOrInheritedValue();
	}

	@Override
	public String getSelectedEnum() throws BuildException {
		checkType(getBasicValueType() == ENUMERATED, "enumerated"); //$NON-NLS-1$
		return (String) ownOrInheritedValue();
	}

	@Override
	public String[] getBasicStringListValue() throws BuildException {
		checkType(getBasicValueType() == STRING_LIST, "string list"); //$NON-NLS-1$
		return ((String[]) ownOrInheritedValue()).clone();
	}

	@Override
	public String[] getStringListValue() throws BuildException {
		return getList(STRING_LIST, "string list"); //$NON-NLS-1$
	}

	@Override
	public String[] getIncludePaths() throws BuildException {
		return getList(INCLUDE_PATH, "include path"); //$NON-NLS-1$
	}

	@Override
	public String[] getDefinedSymbols() throws BuildException {
		return getList(PREPROCESSOR_SYMBOLS, "defined symbols"); //$NON-NLS-1$
	}

	@Override
	public String[] getLibraries() throws BuildException {
		return getList(LIBRARIES, "libraries"); //$NON-NLS-1$
	}

	@Override
	public String[] getUserObjects() throws BuildException {
		return getList(OBJECTS, "user objects"); //$NON-NLS-1$
	}

	@Override
	public String[] getLibraryPaths() throws BuildException {
		return getList(LIBRARY_PATHS, "library paths"); //$NON-NLS-1$
	}

	private List<EnumValue> getEnumValues() {
		if (enumValues.isEmpty() && getSuperClass() instanceof Option) {
			return ((Option) getSuperClass()).getEnumValues();
		}
		return enumValues;
	}

	@Override
	public String[] getApplicableValues() {
		return getEnumValues().stream().map(EnumValue::name).toArray(String[]::new);
	}

	@Override
	public String getEnumeratedId(String enumName) {
		return getEnumValues().stream().filter(e -> e.name().equals(enumName)).map(EnumValue::id).findFirst().orElse(null);
	}

	/** The command of the value with the id, or (as CDT also takes it) with the name. */
	@Override
	public String getEnumCommand(String enumId) throws BuildException {
		return getEnumValues().stream().filter(e -> e.id().equals(enumId) || e.name().equals(enumId)).map(EnumValue::command).findFirst().orElse(""); //$NON-NLS-1$
	}

	private String command;
	private String commandFalse;
	private ManagedConfigElement.Callback<IOptionApplicability> applicabilityCalculator;
	private ManagedConfigElement.Callback<IOptionCommandGenerator> commandGenerator;
	private ManagedConfigElement.Callback<IManagedOptionValueHandler> valueHandler;

	/** Its own command, else the one it inherits; empty when neither is set. */
	@Override
	public String getCommand() {
		if (command == null) {
			return getSuperClass() != null ? getSuperClass().getCommand() : ""; //$NON-NLS-1$
		}
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/** Its own false command, else the one it inherits; empty when neither is set. */
	@Override
	public String getCommandFalse() {
		if (commandFalse == null) {
			return getSuperClass() != null ? getSuperClass().getCommandFalse() : ""; //$NON-NLS-1$
		}
		return commandFalse;
	}

	/** Its own calculator, else the one it inherits. */
	@Override
	public IOptionApplicability getApplicabilityCalculator() {
		if (applicabilityCalculator == null) {
			return getSuperClass() != null ? getSuperClass().getApplicabilityCalculator() : null;
		}
		return applicabilityCalculator.get();
	}

	/** Its own generator, else the one it inherits. */
	@Override
	public IOptionCommandGenerator getCommandGenerator() {
		if (commandGenerator == null) {
			return getSuperClass() != null ? getSuperClass().getCommandGenerator() : null;
		}
		return commandGenerator.get();
	}

	/** Its own handler, else the one it inherits, else the default handler. */
	@Override
	public IManagedOptionValueHandler getValueHandler() {
		if (valueHandler == null) {
			return getSuperClass() != null ? getSuperClass().getValueHandler()
					: ManagedOptionValueHandler.getManagedOptionValueHandler();
		}
		IManagedOptionValueHandler handler = valueHandler.get();
		return handler != null ? handler : ManagedOptionValueHandler.getManagedOptionValueHandler();
	}

	@Override
	public String getEnumName(String enumId) throws BuildException {
		return getEnumValues().stream().filter(e -> e.id().equals(enumId)).map(EnumValue::name).findFirst().orElse(""); //$NON-NLS-1$
	}

	@Override
	public void setValue(boolean newValue) throws BuildException {
		checkType(getBasicValueType() == BOOLEAN, "boolean"); //$NON-NLS-1$
		change(Boolean.valueOf(newValue));
	}

	@Override
	public void setValue(String newValue) throws BuildException {
		int type = getBasicValueType();
		checkType(type == STRING || type == ENUMERATED, "string"); //$NON-NLS-1$
		change(newValue);
	}

	@Override
	public void setValue(String[] newValue) throws BuildException {
		checkType(getBasicValueType() == STRING_LIST, "string list"); //$NON-NLS-1$
		change(newValue.clone());
	}

	/**
	 * Sets the value; as in CDT, a project's option whose value changes makes its tool (each tool of
	 * its tool chain) need a rebuild.
	 */
	private void change(Object newValue) throws BuildException {
		if (!extensionElement && !java.util.Objects.deepEquals(newValue, ownOrInheritedValue())) {
			ITool[] tools = holder instanceof ITool tool ? new ITool[] { tool }
					: holder instanceof org.eclipse.cdt.managedbuilder.core.IToolChain toolChain ? toolChain.getTools() : new ITool[0];
			for (ITool tool : tools) {
				tool.setRebuildState(true);
			}
		}
		value = newValue;
	}
}
