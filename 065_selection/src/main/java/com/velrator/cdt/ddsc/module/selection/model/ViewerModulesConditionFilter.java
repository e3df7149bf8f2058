package com.velrator.cdt.ddsc.module.selection.model;

import com.velrator.cdt.ddsc.internal.packs.model.ModulesConditionFilter;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class is implementation of ViewerFilter used to remove component based on the <code>ViewerModulesConditionFilter</code>
 * mode of Module or Pack Configurator.
 */
public class ViewerModulesConditionFilter extends ViewerFilter {

	/**
	 * A null callback or evaluator turns condition filtering off.
	 */
	IComponentsFilterCallback callback = null;

	/**
	 * Constructor for the ViewerModulesConditionFilter class.
	 * 
	 * @param callback An IComponentsFilterCallback used to filer module nodes based on condition expressions.
	 */
	public ViewerModulesConditionFilter(IComponentsFilterCallback callback) {
		
		this.callback = callback;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		boolean filteredIn = true;

		if (element instanceof ModuleNode) {

			ModuleNode node = (ModuleNode) element;

			if (node.isComponent()) {

				// A component's data is passed on without a null check, so evaluation depends on
				// the behavior of ModulesConditionFilter.
				ModuleDetails module = (ModuleDetails) node.getData();

				// evaluate only if both the callback and the evaluator exists.
				// If not, it is filtered in.
				if (callback != null && callback.getConditionsEvaluator() != null) {

					filteredIn = ModulesConditionFilter.isFilteredIn(module, callback.getConditionsEvaluator());

				} else {

					filteredIn = true;
				}

			} else if (node.isFolder()) {

				// A folder is shown only when a descendant component passes the conditions.
				filteredIn = containsOneOrMoreUnfilteredChildren(node);
			}
		}

		return filteredIn;
	}

	/**
	 * Recursively check any child module node to determine if there is at least one unfiltered node. 
	 * @param nodeFolder a folder node to check for components.
	 * @return true if there is at least one child that is not filtered.
	 */
	private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder) {

		boolean containsUnfilteredChildren = false;

		List<ModuleNode> listChildNodes = nodeFolder.getChildren();

		if (listChildNodes != null && !listChildNodes.isEmpty()) {

			Iterator<ModuleNode> itChildNodes = listChildNodes.listIterator();

			while (itChildNodes.hasNext() && !containsUnfilteredChildren) {

				ModuleNode node = itChildNodes.next();

				if (node.isComponent()) {

					// evaluate only if both the callback and the evaluator exists.
					// If not, it is counted as an unfiltered child.
					if (callback != null && callback.getConditionsEvaluator() != null) {

						if (node.getData() != null) {

							ModuleDetails module = (ModuleDetails) node.getData();

							containsUnfilteredChildren = ModulesConditionFilter.isFilteredIn(module, callback.getConditionsEvaluator());
						}
					} else {

						containsUnfilteredChildren = true;
					}

				} else if (node.isFolder()) {

					if (containsOneOrMoreUnfilteredChildren(node)) {

						containsUnfilteredChildren = true;
					}
				}
			}
		}

		return containsUnfilteredChildren;
	}
}
