/* Stand-in for Eclipse CDT's debug model factory (org.eclipse.cdt.debug.core.CDIDebugModel): makes C line, address and
 * function breakpoints as markers on a resource and registers them with the platform's breakpoint manager. Only the
 * members that are called. */
package org.eclipse.cdt.debug.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.debug.core.model.ICAddressBreakpoint;
import org.eclipse.cdt.debug.core.model.ICBreakpointType;
import org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;

public class CDIDebugModel {
	private static final String PREFIX = "org.eclipse.cdt.debug.core."; //$NON-NLS-1$
	private static final String LINE_MARKER = PREFIX + "cLineBreakpointMarker"; //$NON-NLS-1$
	private static final String ADDRESS_MARKER = PREFIX + "cAddressBreakpointMarker"; //$NON-NLS-1$
	private static final String FUNCTION_MARKER = PREFIX + "cFunctionBreakpointMarker"; //$NON-NLS-1$
	private static final String SOURCE_HANDLE = PREFIX + "sourceHandle"; //$NON-NLS-1$
	private static final String ADDRESS = PREFIX + "address"; //$NON-NLS-1$
	private static final String FUNCTION = PREFIX + "function"; //$NON-NLS-1$
	private static final String TYPE = PREFIX + "type"; //$NON-NLS-1$
	private static final String CONDITION = PREFIX + "condition"; //$NON-NLS-1$
	private static final String IGNORE_COUNT = PREFIX + "ignoreCount"; //$NON-NLS-1$
	private static final String INSTALL_COUNT = PREFIX + "installCount"; //$NON-NLS-1$
	private static final String MODULE = PREFIX + "module"; //$NON-NLS-1$

	public static String getPluginIdentifier() {
		return "org.eclipse.cdt.debug.core"; //$NON-NLS-1$
	}

	public static ICLineBreakpoint createLineBreakpoint(String sourceHandle, IResource resource, int type,
			int lineNumber, boolean enabled, int ignoreCount, String condition, boolean register) throws CoreException {
		Map<String, Object> attributes = attributes(sourceHandle, type, enabled, ignoreCount, condition);
		attributes.put(IMarker.LINE_NUMBER, lineNumber);
		return create(new CLineBreakpoint(), resource, LINE_MARKER, attributes, register);
	}

	public static ICAddressBreakpoint createAddressBreakpoint(String module, String sourceHandle, IResource resource,
			int type, IAddress address, boolean enabled, int ignoreCount, String condition, boolean register)
			throws CoreException {
		Map<String, Object> attributes = attributes(sourceHandle, type, enabled, ignoreCount, condition);
		attributes.put(ADDRESS, address.toHexAddressString());
		attributes.put(IMarker.LINE_NUMBER, -1);
		if (module != null) {
			attributes.put(MODULE, module);
		}
		return create(new CAddressBreakpoint(), resource, ADDRESS_MARKER, attributes, register);
	}

	public static ICFunctionBreakpoint createFunctionBreakpoint(String sourceHandle, IResource resource, int type,
			String function, int charStart, int charEnd, int lineNumber, boolean enabled, int ignoreCount,
			String condition, boolean register) throws CoreException {
		Map<String, Object> attributes = attributes(sourceHandle, type, enabled, ignoreCount, condition);
		attributes.put(FUNCTION, function);
		attributes.put(IMarker.CHAR_START, charStart);
		attributes.put(IMarker.CHAR_END, charEnd);
		attributes.put(IMarker.LINE_NUMBER, lineNumber);
		return create(new CFunctionBreakpoint(), resource, FUNCTION_MARKER, attributes, register);
	}

	/** The registered line breakpoint (no address or function one) of the source at the line on the resource, or null. */
	public static ICLineBreakpoint lineBreakpointExists(String sourceHandle, IResource resource, int lineNumber)
			throws CoreException {
		for (IBreakpoint bp : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(getPluginIdentifier())) {
			if (bp instanceof CLineBreakpoint && !(bp instanceof CAddressBreakpoint) && !(bp instanceof CFunctionBreakpoint)) {
				CLineBreakpoint line = (CLineBreakpoint) bp;
				if (line.getMarker().getResource().equals(resource) && line.getLineNumber() == lineNumber
						&& sourceHandle != null && sourceHandle.equals(line.getSourceHandle())) {
					return line;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> attributes(String sourceHandle, int type, boolean enabled, int ignoreCount,
			String condition) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ID, getPluginIdentifier());
		attributes.put(IBreakpoint.ENABLED, enabled);
		attributes.put(TYPE, type);
		attributes.put(IGNORE_COUNT, ignoreCount);
		attributes.put(CONDITION, condition == null ? "" : condition); //$NON-NLS-1$
		if (sourceHandle != null) {
			attributes.put(SOURCE_HANDLE, sourceHandle);
		}
		return attributes;
	}

	private static <B extends CLineBreakpoint> B create(B breakpoint, IResource resource, String markerType,
			Map<String, Object> attributes, boolean register) throws CoreException {
		breakpoint.init(resource, markerType, attributes);
		if (register) {
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
		}
		return breakpoint;
	}

	/** A C line breakpoint held in a marker. */
	static class CLineBreakpoint extends Breakpoint implements ICLineBreakpoint, ICBreakpointType {

		void init(IResource resource, String markerType, Map<String, Object> attributes) throws CoreException {
			run(getMarkerRule(resource), monitor -> {
				IMarker marker = resource.createMarker(markerType);
				marker.setAttributes(attributes);
				setMarker(marker);
			});
		}

		@Override
		public String getModelIdentifier() {
			return getPluginIdentifier();
		}

		@Override
		public int getType() throws CoreException {
			return ensureMarker().getAttribute(TYPE, ICBreakpointType.REGULAR);
		}

		@Override
		public int getLineNumber() throws CoreException {
			return ensureMarker().getAttribute(IMarker.LINE_NUMBER, -1);
		}

		@Override
		public int getCharStart() throws CoreException {
			return ensureMarker().getAttribute(IMarker.CHAR_START, -1);
		}

		@Override
		public int getCharEnd() throws CoreException {
			return ensureMarker().getAttribute(IMarker.CHAR_END, -1);
		}

		@Override
		public String getSourceHandle() throws CoreException {
			return ensureMarker().getAttribute(SOURCE_HANDLE, (String) null);
		}

		@Override
		public String getAddress() throws CoreException {
			return ensureMarker().getAttribute(ADDRESS, (String) null);
		}

		@Override
		public String getFunction() throws CoreException {
			return ensureMarker().getAttribute(FUNCTION, (String) null);
		}

		@Override
		public String getFileName() throws CoreException {
			String handle = getSourceHandle();
			return handle == null ? null : new Path(handle).lastSegment();
		}

		/**
		 * In this stub this always gives null. CDT's C breakpoints instead create and return the
		 * breakpoint extension contributed for the debug model.
		 */
		@Override
		public <V> V getExtension(String debugModelId, Class<V> extensionType) throws CoreException {
			return null;
		}

		@Override
		public int incrementInstallCount() throws CoreException {
			int count = ensureMarker().getAttribute(INSTALL_COUNT, 0) + 1;
			setAttribute(INSTALL_COUNT, count);
			return count;
		}

		@Override
		public int decrementInstallCount() throws CoreException {
			int count = Math.max(0, ensureMarker().getAttribute(INSTALL_COUNT, 0) - 1);
			setAttribute(INSTALL_COUNT, count);
			return count;
		}
	}

	/** A C breakpoint at an address. */
	static class CAddressBreakpoint extends CLineBreakpoint implements ICAddressBreakpoint {
	}

	/** A C breakpoint on a function. */
	static class CFunctionBreakpoint extends CLineBreakpoint implements ICFunctionBreakpoint {
	}
}
