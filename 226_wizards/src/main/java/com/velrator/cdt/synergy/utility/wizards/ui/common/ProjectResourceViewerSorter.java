package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.resource.ISynergyResource;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/** A default viewer sorter that will sort resources of the same type alphabetically, with resources of
 *  type 2 first. Otherwise, the default sorting will be used. */
public class ProjectResourceViewerSorter extends ViewerSorter {

	/**
	 * Same-type resources sort by name, ignoring case; type 2 comes before every other type.
	 */
	@Override
	public int compare(Viewer viewer, Object objectElement1, Object objectElement2) {
		
		//If we have two resources...		
		if(objectElement1 instanceof ISynergyResource && objectElement2 instanceof ISynergyResource){
								
			ISynergyResource synergyResource1 = (ISynergyResource) objectElement1;
			ISynergyResource synergyResource2 = (ISynergyResource) objectElement2;
			
			//See if they are the same type....
			if(synergyResource1.getType() == synergyResource2.getType()){
				//Alphabetical sort them.
				return synergyResource1.getName().compareToIgnoreCase(synergyResource2.getName());
			}else{
				//We have different types of resources...
				//Resources of type 2 go to the top.
				if(synergyResource1.getType() == 2) {
					return -1;
				}
				
				if(synergyResource2.getType() == 2) {
					return 1;
				}
			
			}
			
			// Two different types where neither is 2 fall back to the default ViewerSorter order.
			return super.compare(viewer, objectElement1, objectElement2);
			
		}else{
			return super.compare(viewer, objectElement1, objectElement2);			
		}
		
	}

}
