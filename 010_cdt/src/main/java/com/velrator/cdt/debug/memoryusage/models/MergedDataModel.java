/*
 * Compares a current memory map data model against a saved snapshot and turns each category
 * (sections, object files, symbols, vectors, cross references, modules) into one list of
 * ElementEntry rows marked as added, deleted, unchanged or changed field by field. The constructor
 * fills every category by calling the public getters, and each getter re-reads both models, runs
 * the generic compareLists with category-specific keys, stores the result in its field and returns
 * a copy. Entries are read reflectively: each declared field is turned into a name/value pair
 * through its matching get method, and both exact matching and per-field diffs work on those text
 * values. getModuleEntries also records whether each side has module entries, which
 * isInvalidProjectTypeForCompare reads.
 */
package com.velrator.cdt.debug.memoryusage.models;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.MemoryUsageView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILog;

public class MergedDataModel {
	/**
	 * Vector "noAddress" values are parsed in base 16 when sorting, so "1A" sorts as 26, after
	 * "9".
	 */
	private static final int HEX_RADIX = 16;
	/**
	 * Used both as the tab name stored on each entry and as a case label in sortResult;
	 * getVectorEntries passes the literal "Vector", which must stay equal to this constant for the
	 * hex sort to apply.
	 */
	private static final String VECTOR_TAB = "Vector"; //$NON-NLS-1$
	private static final String XREF_TAB = "Cross References"; //$NON-NLS-1$
	/**
	 * The snapshot is always passed to compareLists as listA (old side) and the current model as
	 * listB (new side).
	 */
	private IMapDataModel snapshotDataModel;
	private IMapDataModel currentDataModel;

	/**
	 * Each list holds the result of the last successful comparison and stays null until its getter
	 * runs with both models present.
	 */
	private List<ElementEntry> sections;
	private List<ElementEntry> objects;
	private List<ElementEntry> symbols;
	private List<ElementEntry> vectors;
	private List<ElementEntry> crossReferences;
	private List<ElementEntry> modules;
	/**
	 * True when that side has no module entries (null model or empty list); set only by
	 * getModuleEntries.
	 */
	private boolean isExecutableProject, isExecutableSnapshot;
	private String toolchainId;

	/**
	 * currentDataModel must not be null, because the toolchain id is read from it before any null
	 * check; a null snapshot leaves every category empty and marks the snapshot as having no
	 * modules.
	 */
	public MergedDataModel(IMapDataModel currentDataModel, IMapDataModel snapshotDataModel) {
		this.snapshotDataModel = snapshotDataModel;
		this.currentDataModel = currentDataModel;
		// Read before getCrossReferenceEntries runs, which picks its keys and sort order from this
		// id.
		this.toolchainId = currentDataModel.getShortToolchainId();
		
		// Each getter also assigns its own field, so after this line the field holds the returned
		// copy.
		sections =getSectionEntries();
		objects = getObjectEntries();
		symbols = getSymbolEntries();
		vectors = getVectorEntries();
		crossReferences = getCrossReferenceEntries();
		modules = getModuleEntries();
	}
	/**
	 * A null list from either model counts as empty, but if a whole model is null no comparison
	 * runs and the previously stored list (or an empty one) is returned; the result is a new
	 * ArrayList, so callers cannot change the field's list.
	 */
	public List<ElementEntry> getSectionEntries() {
		List<ISectionEntry> currentSection = null, snapshotSection = null;
		if (currentDataModel != null) {
			currentSection = null == currentDataModel.getSectionEntries() ? new ArrayList<>() : currentDataModel.getSectionEntries();
		}
		if (snapshotDataModel != null) {
			snapshotSection = null == snapshotDataModel.getSectionEntries() ? new ArrayList<>() : snapshotDataModel.getSectionEntries();
		}

		if (currentSection != null && snapshotSection != null) {
			sections = compareLists(snapshotSection, currentSection, false, ISectionEntry::getName,null, "Section", "name");//$NON-NLS-3$
		}
		return sections == null ? new ArrayList<>() : new ArrayList<>(sections);
	}
	 
	public List<ElementEntry> getObjectEntries() {
		List<ObjectFileEntry> currentObject = null, snapshotObject = null;
		if (currentDataModel != null) {
			currentObject = null == currentDataModel.getObjectEntries() ? new ArrayList<>() : currentDataModel.getObjectEntries();
		}
		if (snapshotDataModel != null) {
			snapshotObject = null == snapshotDataModel.getObjectEntries() ? new ArrayList<>() : snapshotDataModel.getObjectEntries();
		}

		if(currentObject != null && snapshotObject != null) {
			// The section name is the secondary key, so an object file appearing in several
			// sections is paired section by section instead of in list order.
			objects = compareLists(snapshotObject, currentObject, false, ObjectFileEntry::getFileName, ObjectFileEntry::getSectionName, "Object","fileName");//$NON-NLS-3$
		}
		return objects == null ? new ArrayList<>() : new ArrayList<>(objects);
	}

	public List<ElementEntry> getSymbolEntries() {
		List<SymbolEntry> currentSymbol = null, snapshotSymbol = null;
		if (currentDataModel != null) {
			currentSymbol = null == currentDataModel.getSymbolEntries() ? new ArrayList<>() : currentDataModel.getSymbolEntries();
		}
		if (snapshotDataModel != null) {
			snapshotSymbol = null == snapshotDataModel.getSymbolEntries() ? new ArrayList<>() : snapshotDataModel.getSymbolEntries();
		}

		if(currentSymbol != null && snapshotSymbol != null) {
			symbols = compareLists(snapshotSymbol, currentSymbol, false, SymbolEntry::getSymbolName,null, "Symbol","symbolName");//$NON-NLS-3$
		}
		return symbols == null ? new ArrayList<>() : new ArrayList<>(symbols);
	}

	public List<ElementEntry> getVectorEntries() {
		List<VectorEntry> currentVector = null, snapshotVector = null;
		if (currentDataModel != null) {
			currentVector = null == currentDataModel.getVectorEntries() ? new ArrayList<>() : currentDataModel.getVectorEntries();
		}
		if (snapshotDataModel != null) {
			snapshotVector = null == snapshotDataModel.getVectorEntries() ? new ArrayList<>() : snapshotDataModel.getVectorEntries();
		}

		if(currentVector != null && snapshotVector != null) {
			vectors = compareLists(snapshotVector, currentVector, false, VectorEntry::getNoAddress,null, "Vector", "noAddress");//$NON-NLS-3$
		}
		return vectors == null ? new ArrayList<>() : new ArrayList<>(vectors);
	}

	public List<ElementEntry> getCrossReferenceEntries() {
		List<CrossReferenceEntry> currentCrossReference = null, snapshotCrossReference = null;
		if (currentDataModel != null) {
			currentCrossReference = null == currentDataModel.getCrossReferenceEntries() ? new ArrayList<>() : currentDataModel.getCrossReferenceEntries();
		}
		if (snapshotDataModel != null) {
			snapshotCrossReference = null == snapshotDataModel.getCrossReferenceEntries() ? new ArrayList<>() : snapshotDataModel.getCrossReferenceEntries();
		}

		ProjectUtils projectUtils = ProjectUtils.getInstance();
		if(currentCrossReference != null && snapshotCrossReference != null) {
			// For these toolchains entries are paired in list order within one symbol and sorted
			// by symbol then "file"; otherwise they are paired by location and sorted by symbol
			// then "location".
			if (projectUtils.isGccToolchain(toolchainId) || projectUtils.isGnuArmToolchain(toolchainId) || projectUtils.isLLVMToolchain(toolchainId)) {
				crossReferences = compareLists(snapshotCrossReference, currentCrossReference, true, CrossReferenceEntry::getSymbol,null, XREF_TAB, "symbol");//$NON-NLS-3$
			} else {
				crossReferences = compareLists(snapshotCrossReference, currentCrossReference, false, CrossReferenceEntry::getSymbol, CrossReferenceEntry::getLocation, XREF_TAB, "symbol");//$NON-NLS-3$
			}
		}
		return crossReferences == null ? new ArrayList<>() : new ArrayList<>(crossReferences);
	}

	public List<ElementEntry> getModuleEntries() {
		List<ModuleEntry> currentModule = null, snapshotModule = null;
		if (currentDataModel != null) {
			currentModule = null == currentDataModel.getModuleEntries() ? new ArrayList<>() : currentDataModel.getModuleEntries();
		}
		if (snapshotDataModel != null) {
			snapshotModule = null == snapshotDataModel.getModuleEntries() ? new ArrayList<>() : snapshotDataModel.getModuleEntries();
		}

		if(currentModule != null && snapshotModule != null) {
			modules = compareLists(snapshotModule, currentModule, false, ModuleEntry::getModule,null, "Module", "module");//$NON-NLS-3$
		}
		// Set even when no comparison ran, so a null snapshot model makes isExecutableSnapshot
		// true.
		isExecutableProject = currentModule == null || currentModule.isEmpty();
		isExecutableSnapshot = snapshotModule == null || snapshotModule.isEmpty();
		return modules == null ? new ArrayList<>() : new ArrayList<>(modules);
	}

	/**
	 * Classifies in four passes: keys only in listB become ADD, keys only in listA become DELETE,
	 * pairs whose every field value matches become NO_CHANGE, and the remaining entries are paired
	 * by key (and by the optional second key) and diffed field by field. keyName is the sort key
	 * looked up in each entry's tab data map and is spelled like a declared field name, matching
	 * the names given to Data in getDataFromObject.
	 */
	private static <T> List<ElementEntry> compareLists(List<T> listA,List<T> listB, boolean useGetFileXRef, Function<T, String> getCompareKey1, Function<T, String> getCompareKey2, String tabName, String keyName) {
		List<ElementEntry> results = new ArrayList<>();
		List<T> listA1 = new ArrayList<>();
		List<T> listB1 = new ArrayList<>();
		// Key sets for the first two passes; duplicates collapse, so a key seen once on one side
		// and three times on the other still counts as shared.
		Set<String> keyDataA = listA.stream().map(getCompareKey1).collect(Collectors.toSet());
		Set<String> keyDataB = listB.stream().map(getCompareKey1).collect(Collectors.toSet());

		for (T objB : listB) {
			String keyB = getCompareKey1.apply(objB);
			if (!keyDataA.contains(keyB)) {
				List<Data> listData = getDataFromObject(objB);
				results.add(new ElementEntry(tabName, listData, EntryColor.ADD));
			} else {
				listB1.add(objB);
			}
		}

		for (T objA : listA) {
			String keyA = getCompareKey1.apply(objA);
			if (!keyDataB.contains(keyA)) {
				List<Data> listData = getDataFromObject(objA);
				results.add(new ElementEntry(tabName, listData, EntryColor.DELETE));
			} else {
				listA1.add(objA);
			}
		}

		List<T> toRemoveA = new ArrayList<>();
		List<T> toRemoveB = new ArrayList<>();
		for (T objA : listA1) {
			for (T objB : listB1) {
				// The identity check lets each current entry be consumed once: with two identical
				// snapshot symbols and one current one, the first pairs as NO_CHANGE and the
				// second stays for the later pass, where it ends up DELETE.
				if (toRemoveB.stream().noneMatch(paired -> paired == objB) && compareObjectsByFields(objA, objB)) {
					List<Data> listData = getDataFromObject(objA);
					results.add(new ElementEntry(tabName, listData, EntryColor.NO_CHANGE));
					toRemoveA.add(objA);
					toRemoveB.add(objB);
					break;
				}
			}
		}

		listA1.removeAll(toRemoveA);
		listB1.removeAll(toRemoveB);

		// Leftovers share a key with the other side but differ in some field; they are grouped by
		// key so that only entries with the same key are paired.
		if (!listA1.isEmpty() || !listB1.isEmpty()) {
			Set<String> names = new HashSet<>();
			listA1.forEach(obj -> names.add(getCompareKey1.apply(obj)));
			listB1.forEach(obj -> names.add(getCompareKey1.apply(obj)));

			for (String name : names) {
				List<T> matchingListA = filterByName(listA1, name, getCompareKey1);
				List<T> matchingListB = filterByName(listB1, name, getCompareKey1);
				results.addAll(processMatchingLists(matchingListA, matchingListB, tabName, getCompareKey2));
			}
		}
		results = sortResult(tabName, results, keyName, useGetFileXRef);
		return results;
	}

	private static <T> List<T> filterByName(List<T> list, String name, Function<T, String> getCompareKey) {
		return list.stream().filter(obj -> name.equals(getCompareKey.apply(obj))).collect(Collectors.toList());
	}

	/**
	 * Pairs entries that share the first key. For each current entry, a snapshot entry with the
	 * same second key is preferred, otherwise the first remaining snapshot entry is taken.
	 * Example: snapshot "a.o" in .text and .data against current "a.o" in .text and .bss gives
	 * .text paired with .text, then .bss paired with .data. Unpaired snapshot entries become
	 * DELETE and unpaired current entries become ADD. Both lists are changed in place.
	 */
	private static <T> List<ElementEntry> processMatchingLists(List<T> listA, List<T> listB, String tabName,Function<T, String> getCompareKey2) {
		List<ElementEntry> results = new ArrayList<>();

		for (Iterator<T> iteratorB = listB.iterator(); iteratorB.hasNext();) {
			T objB = iteratorB.next();
			boolean matched = false;

			if (getCompareKey2 != null) {
				for (Iterator<T> iteratorA = listA.iterator(); iteratorA.hasNext();) {
					T objA = iteratorA.next();
					if (getCompareKey2.apply(objA).equals(getCompareKey2.apply(objB))) {
						results.add(compareObjects(objA, objB, tabName));
						iteratorA.remove();
						iteratorB.remove();
						matched = true;
						break;
					}
				}
			}

			// Without a second key (or with no match for it), pairing falls back to list order.
			if (!matched && !listA.isEmpty()) {
				T objA = listA.remove(0);
				results.add(compareObjects(objA, objB, tabName));
				iteratorB.remove();
			}
		}

		for (T objA : listA) {
			results.add(compareObjects(objA, null, tabName));
		}

		for (T objB : listB) {
			results.add(compareObjects(null, objB, tabName));
		}
		return results;
	}

	private static List<ElementEntry> sortResult(String tabName, List<ElementEntry> results, String keyName,
			boolean useGetFileXRef) {

		switch (tabName) {
		case VECTOR_TAB:
			// Keys are compared as numbers, so "A" (10) comes after "9"; the other tabs compare
			// text.
			results.sort(Comparator.comparingInt(entry -> Integer.parseInt(
					entry.getTabDataMap().get(keyName).getPropertyValue(), MergedDataModel.HEX_RADIX)));
			break;
		case XREF_TAB:
			results = sortCrossRefTab(results, useGetFileXRef, keyName);
			break;
		case "Object": //$NON-NLS-1$
			// Object rows are sorted by file name, and rows for the same file are ordered by start
			// address text.
			results.sort(Comparator
					.comparing((ElementEntry entry) -> entry.getTabDataMap().get(keyName).getPropertyValue(),
							Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(
							entry -> entry.getTabDataMap().get("startAddress").getPropertyValue(), //$NON-NLS-1$
							Comparator.nullsFirst(Comparator.naturalOrder())));
			break;
		default:
			results.sort(Comparator.comparing(
					entry -> entry.getTabDataMap().get(keyName).getPropertyValue(),
					Comparator.nullsFirst(Comparator.naturalOrder())));
		}

		return results;
	}

	private static List<ElementEntry> sortCrossRefTab(List<ElementEntry> results, boolean useGetFileXRef,
			String keyName) {
		if (useGetFileXRef) {
			results.sort(Comparator
					.comparing((ElementEntry entry) -> entry.getTabDataMap().get(keyName).getPropertyValue(),
							Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(entry -> entry.getTabDataMap().get("file").getPropertyValue(), //$NON-NLS-1$
							Comparator.nullsFirst(Comparator.naturalOrder())));
		} else {
			results.sort(Comparator
					.comparing((ElementEntry entry) -> entry.getTabDataMap().get(keyName).getPropertyValue(),
							Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(entry -> entry.getTabDataMap().get("location").getPropertyValue(), //$NON-NLS-1$
							Comparator.nullsFirst(Comparator.naturalOrder())));
		}
		return results;
	}

	/**
	 * Equal only if every declared field of objB has the same getter text as the field of that
	 * name in objA. Only fields declared on the runtime class itself are checked, not inherited
	 * ones.
	 */
	private static <T>  boolean compareObjectsByFields(T objA, T objB) {
		Map<String, String> mapA = new HashMap<>();

		for (Field field : objA.getClass().getDeclaredFields()) {
			mapA.put(field.getName(), getValue(objA, field));
		}

		for (Field field : objB.getClass().getDeclaredFields()) {
			String nameB = field.getName();
			String valueB = getValue(objB, field);
			if (!valueB.equals(mapA.get(nameB))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A null side yields a whole-row ADD or DELETE; two entries yield a row whose colour comes
	 * from the per-field Data.
	 */
	private static <T> ElementEntry compareObjects(T objA, T objB, String tabName) {
		if (objA == null) {
			List<Data> listData = getDataFromObject(objB);
			return new ElementEntry(tabName, listData, EntryColor.ADD);
		} else if (objB == null) {
			List<Data> listData = getDataFromObject(objA);
			return new ElementEntry(tabName, listData, EntryColor.DELETE);
		} else {
			List<Data> listData = getChangeData(objA, objB);
			return new ElementEntry(tabName, listData);
		}
	}

	/**
	 * One Data per declared field, named after the field and valued through getValue, in the order
	 * getDeclaredFields returns.
	 */
	private static List<Data> getDataFromObject(Object obj) {
		List<Data> listData = new ArrayList<>();

		for (Field field : obj.getClass().getDeclaredFields()) {
			String dataName = field.getName();
			String dataValue = getValue(obj, field);
			listData.add(new Data(dataName, dataValue));
		}
		return listData;
	}

	private static List<Data> getChangeData(Object objA, Object objB) {
		List<Data> listData = new ArrayList<>();

		// objB is read using objA's fields, which works because getValue looks up the getter by
		// the field name on the object's own class.
		for (Field field : objA.getClass().getDeclaredFields()) {
			String dataName = field.getName();
			EntryColor color = compare(getValue(objA, field), getValue(objB, field));
			String dataValue = getDataValue(objA, objB, field, color);
			listData.add(new Data(dataName, dataValue, color));
		}
		return listData;
	}

	/**
	 * Example for CHANGE: snapshot "0x100" and current "0x120" give "0x100 || 0x120", snapshot
	 * value first.
	 */
	private static String getDataValue(Object objA, Object objB, Field field, EntryColor color) {
		switch (color) {
		case ADD:
			return getValue(objB, field);
		case DELETE:
		case NO_CHANGE:
			return getValue(objA, field);
		default:
			return getValue(objA, field) + " || " + getValue(objB, field); //$NON-NLS-1$
		}
	}

	/**
	 * Maps a field to the text of its get method: field "fileName" calls getFileName(). The
	 * no-data text stands in for a null object, a null result, a getter that is not found or a
	 * failed call. Only methods declared on the object's own class are searched, so an inherited
	 * getter or an "is" getter is not found.
	 */
	private static String getValue(Object obj, Field field) {
		if (obj == null || field == null) {
			return LocalMessages.MapView_noDataText;
		}
		// A section flagged with an unknown address shows the no-data text for both address fields
		// instead of the stored numbers.
		if(obj instanceof SectionEntry && ("startAddress".equalsIgnoreCase(field.getName()) || "endAddress".equalsIgnoreCase(field.getName()))) {//$NON-NLS-1$
		   boolean isUnkownAddress = ((SectionEntry)obj).isUnkownAddress();
		   if ( isUnkownAddress ) {
			   return LocalMessages.MapView_noDataText;
		   }
		}

		try {
			String getterMethodName = "get" + field.getName().substring(0, 1).toUpperCase(Locale.ENGLISH) //$NON-NLS-1$
					+ field.getName().substring(1);
			Method getterMethod = Arrays.stream(obj.getClass().getDeclaredMethods())
					.filter(method -> method.getName().equals(getterMethodName))
					.findFirst()
					.orElse(null);

			if (getterMethod != null) {
				Object ret = getterMethod.invoke(obj);
				return ret == null ? LocalMessages.MapView_noDataText : ret.toString();
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			// The error is logged and the no-data text is returned, so one bad getter does not
			// stop the comparison.
			ILog.of(MemoryUsageView.class).error("Error invoking getter method or accessing field" + field.getName(), e);
		}
		return LocalMessages.MapView_noDataText;
	}

	/**
	 * In this class the arguments are getValue results, which are Strings, so the Number checks
	 * never apply and the outcome is NO_CHANGE for equal text and CHANGE otherwise.
	 */
	private static EntryColor compare(Object objA, Object objB) {
		if (objA == null && objB == null) {
			return EntryColor.NO_CHANGE;
		} else if (objA == null) {
			// A missing value compared with numeric zero counts as unchanged, so null against 0 is
			// not reported as ADD.
			return isZero(objB) ? EntryColor.NO_CHANGE : EntryColor.ADD;
		} else if (objB == null) {
			return isZero(objA) ? EntryColor.NO_CHANGE : EntryColor.DELETE;
		} else if (!areNumbersEqual(objA, objB) && !objA.equals(objB)) {
			return EntryColor.CHANGE;
		} else {
			return EntryColor.NO_CHANGE;
		}
	}

	private static boolean isZero(Object obj) {
		// Uses longValue, so 0.5 truncates to 0 and counts as zero.
		if (obj instanceof Number && ((Number) obj).longValue() == 0) {
			return true;
		}
		return false;
	}

	private static boolean areNumbersEqual(Object objA, Object objB) {
		// Compares truncated long values, so Integer 3 and Long 3 count as equal even though
		// equals would return false.
		if (objA instanceof Number && objB instanceof Number
				&& ((Number) objA).longValue() == ((Number) objB).longValue()) {
			return true;
		}
		return false;
	}

	/**
	 * True when exactly one side has no module entries, for example a current model with modules
	 * against an empty snapshot; it relies on getModuleEntries having run, which the constructor
	 * ensures.
	 */
	public boolean isInvalidProjectTypeForCompare() {
		return isExecutableProject ^ isExecutableSnapshot;
	}
}
