/* Stand-in for the maker's logging component (com.velrator.logging): an object written into a usage event as its attributes. Only the members that are called. */
package com.velrator.logging.logger;

import java.util.Map;

public interface IVelratorLogEventObject {
	Map<String, String> getAttributes();
}
