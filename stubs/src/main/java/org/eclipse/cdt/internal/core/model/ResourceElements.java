/* Stand-in for Eclipse CDT's model elements (org.eclipse.cdt.internal.core.model): C model elements over the
 * workspace's folders and files. A project's one source root is the project itself; its binaries are the files
 * in it that begin as ELF files do. */
package org.eclipse.cdt.internal.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CModelException;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.IBinaryContainer;
import org.eclipse.cdt.core.model.ICContainer;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ISourceRoot;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public final class ResourceElements {

	private ResourceElements() {
	}

	/**
	 * CDT builds source roots from the project's source entries; this stub always gives the one
	 * project root, so every folder in the project counts as source.
	 */
	public static ISourceRoot[] getSourceRoots(ICProject cProject) {
		return new ISourceRoot[] { new Folder(cProject.getProject(), cProject, cProject) };
	}

	public static IBinaryContainer getBinaryContainer(ICProject cProject) {
		return new BinaryContainer(cProject);
	}

	/** A workspace resource as an element of the C model. */
	static class Element implements ICElement {
		final IResource resource;
		private final ICElement parent;
		private final ICProject cProject;

		Element(IResource resource, ICElement parent, ICProject cProject) {
			this.resource = resource;
			this.parent = parent;
			this.cProject = cProject;
		}

		@Override
		public String getElementName() {
			return resource.getName();
		}

		@Override
		public IResource getResource() {
			return resource;
		}

		@Override
		public IResource getUnderlyingResource() {
			return resource;
		}

		@Override
		public ICProject getCProject() {
			return cProject;
		}

		@Override
		public ICElement getParent() {
			return parent;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(resource) ? adapter.cast(resource) : null;
		}

		@Override
		public String toString() {
			return getElementName();
		}
	}

	static class Folder extends Element implements ISourceRoot {
		Folder(IContainer folder, ICElement parent, ICProject cProject) {
			super(folder, parent, cProject);
		}

		@Override
		public ICContainer[] getCContainers() throws CModelException {
			List<ICContainer> folders = new ArrayList<>();
			for (ICElement child : getChildren()) {
				if (child instanceof ICContainer) {
					folders.add((ICContainer) child);
				}
			}
			return folders.toArray(new ICContainer[0]);
		}

		@Override
		public ICElement[] getChildren() throws CModelException {
			List<ICElement> children = new ArrayList<>();
			try {
				for (IResource member : ((IContainer) resource).members()) {
					children.add(member instanceof IContainer ? new Folder((IContainer) member, this, getCProject())
							: new Element(member, this, getCProject()));
				}
			} catch (CoreException e) {
				throw new CModelException(e);
			}
			return children.toArray(new ICElement[0]);
		}
	}

	static class Binary extends Element implements IBinary {
		Binary(IFile file, ICElement parent, ICProject cProject) {
			super(file, parent, cProject);
		}
	}

	static class BinaryContainer extends Element implements IBinaryContainer {
		BinaryContainer(ICProject cProject) {
			super(cProject.getProject(), cProject, cProject);
		}

		@Override
		public String getElementName() {
			return "Binaries"; //$NON-NLS-1$
		}

		@Override
		public IBinary[] getBinaries() throws CModelException {
			List<IBinary> binaries = new ArrayList<>();
			collect(new Folder(getCProject().getProject(), getCProject(), getCProject()), binaries);
			return binaries.toArray(new IBinary[0]);
		}

		private void collect(Folder folder, List<IBinary> binaries) throws CModelException {
			for (ICElement child : folder.getChildren()) {
				if (child instanceof Folder) {
					collect((Folder) child, binaries);
				} else if (child.getResource() instanceof IFile && isElf((IFile) child.getResource())) {
					binaries.add(new Binary((IFile) child.getResource(), folder, getCProject()));
				}
			}
		}

		/**
		 * CDT picks binaries with the project's configured binary parsers; this stub only checks
		 * for the four ELF magic bytes, so other executable formats are never listed.
		 */
		private static boolean isElf(IFile file) {
			if (file.getLocation() == null) {
				return false;
			}
			try (InputStream in = Files.newInputStream(file.getLocation().toFile().toPath())) {
				byte[] magic = in.readNBytes(4);
				return magic.length == 4 && magic[0] == 0x7f && magic[1] == 'E' && magic[2] == 'L' && magic[3] == 'F';
			} catch (IOException e) {
				return false;
			}
		}
	}
}
