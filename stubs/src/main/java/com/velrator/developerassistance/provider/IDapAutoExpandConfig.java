/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * picks which of a node's children the view expands on its own. Only the members that are called. */
package com.velrator.developerassistance.provider;

import java.util.List;

public interface IDapAutoExpandConfig {

	/** The children (of those in list) of obj that are to be expanded. */
	List<Object> getChildrenToExpand(Object obj, List<Object> list);
}
