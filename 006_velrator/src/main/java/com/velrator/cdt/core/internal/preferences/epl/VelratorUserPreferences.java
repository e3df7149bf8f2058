package com.velrator.cdt.core.internal.preferences.epl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Instances of this class correspond to the preference nodes in a
 * single preference scope (e.g. instance or configuration).
 *
 * There are two types of preference levels: levels that are instance hierarchies,
 * and levels that are just one node.  When just one node (IEclipsePreferences
 * object) is used for a level, the location is used to look on to disk for
 * the file. If more than one node is used in a level, then all of the nodes
 * are looked up and merged on the fly.
 *
 */
public class VelratorUserPreferences extends EclipsePreferences {

	// Shared by all nodes of this scope.
	private static Set<String> loadedNodes = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * The flag is static, so children are read from disk once per process for the first node that
	 * has a parent; later nodes skip the scan.
	 */
	private static boolean initialized = false;
	private static IPath baseLocation;
	/**
	 * Resolves lazily to the user home plus ".velrator", plus the product id when a product is
	 * running, so each product gets its own folder.
	 */
	private static IPath getBaseLocation() {
		if (baseLocation == null) {
			final String osHome = System.getProperty("user.home"); //$NON-NLS-1$
			baseLocation = Path.fromOSString(osHome).append(".velrator"); //$NON-NLS-1$

			if (Platform.getProduct() != null) {
				final String idSeg = Platform.getProduct().getId();
				baseLocation = baseLocation.append(idSeg);
			}
		}
		return baseLocation;
	}

	private String qualifier;
	private int segmentCount;
	private IEclipsePreferences loadLevel;
	private IPath location;

	/**
	 * Creates a new preference node with no parent.
	 *
	 */
	public VelratorUserPreferences() {
		this(null, null);
	}

	/**
	 * Segment 0 is the scope name and segment 1 is the qualifier; the root has fewer than two
	 * segments and so keeps a null qualifier.
	 */
	private VelratorUserPreferences(EclipsePreferences nodeParent, String nodeName) {
		super(nodeParent, nodeName);
		initializeChildren();
		String path = absolutePath();
		segmentCount = EclipsePreferences.getSegmentCount(path);
		if (segmentCount < 2) {
			return;
		}
		qualifier = EclipsePreferences.getSegment(path, 1);
	}

	/**
	 * Loaded state is keyed by the node name alone and shared by all nodes in this scope.
	 */
	@Override
	protected boolean isAlreadyLoaded(IEclipsePreferences node) {
		return loadedNodes.contains(node.name());
	}

	@Override
	protected void loaded() {
		loadedNodes.add(name());
	}

	@Override
	protected IPath getLocation() {
		if (location == null) {
			location = computeLocation(getBaseLocation(), qualifier);
		}
		return location;
	}

	@Override
	protected IEclipsePreferences getLoadLevel() {
		// Without a qualifier there is no load level and nothing is read from disk for this node.
		if (loadLevel == null) {
			if (qualifier == null) {
				return null;
			}
			// walk up the tree until hitting the level corresponding to this
			// kind of scope
			IEclipsePreferences node = this;
			// Walks up segmentCount - 2 parents; for a path with four segments, that is two steps
			// up to the qualifier node.
			for (int i = 2; i < segmentCount; i++) {
				node = (IEclipsePreferences) node.parent();
			}
			loadLevel = node;
		}
		return loadLevel;
	}

	protected void initializeChildren() {
		if (initialized || parent == null) {
			return;
		}
		try {
			// using a critical section to prevent nodes being added or removed while
			// cached preferences are being initialized.
			synchronized (this) {
				for (String n : computeChildren(getBaseLocation())) {
					addChild(n, null);
				}
			}
		} finally {
			initialized = true;
		}
	}

	@Override
	protected EclipsePreferences internalCreate(EclipsePreferences nodeParent, String nodeName, Object context) {
		return new VelratorUserPreferences(nodeParent, nodeName);
	}

}
