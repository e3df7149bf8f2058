package com.velrator.cdt.managedbuild.ui.internal.devicemigration.generator;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.PgFileContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

public class DeviceMigrationFileCalculator<T extends IProjectGenerationModel> implements IProjectGenerationFileCalculator<T> {

	private PgFileContentProvider.@NonNull IPgFileNode fRootNode;

	@NonNullByDefault
	private static class WrapperPgFile implements IPGFile {

		private IPGFile fWrapped;
		private IPath fDestPath;

		public WrapperPgFile(IPGFile wrap, IPath newPath) {
			fWrapped = wrap;
			fDestPath = newPath;
		}


		@Override
		public IPath getDestPath() {
			return fDestPath;
		}

		/* (non-Javadoc)
		 * @see com.velrator.cdt.build.core.projectgenerator.IPGFile#getLoaderString()
		 */
		@Override
		public String getLoaderString() {
			return fWrapped.getLoaderString();
		}

	}

	/**
	 * As an unselected file is not added we only need to parse files and adds for selected nodes.
	 * @param rootNode
	 */
	public DeviceMigrationFileCalculator(PgFileContentProvider.@NonNull IPgFileNode rootNode) {

		fRootNode = rootNode;
	}

	@Override
	public IPGFile[] calculateFiles(T fPgModel) {

		// Starting from the empty path makes every destination relative to the project root.
		List<@NonNull IPGFile> files = getAllChildren(fRootNode, assertIsNotNull(Path.EMPTY));
		return assertIsNotNull(files.toArray(new IPGFile[0]));
	}

	private static <V> @NonNull V assertIsNotNull(V object) {
		Assert.isNotNull(object);
		return object;
	}

	protected @NonNull ArrayList<@NonNull IPGFile> getAllChildren(PgFileContentProvider.@NonNull IPgFileNode node, @NonNull IPath parentPath) {
		ArrayList<@NonNull IPGFile> pgFiles = new ArrayList<>();

		IPath nodePath;
		if(node.getName() != null) {
			// A node with a null name adds no path segment, so a root without a name does not show
			// up in destinations.
			nodePath = parentPath.addTrailingSeparator().append(node.getName());
		}
		else{
			nodePath = parentPath;
		}

		for(PgFileContentProvider.IPgFileNode childNode : node.getChildren()) {

			// Leaves are kept only while selected, and the selection is read each time this runs,
			// so a later change in selection alters the result.
			if(childNode instanceof PgFileContentProvider.PgFileLeafNode) {
				// always recalc the selection status for permissive calc
				if(childNode.isSelected()) {
					// add it to the calculated set (but overwrite it's dest path with its calculated path at the time
					// this make up for the fact that we might have moved file/dir nodes in our list currently so we need to overwrite them
					pgFiles.add(new WrapperPgFile(((PgFileContentProvider.PgFileLeafNode)childNode).getFile(), assertIsNotNull(nodePath.addTrailingSeparator().append(childNode.getName()))));
				}
			} else if(childNode != null) {
				// Any non-leaf node is recursed into whether or not it is selected; only leaves
				// are filtered by selection.
				pgFiles.addAll(getAllChildren(childNode, assertIsNotNull(nodePath)));
			}

		}

		return pgFiles;
	}

	@Override
	public IPath[] getGeneratedSourceDirectories(T fPgModel) {
		// none
		return new IPath[] {};
	}

}
