/*
 * Keeps one dev-assist registry per device family, each holding content merged from all stores and
 * reduced to the highest-versioned entry per key. getRegistry creates a family's registry on first
 * request and fills it on the calling thread. Later store change events are queued, and a
 * background job drains the queue, groups the events by family and rebuilds each affected family
 * through discoverAndUpdate. A rebuild discovers from every store, deduplicates, and swaps the new
 * collection into the registry in one assignment. Readers copy the current collection reference
 * under the registry lock, then filter and sort outside it.
 */
package com.velrator.cdt.ddsc.devassist.registry;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.apidescription.IDDSCApiDescription;
import com.velrator.cdt.ddsc.devassist.apidescription.IFspVersionRange;
import com.velrator.cdt.ddsc.devassist.calculation.IDDSCPeriphCalculation;
import com.velrator.cdt.ddsc.devassist.codetemplate.IDDSCCodeTemplate;
import com.velrator.cdt.ddsc.devassist.internal.DDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCDevAssistCollection;
import com.velrator.cdt.ddsc.devassist.store.IDDSCDevAssistStore;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IUniqueElement;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.UniqueLinkedBlockingQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class DDSCDevAssistRegistryManager implements IDDSCDevAssistStore.ISynDevAssistStoreListener {
	
	/**
	 * Key of a queued change event. Equality and hash cover both the store and the family id, so
	 * two events for the same pair give equal keys.
	 */
	static class StoreFamilyPair {
		private final IDDSCDevAssistStore fStore;
		private final String fFamilyId;
		public StoreFamilyPair(IDDSCDevAssistStore store, String familyId) {
			this.fStore = store;
			this.fFamilyId = familyId;
		}
		@Override
		public int hashCode() {
			return Objects.hash(fStore, fFamilyId);
		}
		
		@Override
		public boolean equals(Object obj) {
			if ( this == obj ) {
				return true;
			}
			if ( obj instanceof StoreFamilyPair ) {
				StoreFamilyPair other = (StoreFamilyPair)obj;
				if ( Objects.equals(this.fFamilyId, other.fFamilyId)
						&&
						Objects.equals(this.fStore, other.fStore)
						) {
					return true;
				}
				return false;
			}
			return false;
		}
		public String getFamilyId() {
			return fFamilyId;
		}
		public IDDSCDevAssistStore getStore() {
			return fStore;
		}
	}
	
	/**
	 * Wraps a store and family pair for the queue and exposes it as the element key through
	 * getKey.
	 */
	private static class QueueElement implements IUniqueElement<StoreFamilyPair>{
		private StoreFamilyPair storeFamilyPair;

		public QueueElement(IDDSCDevAssistStore store, String familyId) {
			this.storeFamilyPair = new StoreFamilyPair(store, familyId);
		}

		public IDDSCDevAssistStore getStore() {
			return this.storeFamilyPair.getStore();
		}

		public String getFamilyId() {
			return this.storeFamilyPair.getFamilyId();
		}

		@Override
		public StoreFamilyPair getKey() {
			return this.storeFamilyPair;
		}
	}
	
	private class DiscovererJob extends Job
	{

		public DiscovererJob() {
			super("Dev Assist content discoverer");
		}

		/**
		 * Collects the changed stores per family from the queue, then rebuilds each family once,
		 * however many events named it.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			SubMonitor subMonitor = SubMonitor.convert(monitor);
			
			Map<String, Set<IDDSCDevAssistStore>> storeMap = new HashMap<>();
			// The loop ends as soon as isEmpty reports the queue empty; events put after that wait
			// for the next run of the job.
			while ( !fQueue.isEmpty() ) {
				QueueElement elem;
				try {
					// On interruption, the flag is restored and the job returns cancelled, so the
					// families gathered so far are not rebuilt in this run.
					elem = fQueue.get();
				} catch (InterruptedException e) {
					DDSCDevAssistPlugin.log(e);
					Thread.currentThread().interrupt();
					return Status.CANCEL_STATUS;
				}
				if( elem != null) {
					Set<IDDSCDevAssistStore> stores = storeMap.computeIfAbsent(elem.getFamilyId()
							, e -> new HashSet<>());
					stores.add(elem.getStore());
				}
			}
			
			for(Map.Entry<String, Set<IDDSCDevAssistStore>> entry : storeMap.entrySet()) {
				Set<IDDSCDevAssistStore> stores = entry.getValue();
				// All stores are added, so the family's content is rebuilt from every store.
				stores.addAll(fAllStores);
				String familyId = entry.getKey();
				discoverAndUpdate(stores, familyId, subMonitor);
			}
			
			return Status.OK_STATUS;
		}
		
	}
	
	/**
	 * Applies the filter, then sorts the survivors by FSP version range in descending order. The
	 * result is a new mutable list built from a stream, so the registry's own lists are not
	 * reordered.
	 */
	private static class ContentFilter<T extends IFspVersionRange, V extends IFspVersionFilter<T>> implements UnaryOperator<List<T>> {
		
		private final V fFilter;
		
		public ContentFilter( V filter) {
			this.fFilter = filter;
		}

		@Override
		public List<T> apply(List<T> contentIn) {
			return contentIn.stream().
					filter(fFilter).
					sorted(new FspVersionRangeComparator().reversed()).
					collect(Collectors.toCollection(ArrayList::new));
		}
		
	}

	private static class FspVersionRangeComparator implements Comparator<IFspVersionRange> {
		@Override
		public int compare(IFspVersionRange first, IFspVersionRange second) {
			int result = SemVersion.compareVersions(first.getMinFspVersion(), second.getMinFspVersion(), true);
			if ( result != 0 ) { return result; }
			return SemVersion.compareVersions(first.getMaxFspVersion(), second.getMaxFspVersion(), true);
		}
	}
	
	/**
	 * Holds the merged content of one family; the job rebuilds it from all stores, not from this
	 * registry's own content.
	 */
	private class DDSCDevAssistRegistry implements IDDSCDevAssistRegistry, IDDSCDevAssistStore {

		private final ListenerList<IDDSCDevAssistRegistryListener> fListeners = new ListenerList<>();
		private final String deviceFamilyId;
		/**
		 * Mirrors the emptiness of the collection given to the last setContent, so isEmpty reads
		 * this flag instead of asking the collection.
		 */
		private boolean fHaveContent = false;
		private IDDSCDevAssistCollection content = new DDSCDevAssistCollection();

		DDSCDevAssistRegistry(String deviceFamilyId) {
			this.deviceFamilyId = deviceFamilyId;
		}

		@Override
		public List<IDDSCApiDescription> getApiDescriptions(final IDDSCApiDescriptionFilter filter) {
			List<IDDSCApiDescription> apis;
			// The lock covers only the read of the collection reference. setContent replaces that
			// reference rather than altering the held collection, so filtering outside the lock
			// works on one fixed collection.
			synchronized (this) {
				apis = content.getApis();
			}
			return new ContentFilter<IDDSCApiDescription, IDDSCApiDescriptionFilter>(filter).apply(apis);
		}

		@Override
		public List<IDDSCCodeTemplate> getCodeTemplates(final IDDSCCodeTemplateFilter filter) {
			List<IDDSCCodeTemplate> templates;
			synchronized (this) {
				templates = content.getCodeTemplates();
			}
			return new ContentFilter<IDDSCCodeTemplate, IDDSCCodeTemplateFilter>(filter).apply(templates);
		}

		@Override
		public List<IDDSCPeriphCalculation> getCalculations(IDDSCPeriphCalculationFilter filter) {
			List<IDDSCPeriphCalculation> calculations;
			synchronized (this) {
				calculations = content.getCalculations();
			}
			return new ContentFilter<IDDSCPeriphCalculation, IDDSCPeriphCalculationFilter>(filter).apply(calculations);
		}

		/**
		 * Fires NOT_EMPTY only on the change from empty to non-empty. For example, an old empty
		 * collection and a new one with two templates fires once, while non-empty to non-empty, or
		 * non-empty to empty, fires nothing. The event goes out after the lock is released, so
		 * listeners run without holding it.
		 */
		public void setContent(IDDSCDevAssistCollection newContent) {
			boolean fireEventRequired = false;
			synchronized (this) {
				boolean haveContentNew = !newContent.isEmpty();
				boolean haveContentOld = !content.isEmpty();
				this.content = newContent;
				this.fHaveContent = haveContentNew;
				fireEventRequired = haveContentNew && !haveContentOld;
			}

			if (fireEventRequired) {
				fireEvent(() -> DDSCDevAssistRegistryEventType.NOT_EMPTY);
			}
		}

		@Override
		public void addListener(IDDSCDevAssistRegistryListener listener) {
			this.fListeners.add(listener);
		}

		@Override
		public void removeListener(IDDSCDevAssistRegistryListener listener) {
			this.fListeners.remove(listener);
		}

		@Override
		public IDDSCDevAssistCollection discover(String familyId, IProgressMonitor monitor) {
			SubMonitor.convert(monitor);

			synchronized ( this ) {
				if ( this.deviceFamilyId == null ) {
					new IDDSCDevAssistCollection() {
						@Override
						public List<IDDSCApiDescription> getApis() {
							return Collections.emptyList();
						}

						@Override
						public List<IDDSCCodeTemplate> getCodeTemplates() {
							return Collections.emptyList();
						}

						@Override
						public List<IDDSCPeriphCalculation> getCalculations() {
							return Collections.emptyList();
						}

						@Override
						public boolean isEmpty() {
							return true;
						}
					};
				}
				return this.content;
			}
		}

		/**
		 * Store listeners are not kept, so this registry never notifies anyone of store changes.
		 */
		@Override
		public void addListener(IDDSCDevAssistStore.ISynDevAssistStoreListener listener) {
			//NOP
		}

		@Override
		public void removeListener(IDDSCDevAssistStore.ISynDevAssistStoreListener listener) {
			//NOP
		}
		
		private void fireEvent( IDDSCDevAssistRegistryEvent event ) {
			
			// Eclipse ListenerList iterates over a snapshot, so listeners may be added or removed
			// during this loop.
			for( IDDSCDevAssistRegistryListener listener : fListeners ) {
				listener.registryChanged(event);
			}
		}
		
		@Override
		public boolean isEmpty() {
			return !this.fHaveContent;
		}

	}
	
	/**
	 * Keeps one template per id, the one with the largest getVersion. With versions 1, 3 and 2 for
	 * one id, 3 is kept; on a tie, the earlier one in the list wins. Every group gets at least one
	 * template when created, so get never meets an empty result.
	 */
	private static class CodeTemplateDeduplicator implements UnaryOperator<List<IDDSCCodeTemplate>>
	{
		
		@Override
		public List<IDDSCCodeTemplate> apply(final List<IDDSCCodeTemplate> templates){

			Map<String, List<IDDSCCodeTemplate>> map = new HashMap<>();
			for(IDDSCCodeTemplate template : templates) {
				map.computeIfAbsent(template.getId(), id -> new ArrayList<>()).add(template);
			}

			return map.values().stream().map(
					l ->
						 l.stream().collect(Collectors.maxBy((a,b) -> a.getVersion()- b.getVersion())).get()
				).collect(Collectors.toList());
		}
	}
	
	/**
	 * Same rule as for templates: for each id, the calculation with the largest getVersion
	 * survives.
	 */
	private static class CalculationDeduplicator implements UnaryOperator<List<IDDSCPeriphCalculation>>
	{
			@Override
			public List<IDDSCPeriphCalculation> apply(final List<IDDSCPeriphCalculation> calculations){
				Map<String, List<IDDSCPeriphCalculation>> map = new HashMap<>();
				for(IDDSCPeriphCalculation calc : calculations) {
					map.computeIfAbsent(calc.getId(), id -> new ArrayList<>()).add(calc);
				}

				return map.values().stream().map(
						l ->
							 l.stream().collect(Collectors.maxBy((a,b) -> a.getVersion()- b.getVersion())).get()
					).collect(Collectors.toList());
			}
	}
	
	/**
	 * Groups descriptions by module id, then by minimum and maximum FSP version text, keeping the
	 * highest getVersion in each group. Two descriptions of one module with different ranges both
	 * survive, while two with the same range reduce to one. Null versions group under a null key.
	 */
	private static class ApiDescriptionDeduplicator implements UnaryOperator<List<IDDSCApiDescription>>
	{

		@Override
		public List<IDDSCApiDescription> apply(final List<IDDSCApiDescription> descriptions){
			
			Map<String, Map<String, Map<String, List<IDDSCApiDescription>>>> map = new HashMap<>();
			for(IDDSCApiDescription api : descriptions) {
				map.computeIfAbsent(api.getModuleId(), m -> new HashMap<>()).
				computeIfAbsent(toStringOrNull(api.getMinFspVersion()), vmin -> new HashMap<>()).
				computeIfAbsent(toStringOrNull(api.getMaxFspVersion()), vmax -> new ArrayList<>()).
				add(api);
			}
			
			return map.values().stream().flatMap( byMin -> byMin.values().stream()).flatMap( byMax -> byMax.values().stream()).map(
					l ->
						 l.stream().collect(Collectors.maxBy((a,b) -> a.getVersion()- b.getVersion())).get()
				).collect(Collectors.toList());
		}
		
		private static String toStringOrNull(SemVersion version) {
			if ( version == null ) {
				return null;
			}
			return version.toString();
		}
	}
	
	/**
	 * Gathers content from each store for one family. API descriptions are bucketed by module id,
	 * and templates and calculations by their id. LinkedHashMap keeps the buckets in first-seen
	 * order across stores.
	 */
	private static class Discoverer {
		
		private Map<String, Map<String, List<IDDSCApiDescription>>> fApiDescriptionsMap = new LinkedHashMap<>();
		private Map<String, Map<String, List<IDDSCCodeTemplate>>> fTemplatesMap = new LinkedHashMap<>();//map<familyId,map< templateId, templates>>
		private Map<String, Map<String, List<IDDSCPeriphCalculation>>> fCalculationsMap = new LinkedHashMap<>();
		
		public Discoverer(Collection<IDDSCDevAssistStore> stores, String deviceFamilyId, IProgressMonitor monitor) {
			// Each store gets one unit of work; with no stores the family maps stay absent and the
			// getters return empty maps.
			SubMonitor subMonitor = SubMonitor.convert(monitor, stores.size());
			
			for (IDDSCDevAssistStore store : stores) {
				SubMonitor iterationMonitor = subMonitor.split(1);
				IDDSCDevAssistCollection discoResult = store.discover(deviceFamilyId, iterationMonitor);
				
				Map<String, List<IDDSCApiDescription>> fApiDescriptions = fApiDescriptionsMap.computeIfAbsent(deviceFamilyId, d -> new LinkedHashMap<>());
				Map<String, List<IDDSCCodeTemplate>> fTemplates = fTemplatesMap.computeIfAbsent(deviceFamilyId, d -> new LinkedHashMap<>());
				Map<String, List<IDDSCPeriphCalculation>> fCalculations = fCalculationsMap.computeIfAbsent(deviceFamilyId, d -> new LinkedHashMap<>());
				
				for (IDDSCApiDescription description : discoResult.getApis()) {
					fApiDescriptions.computeIfAbsent(description.getModuleId(), d -> new ArrayList<>()).add(description);
				}
				for (IDDSCCodeTemplate template : discoResult.getCodeTemplates()) {
					fTemplates.computeIfAbsent(template.getId(), t -> new ArrayList<>()).add(template);
				}
				for (IDDSCPeriphCalculation calculation : discoResult.getCalculations()) {
					fCalculations.computeIfAbsent(calculation.getId(), t -> new ArrayList<>()).add(calculation);
				}
			}

		}

		public Map<String, List<IDDSCApiDescription>> getApiDescriptions(String deviceFamilyId){
			return fApiDescriptionsMap.getOrDefault(deviceFamilyId, Collections.emptyMap());
		}

		public Map<String, List<IDDSCCodeTemplate>> getCodeTemplates(String deviceFamilyId){
			return fTemplatesMap.getOrDefault(deviceFamilyId, Collections.emptyMap());
		}

		public Map<String, List<IDDSCPeriphCalculation>> getCalculations(String deviceFamilyId) {
			return fCalculationsMap.getOrDefault(deviceFamilyId, Collections.emptyMap());
		}
	}

	private final List<IDDSCDevAssistStore> fAllStores;
	private final UniqueLinkedBlockingQueue<StoreFamilyPair, QueueElement> fQueue;
	private final DiscovererJob fDiscovererJob;
	/**
	 * Accessed only while holding the manager lock, by both the job thread and getRegistry.
	 */
	private Map<String, DDSCDevAssistRegistry> fRegistryMap = new HashMap<>();

	/**
	 * Copies the list, so later changes to the caller's list do not change the stores used, and
	 * registers the manager as a listener on each of them.
	 */
	public DDSCDevAssistRegistryManager(List<IDDSCDevAssistStore> stores) {
		this.fAllStores = new ArrayList<>(stores);
		this.fQueue = new UniqueLinkedBlockingQueue<>();
		this.fDiscovererJob = new DiscovererJob();
		for (IDDSCDevAssistStore store : this.fAllStores) {
			store.addListener(this);
		}
	}

	/**
	 * The first request for a family creates and stores its registry, then fills it from all
	 * stores on the calling thread while holding the manager lock. Later calls return the same
	 * instance.
	 */
	public synchronized IDDSCDevAssistRegistry getRegistry(String familyId) {

		DDSCDevAssistRegistry registry = fRegistryMap.get(familyId);
		if( registry == null ) {
			registry = new DDSCDevAssistRegistry(familyId);
			this.fRegistryMap.put(familyId, registry);
			
			discoverAndUpdate(fAllStores, familyId, new NullProgressMonitor());
		}
		return registry;
	}
	
	/**
	 * Returns a copy, so callers can keep or change it without affecting the manager's map.
	 */
	public synchronized Collection<IDDSCDevAssistRegistry> getRegistries(){
		List<IDDSCDevAssistRegistry> registries = new ArrayList<>();
		registries.addAll(this.fRegistryMap.values());
		return registries;
	}

	private void discoverAndUpdate(Collection<IDDSCDevAssistStore> stores, String familyId, IProgressMonitor monitor) {
		// Progress is split as 9 of 12 units for discovery and 1 unit for each of the three
		// deduplication passes.
		int discoveryWork = 9;
		int dedupApiWork = 1;
		int dedupTemplatesWork = 1;
		int dedupCalculationsWork = 1;
		int totalWork = discoveryWork + dedupApiWork + dedupTemplatesWork + dedupCalculationsWork;
		SubMonitor subMonitor = SubMonitor.convert(monitor, totalWork);
		
		// Discoverer spreads its 9 units evenly over the stores, one split per store.
		Discoverer discoverer = new Discoverer(stores, familyId, subMonitor.split(discoveryWork));
		
		subMonitor.split(dedupApiWork);
		// When no store was iterated, the family map is absent and an empty map is used.
		List<IDDSCApiDescription> descriptions = discoverer.getApiDescriptions(familyId).values().stream().map(new ApiDescriptionDeduplicator()).flatMap(Collection::stream).collect(Collectors.toList());
		
		subMonitor.split(dedupTemplatesWork);
		List<IDDSCCodeTemplate> templates = discoverer.getCodeTemplates(familyId).values().stream().map(new CodeTemplateDeduplicator()).flatMap(Collection::stream).collect(Collectors.toList());
		
		subMonitor.split(dedupCalculationsWork);
		List<IDDSCPeriphCalculation> calculations = discoverer.getCalculations(familyId).values().stream().
				map(new CalculationDeduplicator()).
				flatMap(Collection::stream).collect(Collectors.toList());
		DDSCDevAssistRegistry registry;
		// computeIfAbsent handles families that the job rebuilds before any getRegistry call by
		// creating their registry here.
		synchronized (this) {
			registry = fRegistryMap.computeIfAbsent(familyId, e -> new DDSCDevAssistRegistry(familyId));
		}
		// The new collection captures the three lists. Its getters hand out unmodifiable views,
		// and it counts as empty only when all three lists are empty.
		registry.setContent(new IDDSCDevAssistCollection() {

			@Override
			public boolean isEmpty() {
				if (templates.isEmpty() 
						&& calculations.isEmpty() 
						&& descriptions.isEmpty()) {
					return true;
				}
				return false;
			}

			@Override
			public List<IDDSCCodeTemplate> getCodeTemplates() {
				return Collections.unmodifiableList(templates);
			}

			@Override
			public List<IDDSCPeriphCalculation> getCalculations() {
				return Collections.unmodifiableList(calculations);
			}

			@Override
			public List<IDDSCApiDescription> getApis() {
				return Collections.unmodifiableList(descriptions);
			}

		});
	}

	@Override
	public void storeChanged(IDDSCDevAssistStore.ISynDevAssistStoreEvent event) {
		fQueue.put(new QueueElement(event.getStore(), event.getFamilyId()));
		this.fDiscovererJob.schedule();
	}

}
