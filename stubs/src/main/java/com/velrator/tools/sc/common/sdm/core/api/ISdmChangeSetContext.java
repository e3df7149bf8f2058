/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetContext): a place (e.g. a thread) a change can be applied in. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.api;

public interface ISdmChangeSetContext {
	String getDisplay();
}
