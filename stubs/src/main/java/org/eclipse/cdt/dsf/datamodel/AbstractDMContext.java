/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.datamodel): AbstractDMContext. Only the members that are called. */
package org.eclipse.cdt.dsf.datamodel;

import java.util.Arrays;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.PlatformObject;

/** A context with a session id and parents; equal when of one class with equal parents. It adapts to the session's
 * model adapter of the type asked (the launch, for one). */
public abstract class AbstractDMContext extends PlatformObject implements IDMContext {
	private final String fSessionId;
	private final IDMContext[] fParents;

	public AbstractDMContext(String sessionId, IDMContext[] parents) {
		fSessionId = sessionId;
		fParents = parents;
	}

	protected boolean baseEquals(Object other) {
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		AbstractDMContext o = (AbstractDMContext) other;
		return fSessionId.equals(o.fSessionId) && Arrays.equals(fParents, o.fParents);
	}

	protected int baseHashCode() {
		return fSessionId.hashCode() ^ Arrays.hashCode(fParents);
	}

	protected String baseToString() {
		StringBuilder sb = new StringBuilder();
		for (IDMContext p : fParents) {
			sb.append(p).append('.');
		}
		return sb.toString();
	}

	@Override
	public String getSessionId() {
		return fSessionId;
	}

	@Override
	public IDMContext[] getParents() {
		return fParents;
	}

	@Override
	public <T> T getAdapter(Class<T> adapterType) {
		DsfSession session = DsfSession.getSession(fSessionId);
		T adapter = session == null ? null : session.getModelAdapter(adapterType);
		return adapter != null ? adapter : super.getAdapter(adapterType);
	}
}

