/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core): a tool
 * chain, holding its tools, its own options and its builder. A tool chain of a build definition names
 * its super class by id, and its environment and macro suppliers by class (made when first asked);
 * its tools are those it inherits, each replaced by its own tool that derives from it, and its own
 * others. Its secondary outputs are the output types its secondaryOutputs attribute names; its
 * error parsers those its errorParsers attribute names. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.core.IOutputType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.envvar.IConfigurationEnvironmentVariableSupplier;
import org.eclipse.cdt.managedbuilder.macros.IConfigurationBuildMacroSupplier;

public class ToolChain extends HoldsOptions implements IToolChain {

	private IToolChain superClass;
	private String superClassId;
	private String targetToolIds;
	private String secondaryOutputIds;
	private String errorParserIds;
	private final IFolderInfo folderInfo;
	private final List<ITool> tools = new ArrayList<>();
	private final List<ToolChain> identicalList = new ArrayList<>();
	private boolean isAbstract;
	private final boolean extensionElement;
	private Builder builder;
	private ManagedConfigElement.Callback<IConfigurationEnvironmentVariableSupplier> environmentSupplier;
	private ManagedConfigElement.Callback<IConfigurationBuildMacroSupplier> macroSupplier;

	public ToolChain(IFolderInfo folderInfo, IToolChain superClass, String id, String name, boolean isExtensionElement) {
		super(id, name);
		this.superClass = superClass;
		this.folderInfo = folderInfo;
		this.extensionElement = isExtensionElement;
	}

	@Override
	public boolean isExtensionElement() {
		return extensionElement;
	}

	/**
	 * A tool chain of a build definition (of a configuration's root folder, or null for one defined
	 * on its own): id, name, superClass, isAbstract, errorParsers, configurationEnvironmentSupplier,
	 * configurationMacroSupplier, and its option, tool and builder children.
	 */
	public ToolChain(IFolderInfo folderInfo, IManagedConfigElement element) {
		this(folderInfo, null, element.getAttribute("id"), element.getAttribute("name"), true); //$NON-NLS-1$ //$NON-NLS-2$
		superClassId = element.getAttribute("superClass"); //$NON-NLS-1$
		isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract")); //$NON-NLS-1$
		targetToolIds = element.getAttribute("targetTool"); //$NON-NLS-1$
		secondaryOutputIds = element.getAttribute("secondaryOutputs"); //$NON-NLS-1$
		errorParserIds = element.getAttribute("errorParsers"); //$NON-NLS-1$
		environmentSupplier = ManagedConfigElement.callback(element, "configurationEnvironmentSupplier", //$NON-NLS-1$
				IConfigurationEnvironmentVariableSupplier.class);
		macroSupplier = ManagedConfigElement.callback(element, "configurationMacroSupplier", //$NON-NLS-1$
				IConfigurationBuildMacroSupplier.class);
		for (IManagedConfigElement child : element.getChildren("optionCategory")) { //$NON-NLS-1$
			new OptionCategory(child);
		}
		for (IManagedConfigElement child : element.getChildren("option")) { //$NON-NLS-1$
			new Option(this, child);
		}
		for (IManagedConfigElement child : element.getChildren("tool")) { //$NON-NLS-1$
			new Tool(this, child);
		}
		for (IManagedConfigElement child : element.getChildren("builder")) { //$NON-NLS-1$
			builder = new Builder(child);
		}
		ManagedBuildManager.addExtensionToolChain(this);
	}

	/** The tool chain it derives from: for a build definition's one, the one its superClass attribute names. */
	@Override
	public IToolChain getSuperClass() {
		if (superClass == null && superClassId != null) {
			superClass = ManagedBuildManager.getExtensionToolChain(superClassId);
		}
		return superClass;
	}

	/** The targetTool attribute's tool ids, else those of the tool chain it derives from. */
	@Override
	public String getTargetToolIds() {
		return targetToolIds != null || getSuperClass() == null ? targetToolIds : getSuperClass().getTargetToolIds();
	}

	/**
	 * The output types of its tools that its secondaryOutputs attribute names (ids separated by
	 * semicolons), else the one of the tool chain it derives from.
	 */
	@Override
	public IOutputType[] getSecondaryOutputs() {
		ToolChain named = this;
		while (named.secondaryOutputIds == null && named.getSuperClass() instanceof ToolChain) {
			named = (ToolChain) named.getSuperClass();
		}
		List<String> ids = named.secondaryOutputIds == null ? List.of() : List.of(named.secondaryOutputIds.split(";")); //$NON-NLS-1$
		List<IOutputType> types = new ArrayList<>();
		for (ITool tool : getTools()) {
			for (IOutputType type : tool.getOutputTypes()) {
				if (ids.contains(type.getId()) && !types.contains(type)) {
					types.add(type);
				}
			}
		}
		return types.toArray(new IOutputType[0]);
	}

	/** The ids of the error parsers its errorParsers attribute names (separated by semicolons), else those of the tool chain it derives from. */
	public String getErrorParserIds() {
		return errorParserIds != null || !(getSuperClass() instanceof ToolChain) ? errorParserIds : ((ToolChain) getSuperClass()).getErrorParserIds();
	}

	/** The configuration of the folder the tool chain was made for. */
	@Override
	public IConfiguration getParent() {
		return folderInfo == null ? null : folderInfo.getParent();
	}

	/** True for a build definition's tool chain that only serves as a super class of others. */
	@Override
	public boolean isAbstract() {
		return isAbstract;
	}

	@Override
	protected IHoldsOptions getSuperHolder() {
		return getSuperClass();
	}

	/** The tool chains marked as identical to this one (same tools and options). */
	public List<ToolChain> getIdenticalList() {
		return identicalList;
	}

	@Override
	public ITool[] getTools() {
		IToolChain sup = getSuperClass();
		return merge(sup == null ? new ITool[0] : sup.getTools(), tools, ITool::getSuperClass).toArray(new ITool[0]);
	}

	void addTool(ITool tool) {
		tools.add(tool);
	}

	/** Its own builder, else the one it inherits; null when neither has one. */
	public Builder getBuilder() {
		if (builder == null && getSuperClass() instanceof ToolChain) {
			return ((ToolChain) getSuperClass()).getBuilder();
		}
		return builder;
	}

	/** Its own environment supplier, else the one it inherits; null when neither names one. */
	public IConfigurationEnvironmentVariableSupplier getEnvironmentVariableSupplier() {
		if (environmentSupplier == null) {
			return getSuperClass() instanceof ToolChain ? ((ToolChain) getSuperClass()).getEnvironmentVariableSupplier()
					: null;
		}
		return environmentSupplier.get();
	}

	/** Its own macro supplier, else the one it inherits; null when neither names one. */
	public IConfigurationBuildMacroSupplier getBuildMacroSupplier() {
		if (macroSupplier == null) {
			return getSuperClass() instanceof ToolChain ? ((ToolChain) getSuperClass()).getBuildMacroSupplier() : null;
		}
		return macroSupplier.get();
	}
}
