/*
 * Builds a single registry of API descriptions and code templates gathered from a fixed list of
 * stores, and keeps it up to date. getRegistry builds the registry lazily and discovers every
 * store once. After that, each store change event queues that store and schedules a background
 * job, which drains the queue and rediscovers only the changed stores together with the registry's
 * current content. The job then deduplicates the results by version and swaps them in through
 * setContent. Both paths run discovery while holding the manager's monitor, so only one discovery
 * runs at a time, and registry listeners are told when the content goes from empty to non-empty.
 */
package com.velrator.cdt.synergy.devassist.registry;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.apidescription.ISspVersionRange;
import com.velrator.cdt.synergy.devassist.apidescription.ISynergyApiDescription;
import com.velrator.cdt.synergy.devassist.codetemplate.ISynergyCodeTemplate;
import com.velrator.cdt.synergy.devassist.store.ISynergyDevAssistStore;
import com.velrator.cdt.synergy.synergycommon.simpleutils.IUniqueElement;
import com.velrator.cdt.synergy.synergycommon.simpleutils.UniqueLinkedBlockingQueue;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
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

public class SynergyDevAssistRegistryManager 
implements ISynergyDevAssistStore.ISynDevAssistStoreListener 
{
    /**
     * Stores given at construction; the manager listens to each one, and createRegistry discovers
     * all of them for the first build.
     */
    private final List<ISynergyDevAssistStore>                          fAllStores;
    /**
     * Stores with pending change events, filled by storeChanged and drained by DiscovererJob.
     */
    private final UniqueLinkedBlockingQueue<ISynergyDevAssistStore, QueueElement> fQueue;
    private final DiscovererJob                                             fDiscovererJob;

    /**
     * Set once inside createRegistry under the manager's monitor and never replaced afterwards; it
     * is assigned before the first discovery because discoverAndUpdate writes into it.
     */
    private       SynergyDevAssistRegistry                              fRegistry;
    /**
     * Written after fRegistry, so a thread that reads true here also sees the assigned registry.
     */
    private volatile boolean                                              fRegistryReady;

    public SynergyDevAssistRegistryManager(List<ISynergyDevAssistStore> stores)
    {
        fAllStores     = new ArrayList<ISynergyDevAssistStore>(stores);
        fQueue         = new UniqueLinkedBlockingQueue<ISynergyDevAssistStore, QueueElement>();
        fDiscovererJob = new DiscovererJob();

        // Each store reports its changes back to storeChanged on this manager.
        for (ISynergyDevAssistStore item : fAllStores)
            item.addListener(this);
    }

    public ISynergyDevAssistRegistry getRegistry()
    {
        // Unsynchronised fast check. createRegistry checks again under the lock, so only one
        // registry is built. The flag is set only once the first discovery has finished, so no
        // caller gets a registry that is still being filled.
        if (!fRegistryReady)
            createRegistry();

        return fRegistry;
    }

    /**
     * Queue entry that wraps one store; getKey returns the store itself, so the store is the key
     * by which UniqueLinkedBlockingQueue identifies the entry.
     */
    private static class QueueElement implements IUniqueElement<ISynergyDevAssistStore>
    {
        private final ISynergyDevAssistStore fStore;

        public QueueElement(ISynergyDevAssistStore store) { fStore = store; }

        public ISynergyDevAssistStore getStore() { return fStore; }

        public ISynergyDevAssistStore getKey ()  { return getStore(); } 
    }

    private class DiscovererJob extends Job
    {
        public DiscovererJob()
        {
            super("Dev Assist content discoverer");
        }

        @Override
        protected IStatus run(IProgressMonitor monitor)
        {
            SubMonitor subMonitor = SubMonitor.convert(monitor);

            // A LinkedHashSet keeps each store only once even if it was queued several times, in
            // the order it was first taken.
            Set<ISynergyDevAssistStore> stores = new LinkedHashSet<ISynergyDevAssistStore>();

            QueueElement elem;
            // Takes every store queued so far; a store queued after this loop ends is handled by
            // the next run, which storeChanged schedules.
            while (!fQueue.isEmpty())
            {
                try
                {
                    elem = fQueue.get();
                }
                catch (InterruptedException e)
                {
                    // On interruption the interrupt flag is restored and the run ends cancelled
                    // without updating the registry.
                    SynergyDevAssistPlugin.log(e);
                    Thread.currentThread().interrupt();
                    return Status.CANCEL_STATUS;
                }

                if (elem != null)
                    stores.add(elem.getStore());
            }

            // Adds the registry itself as a store, so content found earlier is merged with the
            // changed stores instead of being replaced by them. The registry is created here if
            // needed, since events can arrive before getRegistry is ever called.
            synchronized (SynergyDevAssistRegistryManager.this)
            {
                createRegistry();
                stores.add(fRegistry); // Also process the content already held
                                       //  by our registry.
                discoverAndUpdate(stores, subMonitor);
            }

            return Status.OK_STATUS;
        }
    }

    /**
     * Keeps one API description per module id, minimum SSP version and maximum SSP version,
     * choosing the one with the highest getVersion. For example, two descriptions of module m with
     * a range from 1.0 to no maximum and versions 3 and 5 leave only version 5.
     */
    private static class ApiDescriptionDeduplicator 
    implements UnaryOperator<List<ISynergyApiDescription>>
    {
        @Override
        public List<ISynergyApiDescription> apply(List<ISynergyApiDescription> descriptions)
        {
            Map<String, Map<String, Map<String, List<ISynergyApiDescription>>>> map = new HashMap<String, Map<String, Map<String, List<ISynergyApiDescription>>>>();
            for (ISynergyApiDescription api : descriptions)
            {
                // Versions are keyed by their string form, and a null bound becomes a null key, so
                // open-ended ranges group together.
                map.computeIfAbsent(api.getModuleId(), m    -> new HashMap<String, Map<String, List<ISynergyApiDescription>>>())
                   .computeIfAbsent(toStringOrNull(api.getMinSspVersion()), vmin -> new HashMap<String, List<ISynergyApiDescription>>())
                   .computeIfAbsent(toStringOrNull(api.getMaxSspVersion()), vmax -> new ArrayList<ISynergyApiDescription>())
                   .add(api);
            }

            return map.values().stream().flatMap(m0 -> m0.values().stream())
                               .flatMap (m1 -> m1.values().stream())
                               .map     (l  -> l.stream().collect(Collectors.maxBy((a, b) -> a.getVersion() - b.getVersion())).get())
                               .collect (Collectors.toList());
        }

        private static String toStringOrNull(SynergyVersion version)
        {
            if (version == null)
                return null;

            return version.toString();
        }
    }

    /**
     * Keeps one code template per id, the one with the highest getVersion.
     */
    private static class CodeTemplateDeduplicator 
    implements UnaryOperator<List<ISynergyCodeTemplate>>
    {
        @Override
        public List<ISynergyCodeTemplate> apply(List<ISynergyCodeTemplate> templates)
        {
            Map<String, List<ISynergyCodeTemplate>> map = new HashMap<String, List<ISynergyCodeTemplate>>();
            for (ISynergyCodeTemplate template : templates)
            {
                map.computeIfAbsent(template.getId(), id -> new ArrayList<ISynergyCodeTemplate>())
                   .add(template);
            }

            return map.values().stream().map(l -> l.stream().collect(Collectors.maxBy((a, b) -> a.getVersion() - b.getVersion())).get())
                                        .collect(Collectors.toList());
        }
    }

    /**
     * Runs discover on each given store into fresh lists and groups the results, API descriptions
     * by module id and code templates by template id, with one unit of progress per store.
     */
    private static class Discoverer
    {
        private Map<String, List<ISynergyApiDescription>> fApiDescriptions = new HashMap<String, List<ISynergyApiDescription>>();
        private Map<String, List<ISynergyCodeTemplate  >> fTemplates       = new HashMap<String, List<ISynergyCodeTemplate  >>();

        public Discoverer(Collection<ISynergyDevAssistStore> stores, IProgressMonitor monitor)
        {
            SubMonitor subMonitor = SubMonitor.convert(monitor, stores.size());
            for (ISynergyDevAssistStore store : stores)
            {
                SubMonitor iterationMonitor = subMonitor.split(1);
                List<ISynergyApiDescription> descriptions = new ArrayList<ISynergyApiDescription>();
                List<ISynergyCodeTemplate  > templates    = new ArrayList<ISynergyCodeTemplate  >();
                store.discover(descriptions, templates, iterationMonitor);

                for (ISynergyApiDescription description : descriptions)
                    fApiDescriptions.computeIfAbsent(description.getModuleId(), d  -> new ArrayList<ISynergyApiDescription>())
                                    .add(description);

                for (ISynergyCodeTemplate template : templates)
                    fTemplates      .computeIfAbsent(template.getId(), t -> new ArrayList<ISynergyCodeTemplate  >())
                                    .add(template);
            }
        }

        public Map<String, List<ISynergyApiDescription>> getApiDescriptions() { return fApiDescriptions; }
        public Map<String, List<ISynergyCodeTemplate  >> getCodeTemplates()   { return fTemplates; }
    }

    /**
     * Applies the given filter as a predicate and collects the survivors into a new ArrayList on
     * each call, so callers can modify the returned list without touching the registry's content.
     */
    private static class ContentFilter<T extends ISspVersionRange, V extends ISspVersionFilter<T>> implements UnaryOperator<List<T>>
    {
        private final V fFilter;

        public ContentFilter(V filter) { fFilter = filter; }

        @Override
        public List<T> apply (List<T> contentIn)
        {
            return contentIn.stream()
                             .filter(fFilter)
                             .sorted(new SspVersionRangeComparator().reversed()) // In particular, we want a list
                                                                                 //  ordering that will cause more
                                                                                 //  recent versions (newer items,
                                                                                 //  higher version numbers) to 
                                                                                 //  appear at the beginning of
                                                                                 //  the list.
                             .collect(Collectors.toCollection(ArrayList::new));
        }
    }

    /**
     * Orders by minimum SSP version, and by maximum SSP version when the minimums compare equal.
     */
    private static class SspVersionRangeComparator implements Comparator<ISspVersionRange>
    {
        public int compare(ISspVersionRange a, ISspVersionRange b)
        {
            int result = SynergyVersion.compareVersions(a.getMinSspVersion(), b.getMinSspVersion(), true);
            if (result != 0)
                return result;

            return SynergyVersion.compareVersions(a.getMaxSspVersion(), b.getMaxSspVersion(), true);
        }
    }

    /**
     * The two content lists are replaced as whole lists and never modified in place, so readers
     * using the volatile fields get either the old content or the new content.
     */
    private class SynergyDevAssistRegistry implements ISynergyDevAssistRegistry, ISynergyDevAssistStore
    {
        private final ListenerList<ISynergyDevAssistRegistryListener> fListeners = new ListenerList<ISynergyDevAssistRegistryListener>(); 
        private volatile boolean fHaveContent = false;
        private volatile List<ISynergyApiDescription> fApiDescriptions  = Collections.emptyList();
        private volatile List<ISynergyCodeTemplate>   fCodeTemplates    = Collections.emptyList();

        @Override
        public List<ISynergyApiDescription> getApiDescriptions(ISynergyApiDescriptionFilter filter) 
        { return new ContentFilter<>(filter).apply(fApiDescriptions); }

        @Override
        public List<ISynergyCodeTemplate> getCodeTemplates(ISynergyCodeTemplateFilter filter) 
        { return new ContentFilter<>(filter).apply(fCodeTemplates); }

        public void setContent(List<ISynergyApiDescription> descriptions,
                               List<ISynergyCodeTemplate>   templates)
        {
            // The transition is judged from the old and new lists: going from 0 items to 1 fires
            // NOT_EMPTY, going from 1 to 2 does not, and emptying then refilling fires it again.
            final boolean haveContentNew = !descriptions.isEmpty() || !templates.isEmpty();
            final boolean haveContentOld = !fApiDescriptions.isEmpty() || !fCodeTemplates.isEmpty();
            
            fApiDescriptions  = descriptions;
            fCodeTemplates    = templates;
            fHaveContent      = haveContentNew;

            if (haveContentNew && !haveContentOld)
                fireEvent(() -> SynergyDevAssistRegistryEventType.NOT_EMPTY);
        }

        @Override
        public void addListener(ISynergyDevAssistRegistryListener listener) { fListeners.add(listener); }

        @Override
        public void removeListener(ISynergyDevAssistRegistryListener listener) { fListeners.remove(listener); }

        @Override
        public void discover(List<ISynergyApiDescription> apiDescriptions,
                             List<ISynergyCodeTemplate>   codeTemplates,
                             IProgressMonitor             monitor)
        {
            // Nothing is reported; the current lists are only copied into the caller's lists.
            SubMonitor.convert(monitor);

            apiDescriptions.addAll(fApiDescriptions);
            codeTemplates  .addAll(fCodeTemplates);
        }

        // The registry doesn't fire any store events, so it ignores any
        //  listeners attached through that interface:
        @Override
        public void addListener(ISynDevAssistStoreListener listener) { }

        @Override
        public void removeListener(ISynDevAssistStoreListener listener) { }

        private void fireEvent(ISynergyDevAssistRegistryEvent event)
        { for (ISynergyDevAssistRegistryListener listener : fListeners) listener.registryChanged(event); }

        public boolean isEmpty() { return !fHaveContent; }
    }

    /**
     * Builds the registry and fills it from every store on first use; later calls do nothing. The
     * monitor is reentrant, so DiscovererJob can call this while it already holds the monitor.
     */
    private void createRegistry()
    {
        synchronized(this)
        {
            if (fRegistry == null)
            {
                fRegistry = new SynergyDevAssistRegistry();
                discoverAndUpdate(fAllStores, new NullProgressMonitor());
                // Set only after the first discovery, which lets the unsynchronised check in
                // getRegistry skip the lock from then on.
                fRegistryReady = true;
            }
        }
    }

    /**
     * Discovers the given stores, collapses duplicates by version, and replaces the registry's
     * content with the result. Progress is split 9, 1 and 1 of 11 units between discovery and the
     * two deduplication passes.
     */
    private void discoverAndUpdate(Collection<ISynergyDevAssistStore> stores, IProgressMonitor monitor)
    {
        final int discoveryWork       =  9;
        final int dedupApiWork        =  1;
        final int dedupTemplatesWork  =  1;

        final int totalWork = discoveryWork + dedupApiWork + dedupTemplatesWork;

        SubMonitor subMonitor = SubMonitor.convert(monitor, totalWork);

        Discoverer discoverer;

        discoverer = new Discoverer(stores, subMonitor.split(discoveryWork));

        // The unused splits mark the unit for each deduplication pass and, as any split does,
        // check for cancellation.
        subMonitor.split(1);
        // Each map value already holds the descriptions of one module, so deduplication is applied
        // group by group and the results are flattened back into one list.
        List<ISynergyApiDescription> descriptions = discoverer.getApiDescriptions().values().stream()
                                                                                     .map (new ApiDescriptionDeduplicator())
                                                                                     .flatMap (l -> l.stream())
                                                                                     .collect (Collectors.toList());

        subMonitor.split(1);
        // Each value holds all the versions of one template id, so the deduplicator reduces it to
        // the single highest version.
        List<ISynergyCodeTemplate> templates = discoverer.getCodeTemplates().values().stream()
                                                                              .map (new CodeTemplateDeduplicator())
                                                                              .flatMap (l -> l.stream())
                                                                              .collect (Collectors.toList());

        fRegistry.setContent(descriptions, templates);
    }

    @Override
    public void storeChanged(ISynergyDevAssistStore.ISynDevAssistStoreEvent event) 
    { 
        // The store is queued before the job is scheduled, so the run will find it; if the job is
        // already running, schedule makes it run once more after it finishes, which picks up
        // stores queued too late for the current pass.
        fQueue.put(new QueueElement(event.getStore()));
        fDiscovererJob.schedule();
    }
}
