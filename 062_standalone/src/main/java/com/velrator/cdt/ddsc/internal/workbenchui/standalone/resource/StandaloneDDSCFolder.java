/*
 * Marks a container as a folder by passing type 2 to the container base. findDescendantMember
 * looks up intermediate path segments with exactly this type.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFolder;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;

import org.eclipse.core.runtime.IPath;

public class StandaloneDDSCFolder extends StandaloneDDSCContainer implements IDDSCFolder {

	public StandaloneDDSCFolder(IPath resourcePath, String displayRelativePath, IDDSCResource parent) {
		super(resourcePath, displayRelativePath, 2, parent);
	}

}
