package com.velrator.cdt.ddsc.devassist.provider;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * Handle group paths.
 *
 */
public class GroupPath {
	public final static char PATH_SEPARATOR = '|';
	
	private final String path;

	public static class Filter<E> {
		private final Function<E, String> groupGetter;
		private final GroupPath groupPath;
		/**
		 * Remembers subsegments already reported, so only the first element of each subgroup
		 * passes byGroup.
		 */
		private final Set<String> segments = new HashSet<>();
		
		public Filter(Function<E, String> groupGetter, String path) {
			this.groupGetter = groupGetter;
			this.groupPath = GroupPath.of(path);
		}
		
		/**
		 * Filter element by group path. Checks if the elements group path is in the
		 * group path of the top group node, including all levels below it, but not lower
		 * groups, since they will be displayed differently. 
		 *
		 * This method is stateful, since it keeps track of subgroups that have been considered
		 * already and were used to return true. It will not return true after the subgroup
		 * has been considered already. A different {@link Filter} instance uses a separate
		 * "memory" of the same groups and same group containment logic.
		 *
		 * @param element
		 * @return true if the item is leaf, and if it is contained in one of the subgroups of
		 * the group selected in the upper group view.
		 */
		public boolean byGroup(E element) {
			String group = groupGetter.apply(element);
			if (group == null || !groupPath.contains(group)) {
				return false;
			}
			if (groupPath.containsDirectly(group)) {
				return true;
			}
			String segment = groupPath.getContainingSubsegment(group);
			// Set.add returns false for a repeated subsegment, giving one entry per subgroup.
			return segments.add(segment);
		}
		
		public boolean isElementContained(E element) {
			String group = groupGetter.apply(element);
			if (group == null || !groupPath.contains(group)) {
				return false;
			}
			return groupPath.containsDirectly(group);
		}
		
		public String getContainingSubsegment(E element) {
			String group = groupGetter.apply(element);
			if (group == null || !groupPath.contains(group)) {
				return "";
			}
			// An empty string means the element is directly in the group or not in it at all.
			return groupPath.containsDirectly(group) ? "" : groupPath.getContainingSubsegment(group);
		}
	}
	
	private GroupPath(String path) {
		this.path = (path == null ? "" : path);
	}

	/**
	 * Create and return GroupPath.
	 *
	 * @param path the group path, null is treated as the empty path.
	 * @return the groupPath
	 */
	public static GroupPath of(String path) {
		return new GroupPath(path);
	}
	
	/**
	 * Test if elementGroup denotes same path or sub path.
	 *
	 * An empty group path contains all group paths. And a group path is contained in itself, but that
	 * default group is considered separately. {@link Filter} and {@link #containsDirectly(String)}
	 * can tell if the elementGroup denotes the default group.
	 *
	 * @param elementGroup
	 * @return true if the elementGroup has the same group path or a subtree of this filters group path.
	 */
	public boolean contains(String elementGroup) {
		if (path.isEmpty()) {
			return true;
		}
		elementGroup = (elementGroup == null ? "" : elementGroup);
		if (elementGroup.equals(path) ||
				elementGroup.startsWith(path + PATH_SEPARATOR)) {
			return true;
		}
		return false;
	}

	public boolean containsDirectly(String elementGroup) {
		if (elementGroup == null || elementGroup.isEmpty()) {
			return path.isEmpty();
		} else {
			return path.equals(elementGroup);
		}
	}

	/**
	 * For path "a", "a|b" is a direct subgroup, while "a|b|c" and "a" itself are not. With an
	 * empty path, any group without '|' is a direct subgroup.
	 */
	public boolean hasDirectSubGroup(String otherGroupPath) {
		if (otherGroupPath == null || otherGroupPath.isEmpty()) {
			return path.isEmpty(); // The empty group is a direct subgroup of the empty path only.
		}
		if (path.isEmpty()) {
			// No proper path/separator to truncate -> root path
			return otherGroupPath.indexOf(PATH_SEPARATOR) < 0;
		} else {
			if (!contains(otherGroupPath)) {
				return false;
			}

			return otherGroupPath.length() > path.length()
					&& otherGroupPath.indexOf(PATH_SEPARATOR, path.length() + 1) < 0 && otherGroupPath.charAt(path.length()) == PATH_SEPARATOR;
		}
	}

	/**
	 * Get the group path segment directly below path that is or contains the elementGroup.
	 *
	 * It is expected that {@link Filter} is used before calling this method, so that
	 * elementGroup is known to be contained in path.
	 *
	 * @param elementGroup
	 * @return the first segment of elementGroup below path, or null if elementGroup is not
	 * below a non-empty path.
	 */
	public String getContainingSubsegment(String elementGroup) {
		if (path.isEmpty()) {
			// With an empty path, "x|y" yields "x"; a null elementGroup would throw here.
			return firstSegmentOf(elementGroup);
		} else if (elementGroup != null && elementGroup.startsWith(path + PATH_SEPARATOR)) {
			// For path "a" and group "a|b|c", this strips "a|" and the method returns "b".
			elementGroup = elementGroup.substring(path.length() + 1);
			return firstSegmentOf(elementGroup);
		} else {
			return null;
		}
	}
	
	public static String firstSegmentOf(String elementGroup) {
		int index = elementGroup.indexOf(PATH_SEPARATOR);
		if (index < 0) {
			index = elementGroup.length();
		}
		return elementGroup.substring(0, index);
	}
	
	public static String lastSegmentOf(String groupPath) {
		int index = groupPath.lastIndexOf(PATH_SEPARATOR);
		return groupPath.substring(index + 1);
	}

}
