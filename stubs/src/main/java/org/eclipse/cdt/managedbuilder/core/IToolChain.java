/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): the tool chain of a
 * configuration. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IHoldsOptions {

	IToolChain getSuperClass();

	/** The configuration this tool chain belongs to. */
	IConfiguration getParent();

	/** True for a tool chain that only serves as a super class of others. */
	boolean isAbstract();

	/** Whether the tool chain can be used on this host; this stand-in knows no unsupported ones. */
	/** The ids of the tools that build the artefact, separated by semicolons; null when it names none. */
	default String getTargetToolIds() {
		return null;
	}

	default boolean isSupported() {
		return true;
	}

	ITool[] getTools();

	/** The output types that are built after the artefact (each by the tool it belongs to); none by default. */
	default IOutputType[] getSecondaryOutputs() {
		return new IOutputType[0];
	}

	/** The tools whose id, or the id of one of their super classes, is the given id. */
	default ITool[] getToolsBySuperClassId(String id) {
		java.util.List<ITool> found = new java.util.ArrayList<>();
		for (ITool tool : getTools()) {
			for (ITool t = tool; t != null; t = t.getSuperClass()) {
				if (t.getId().equals(id)) {
					found.add(tool);
					break;
				}
			}
		}
		return found.toArray(new ITool[0]);
	}
}
