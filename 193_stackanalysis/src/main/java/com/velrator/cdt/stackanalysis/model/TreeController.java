package com.velrator.cdt.stackanalysis.model;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Trees controller class
 * <p>
 * Simplify child tree item processing, bottom line tree item processing, the
 * next tree item processing.
 * </p>
 */
public class TreeController {
	/** Instance */
	private static TreeController instance = null;

	// Flag for child tree item
	private boolean hasChildItem = false;

	// Parent tree item
	private TreeItem parentItem = null;

	// Next tree item
	private TreeItem nextItem = null;

	// Prev tree item
	private TreeItem prevItem = null;

	// Next brother tree item
	private TreeItem nextBrotherItem = null;

	// Parent trees list
	private ArrayList<TreeItem> parentTreeItems = null;

	// child tree items list
	private ArrayList<TreeItem> childTreeItems = null;

	// Tree item located at the bottom line
	private TreeItem bottomItem = null;

	/**
	 * Get instance
	 * 
	 * @return instance
	 */
	public static TreeController getInstance() {

		if (instance == null) {
			instance = new TreeController();
		}
		return instance;
	}

	/**
	 * Get tree item next to the specified tree item
	 * 
	 * @param item Tree item
	 * @return Tree item next to the specified tree item
	 */
	private TreeItem getNextItem(TreeItem item) {
		TreeItem nextItem = null;

		if (item != null && !item.isDisposed()) {
			// If the specified tree item has no child, look for the next brother of it or of its ancestors.
			if (item.getItemCount() <= 0) {
				TreeItem currentItem = item;

				TreeItem parentItem = currentItem.getParentItem();

				// The walk stops at the top-level item, which has no parent item, so top-level
				// siblings are never returned.
				while (parentItem != null && !parentItem.isDisposed()) {
					// Get the index of the specified tree item on the parent.
					// If the tree item is not last in the brother trees, return the next brother tree
					// item.
					int index = parentItem.indexOf(currentItem);
					if (index != -1 && index < parentItem.getItemCount() - 1) {
						nextItem = parentItem.getItem(index + 1);
						return nextItem;
					}
					currentItem = parentItem;
					parentItem = currentItem.getParentItem();
				}
			} else {
				// Return the head tree item of the child tree items.
				nextItem = item.getItem(0);
			}
		}
		return nextItem;
	}

	/**
	 * Get tree item next to the specified tree item
	 * 
	 * @param item        Tree item
	 * @param inUIThread  Whether the orders are executed in UI thread
	 * @return Tree item that is following the specified tree item
	 */
	public TreeItem getNextItem(final TreeItem item, boolean inUIThread) {

		this.nextItem = null;
		if (item != null) {

			if (inUIThread) {
				// Get next tree item in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						nextItem = getNextItem(item);
					}
				});
			} else {
				nextItem = getNextItem(item);
			}
		}
		return nextItem;
	}

	/**
	 * Get tree item next to have same parent of the specified tree item
	 * 
	 * @param item Tree item
	 * @return Tree item that is next to have the same parent as the specified tree
	 *         item
	 */
	private TreeItem getNextBrotherItem(TreeItem item) {

		TreeItem nextBrotherItem = null;

		if (item != null) {

			TreeItem currentItem = item;

			TreeItem parentItem = item.getParentItem();

			// Unlike getNextItem, this never descends into children and does not check for
			// disposed items.
			while (parentItem != null) {

				// Get the index of the specified tree item on the parent.
				// If the tree item is not last in the brother trees, return the next brother
				// tree item.
				int index = parentItem.indexOf(currentItem);
				if (index != -1 && index < parentItem.getItemCount() - 1) {
					nextBrotherItem = parentItem.getItem(index + 1);
					return nextBrotherItem;
				}
				currentItem = parentItem;
				parentItem = currentItem.getParentItem();
			}
		}
		return nextBrotherItem;
	}

	/**
	 * Get tree item next to have the same parent of the specified tree item
	 * 
	 * @param item        Tree item
	 * @param inUIThread  Whether the orders are executed in UI thread
	 * @return Tree item that is next to have the same parent as the specified tree
	 *         item
	 */
	public TreeItem getNextBrotherItem(final TreeItem item, boolean inUIThread) {

		this.nextBrotherItem = null;
		if (item != null) {

			if (inUIThread) {
				// Get next brother tree item in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						nextBrotherItem = getNextBrotherItem(item);
					}
				});
			} else {
				nextBrotherItem = getNextBrotherItem(item);
			}
		}
		return nextBrotherItem;
	}

	/**
	 * Get tree item previous to the specified tree item
	 * 
	 * @param item: Tree item
	 * @return Tree item previous to the specified tree item
	 */
	private TreeItem getPrevItem(TreeItem item) {
		TreeItem prevItem = null;

		if (item != null && !item.isDisposed()) {

			TreeItem parentNode = item.getParentItem();
			// A top-level item has no parent item here, so it always yields null, even when a
			// sibling comes before it.
			if (parentNode != null) {

				// Get the index of the specified tree item on the parent.
				int index = parentNode.indexOf(item);
				// Return the previous brother tree item.
				if (index > 0) {
					// The item before this one in display order is the deepest last descendant of
					// the previous sibling, or that sibling itself if it has no children.
					prevItem = parentNode.getItem(index - 1);

					// Return the last child tree item.
					TreeItem lastChildItem = getLastChildItem(prevItem);
					if (lastChildItem != null) {
						prevItem = lastChildItem;
					}
				} else {
					// Return the parent tree item.
					prevItem = parentNode;
				}
			}
		}
		return prevItem;
	}

	/**
	 * Get tree item previous to the specified tree item
	 * 
	 * @param item        Tree item
	 * @param inUIThread  Whether the orders are executed in UI thread
	 * @return Tree item previous to the specified tree item
	 */
	public TreeItem getPrevItem(final TreeItem item, boolean inUIThread) {
		this.prevItem = null;

		if (item != null) {

			if (inUIThread) {
				// Get previous tree item in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						prevItem = getPrevItem(item);
					}
				});
			} else {
				prevItem = getPrevItem(item);
			}
		}
		return prevItem;
	}

	/**
	 * Get the last child tree item of the specified tree item
	 * 
	 * @param item Tree item
	 * @return Last child tree item of the specified tree item
	 */
	private TreeItem getLastChildItem(TreeItem item) {

		TreeItem childItem = null;

		// If the specified has the child item, return the child item.
		if (item.getItemCount() > 0) {

			// Get the last child tree item.
			childItem = item.getItem(item.getItemCount() - 1);

			// Get the child tree item of the last child tree item.
			while (childItem != null) {

				// Each recursion already goes all the way down, so the loop ends after one step;
				// the result is the deepest last descendant.
				TreeItem temp = getLastChildItem(childItem);
				if (temp == null) {
					break;
				}
				childItem = temp;
			}
		}
		return childItem;
	}

	/**
	 * Get the lowest tree item of the specified tree
	 * <p>
	 * Detect the bottom line child tree item and return it.
	 * </p>
	 * 
	 * @param rootTreeItem Root tree item
	 * @return Tree item located at the lowest line
	 */
	private TreeItem getBottomTreeItem(TreeItem rootTreeItem) {

		TreeItem bottomItem = null;
		TreeItem lastItem = rootTreeItem;

		while (lastItem != null && !lastItem.isDisposed()) {

			bottomItem = lastItem;

			int itemCount = lastItem.getItemCount();
			if (itemCount > 0) {
				lastItem = lastItem.getItem(itemCount - 1);
			} else {
				break;
			}
		}
		return bottomItem;
	}

	/**
	 * Get the lowest tree item of the specified tree
	 * 
	 * @param rootTreeItem: Root tree item
	 * @return Tree item located at the lowest line
	 */
	public TreeItem getBottomTreeItem(final TreeItem rootTreeItem, boolean inUIThread) {
		this.bottomItem = null;

		if (rootTreeItem != null) {

			if (inUIThread) {
				// Get the bottom tree item in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						bottomItem = getBottomTreeItem(rootTreeItem);
					}
				});
			} else {
				// Get the bottom tree item in current thread
				bottomItem = getBottomTreeItem(rootTreeItem);
			}
		}
		return bottomItem;
	}

	/**
	 * Get the list of the parent tree items of the tree
	 * <p>
	 * Return the list of the tree items of the parent tree of the specified tree
	 * item. If you specify the child tree item, the root tree item will be the head
	 * and the parent tree item will be in the order of parent tree item following
	 * the head in the list.
	 * </p>
	 * 
	 * @param item Tree item
	 * @return List of the tree items of the parent tree
	 */
	private ArrayList<TreeItem> getParentTreeItems(TreeItem item) {

		ArrayList<TreeItem> parentTreeItems = new ArrayList<TreeItem>();

		TreeItem currentItem = item;

		while (currentItem != null) {

			// Ancestors are inserted at the front, so the list runs from the root down to the item
			// itself, which is included last.
			parentTreeItems.add(0, currentItem);
			currentItem = currentItem.getParentItem();
		}
		return parentTreeItems;
	}

	/**
	 * Get the list of the tree items of the parent tree
	 * 
	 * @param item Tree item
	 * @return List of the tree items of the parent tree
	 */
	public ArrayList<TreeItem> getParentTreeItems(final TreeItem item, boolean inUIThread) {

		// For a null item the shared field is not reset, so the list from the previous call is
		// returned, or null if there was none.
		if (item != null) {

			if (inUIThread) {
				// Get the parent tree item list in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						parentTreeItems = getParentTreeItems(item);
					}
				});
			} else {
				// Get the parent tree item list in current thread
				parentTreeItems = getParentTreeItems(item);
			}
		}
		return parentTreeItems;
	}

	/**
	 * Get parent tree item of the specified tree item
	 * 
	 * @param item        Tree item
	 * @param inUIThread  Whether the orders are executed in UI thread
	 * @return Parent tree item of the specified tree item
	 */
	public TreeItem getParentTreeItem(final TreeItem item, boolean inUIThread) {
		parentItem = null;

		if (item != null && !item.isDisposed()) {

			if (inUIThread) {
				// Get parent tree item in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						if (!item.isDisposed()) {
							parentItem = item.getParentItem();
						}
					}
				});
			} else {
				parentItem = item.getParentItem();
			}
		}

		return parentItem;
	}

	/**
	 * Get the list of the child tree items of the specified tree item
	 * <p>
	 * Get all descendant tree items of the specified tree item.
	 * </p>
	 * 
	 * @param item Target tree item
	 * @return List of the descendant tree items
	 */
	private ArrayList<TreeItem> getChildTreeItems(TreeItem item) {
		ArrayList<TreeItem> childItems = new ArrayList<TreeItem>();

		if (item.getItemCount() > 0) {

			TreeItem[] items = item.getItems();

			for (TreeItem loopItem : items) {

				childItems.add(loopItem);
				// Depth-first pre-order, so each child is followed directly by all of its
				// descendants; the item itself is not included.
				childItems.addAll(getChildTreeItems(loopItem));
			}
		}
		return childItems;
	}

	/**
	 * Get the list of the lower child tree items of the root tree item on the
	 * specified tree
	 * 
	 * @param item       Root tree item
	 * @param inUIThread Whether the orders are executed in UI thread
	 * @return List of the current tree view items
	 */
	public ArrayList<TreeItem> getChildTreeItems(final TreeItem item, boolean inUIThread) {
		childTreeItems = new ArrayList<TreeItem>();

		if (item != null) {

			if (inUIThread) {
				// Get child tree items in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						childTreeItems = getChildTreeItems(item);
					}
				});

			} else {
				// Get child tree items in current thread
				childTreeItems = getChildTreeItems(item);
			}
		}
		return childTreeItems;
	}

	/**
	 * Return whether the specified tree item has the child tree item
	 * <p>
	 * Determine whether the specified tree item has the child tree item depending
	 * on whether the number of the child tree items is larger than 0.
	 * </p>
	 * 
	 * @param item Tree item
	 * @return true: If the specified tree item has the child tree item, false: If
	 *         the specified tree item does not have the child tree item.
	 */
	private boolean hasChildItem(TreeItem item) {

		hasChildItem = false;
		if (item != null) {
			if (item.getItemCount() > 0) {
				hasChildItem = true;
			}
		}
		return hasChildItem;
	}

	/**
	 * Return whether the specified tree item has the child tree item
	 * 
	 * @param item        Tree item
	 * @param inUIThread  Whether the orders are executed in UI thread
	 * @return true: If the specified tree item has the child tree item, false: If the specified tree item does not have the child tree item.
	 */
	public boolean hasChildItem(final TreeItem item, boolean inUIThread) {
		this.hasChildItem = false;

		if (item != null) {

			if (inUIThread) {
				// Get whether the tree item has the child tree item in UI thread
				Display.getDefault().syncExec(new Runnable() {

					public void run() {
						hasChildItem = hasChildItem(item);
					}
				});
			} else {
				// Get whether the tree item has the child tree item in current thread
				hasChildItem = hasChildItem(item);
			}
		}
		return hasChildItem;
	}

}
