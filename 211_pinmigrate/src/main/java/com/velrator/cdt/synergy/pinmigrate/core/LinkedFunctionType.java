/*
 * Models one node of a tree of function settings and resolves the values it leaves unset by
 * inheriting them from its ancestors. The public constructor copies a parsed function, records its
 * parent and matches it against the shared list of function definitions by reference name, so that
 * list must be set first. getFlattenedFunction builds a detached copy with inherited defaults
 * filled in, and getLeaves walks the child tree to collect flattened leaf functions. When a
 * definition names children to merge, several leaves are folded into one function whose
 * definition, addresses and signals are combined pairwise.
 */
package com.velrator.cdt.synergy.pinmigrate.core;

import com.velrator.cdt.synergy.pinmigrate.BundleUtils;
import com.velrator.cdt.synergy.pinmigrate.jaxb.Function;
import com.velrator.cdt.synergy.pinmigrate.jaxb.FunctionType;
import com.velrator.cdt.synergy.pinmigrate.jaxb.ModelType;
import com.velrator.cdt.synergy.pinmigrate.jaxb.ObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * A function type linked to its parent function and to its function definition.
 * Values a function does not define itself are resolved on demand from its parents.
 */
public class LinkedFunctionType extends FunctionType {

    /**
     * Unflattened parent node; null marks the root, which findRoot, getEffectiveChannel and
     * getFlattenedFunction use to stop climbing.
     */
    private LinkedFunctionType fParentFunction;
    /**
     * Definition matched by linkData, or assigned directly to merged and flattened copies; null
     * only on nodes built by the private constructor until a value is set.
     */
    private Function fFunctionDefinition;
    /**
     * One list shared by every instance, read by linkData on each public construction;
     * setFunctionDefinitions has to run before the first node is built, or the loop in linkData
     * has no list to read.
     */
    private static List<Function> fFunctionDefinitions;

    public static void setFunctionDefinitions(List<Function> functionDefinitions) {
        fFunctionDefinitions = functionDefinitions;
    }

    private LinkedFunctionType getParentFunction() {
        return fParentFunction;
    }

    /**
     * Copies the scalar settings of ft, then adds ft's own child and signal entries, so those
     * entries are the same objects in both. linkData runs last because it reads the copied
     * reference and, for a child, the parent's flattened values. It throws CoreException when no
     * definition matches.
     */
    public LinkedFunctionType(FunctionType ft, LinkedFunctionType parent) throws CoreException {
        super();
        fParentFunction = parent;
        setAddressOffset(ft.getAddressOffset());
        setBaseAddress(ft.getBaseAddress());
        setChannel(ft.getChannel());
        setClocks(ft.getClocks());
        setEvents(ft.getEvents());
        setFeatures(ft.getFeatures());
        setFunctionFref(ft.getFunctionFref());
        setInstanceName(ft.getInstanceName());
        setMemoryRegions(ft.getMemoryRegions());
        setMstp(ft.getMstp());
        setVersion(ft.getVersion());
        // Children keep their stored type, and getLeaves later descends only into entries that are
        // LinkedFunctionType.
        getFunction().addAll(ft.getFunction());
        getSignals().addAll(ft.getSignals());
        linkData();
    }

    /**
     * Builds an empty node that skips linkData, so getFlattenedFunction can fill in values without
     * looking up a definition.
     */
    private LinkedFunctionType(LinkedFunctionType parent) {
        super();
        fParentFunction = parent;
    }

    public Function getFunctionDefinition() {
        return fFunctionDefinition;
    }

    private void setFunctionDefinition(Function functionDefinition) {
        fFunctionDefinition = functionDefinition;
    }

    /**
     * Matches on the first definition whose name equals the effective reference, so a duplicate
     * name later in the list is never chosen.
     */
    private void linkData() throws CoreException {

        // A child without its own reference uses the one inherited through the flattened view. At
        // this point the child's definition is still null, so getFlattenedFunction falls back to
        // the parent's definition.
        String functionFref = getParentFunction() == null ? getFunctionFref() : getFlattenedFunction().getFunctionFref();
        for (Function functionDefinition : fFunctionDefinitions) {
            if (functionDefinition.getName().equals(functionFref)) {
                setFunctionDefinition(functionDefinition);
                return;
            }
        }
        throw new CoreException(new Status(Status.ERROR, BundleUtils.PLUGIN_ID,
        "Function '" + functionFref + "' not found"));

    }

    /**
     * Returns a new node holding this node's values, with each unset one taken from the fully
     * flattened parent. The recursion climbs to the root, which uses itself as its own parent.
     */
    public LinkedFunctionType getFlattenedFunction() {

        // Locate the parent function upon which to base the new function.
        // Defaults must inherit from parents which still have all their defaults.
        LinkedFunctionType parent = getParentFunction() == null ? this : getParentFunction().getFlattenedFunction();

        // Calculate the base address
        String newBaseAddress = getBaseAddress();
        // Base address rule: an explicit base wins; otherwise the offset is added to the parent's
        // base, for example parent "0x40000000" plus offset "0x100" gives "0x40000100". With no
        // offset the parent's base is copied. Integer.decode accepts 0x-prefixed hex or decimal.
        if (newBaseAddress == null) {
            if (getAddressOffset() != null) {
                newBaseAddress = String.format("0x%08X", Integer.decode(parent.getBaseAddress()) + Integer.decode(getAddressOffset()));
            } else {
                newBaseAddress = parent.getBaseAddress();
            }
        }

        // Determine the instance name.
        // If the function reference changes at this level, the parent instance name is not inherited.
        String flatInstanceName = getInstanceName();
        // An empty name is treated as unset. The parent's name is inherited only when this node
        // has no reference of its own or the same one as its parent, so a child of a different
        // function type does not take the parent's name.
        if (flatInstanceName == null || flatInstanceName.isEmpty()) {
            String functionFref = getFunctionFref();
            if (functionFref == null || functionFref.equals(parent.getFunctionFref())) {
                flatInstanceName = parent.getInstanceName();
            }
        }

        // Create a function object from which to start inheriting defaults
        LinkedFunctionType result = new LinkedFunctionType(getParentFunction());

        result.setBaseAddress(newBaseAddress);
        result.setChannel(getChannel() != null ? getChannel() : parent.getChannel());
        result.setClocks(getClocks() != null ? getClocks() : parent.getClocks());
        result.setEvents(getEvents() != null ? getEvents() : parent.getEvents());
        result.setFunctionDefinition(getFunctionDefinition() != null ? getFunctionDefinition() : parent.getFunctionDefinition());
        result.setFunctionFref(getFunctionFref() != null ? getFunctionFref() : parent.getFunctionFref());
        result.setInstanceName(flatInstanceName);
        // Memory regions are taken from this node only, with no fallback to the parent.
        result.setMemoryRegions(getMemoryRegions());
        result.setMstp(getMstp() != null ? getMstp() : parent.getMstp());
        result.setFeatures(getFeatures() != null ? getFeatures() : parent.getFeatures());
        result.setVersion(getVersion() != null ? getVersion() : parent.getVersion());
        // Signal lists are not inherited
        result.getSignals().addAll(getSignals());
        return result;

    }

    /**
     * With a definition, joins the name with the node's own channel, or "0" when it has none. For
     * example, instance "SCI" with channel 3 gives "SCI3", and with no channel gives "SCI0".
     */
    public String getModelId() {
        return getFunctionDefinition() != null ?
            getName() + (getChannel() != null ? getChannel().toString() : "0") : getFullId(false);
    }

    /**
     * The instance name wins over the definition name; with neither an instance name nor a
     * definition there is nothing to read a name from.
     */
    private String getName() {
        return (getInstanceName() != null ? getInstanceName() : getFunctionDefinition().getName());
    }

    public LinkedFunctionType findRoot() {
        return getParentFunction() == null ? this : getParentFunction().findRoot();
    }

    /**
     * With a pin-mapping channel template, {0} becomes the name, {1} and {2} the effective channel
     * (or "0"), and {3} is removed. For example, "{0}_CH{1}" with "uart" and channel 2 gives
     * "uart_CH2". Otherwise the result is the lowercased name plus any channel, such as "SCI" and
     * 1 giving "sci1".
     */
    public String getFullId(boolean usePinMappingId) {
        Long channel = getEffectiveChannel();
        if (usePinMappingId &&
            getFunctionDefinition() != null && getFunctionDefinition().getExport() != null && getFunctionDefinition().getExport().getPinmapping() != null) {
            String channelName = getFunctionDefinition().getExport().getPinmapping().getChannelname();
            if (channelName != null && !channelName.isEmpty()) {
                String channelVal = (channel == null ? "0" : channel.toString());
                return channelName.replace("{0}", getName()).replace("{1}", channelVal).replace("{2}", channelVal).replace("{3}", "");
            }
        }

        return channel != null ? getName().toLowerCase() + channel.toString() : getName().toLowerCase();
    }

    /**
     * Climbs the unflattened parents until a node with a channel is found, and returns null if
     * none up to the root has one.
     */
    private Long getEffectiveChannel() {
        if (getChannel() != null)
            return getChannel();

        if (getParentFunction() != null)
            return getParentFunction().getEffectiveChannel();

        return null;
    }

    /**
     * A childless node yields only its flattened self, in a fixed-size list. Otherwise the node's
     * own flattened form is kept only when every child names a reference that differs from this
     * node's flattened one. Then either the merge pass or the mutex pass collects leaves from the
     * children.
     */
    public List<LinkedFunctionType> getLeaves(boolean doMerging) throws CoreException {
        if (getFunction().isEmpty())
            return Arrays.asList(getFlattenedFunction());

        boolean functionFrefFound = true;
        List<LinkedFunctionType> result = new ArrayList<>();

        // A single child with a null reference, or one equal to this node's, means the children
        // refine this function rather than add new ones, so this node is left out.
        for (FunctionType functionType : getFunction()) {
            if (functionType.getFunctionFref() == null || functionType.getFunctionFref().equals(getFlattenedFunction().getFunctionFref())) {
                functionFrefFound = false;
                break;
            }
        }
        if (functionFrefFound) {
            result.add(getFlattenedFunction());
        }
        // The merge pass runs only when doMerging is true and this definition lists child names.
        // Its early return means the mutex pass below is skipped.
        String rootMergeChildren = getFunctionDefinition().getMergeChildren();
        if (rootMergeChildren != null && !rootMergeChildren.isEmpty() && doMerging && getFunction() != null) {
            // Names come from splitting on commas without trimming, so they must match leaf
            // references exactly.
            List<String> mergeNames = Arrays.asList(getFunctionDefinition().getMergeChildren().split(","));
            List<LinkedFunctionType> leaves = new ArrayList<>();
            for (FunctionType functionType : getFunction()) {
                if (functionType instanceof LinkedFunctionType) {
                    leaves.addAll(((LinkedFunctionType) functionType).getLeaves(doMerging));
                }
            }
            List<LinkedFunctionType> merged = new ArrayList<>();
            // Leaves named in the merge list are held back, and all others go straight into the
            // result. One held-back leaf is added unchanged, while two or more are combined into
            // one merged function placed after the other leaves.
            for (LinkedFunctionType leaf : leaves) {
                if (mergeNames.contains(leaf.getFunctionFref())) {
                    merged.add(leaf);
                } else {
                    result.add(leaf);
                }
            }
            if (!merged.isEmpty()) {
                if (1 == merged.size()) {
                    result.addAll(merged);
                } else {
                    result.add(mergeChildren(merged));
                }
            }
            return result;
        }
        

        // Children whose definition lists no mutex names contribute their leaves directly. For the
        // others, the leaves of their own children are gathered and each is added in order. The
        // child itself is not added on this path.
        for (FunctionType functionType : getFunction()) {
            if (functionType instanceof LinkedFunctionType) {
                String mutexChildrenCsv = ((LinkedFunctionType)functionType).getFunctionDefinition().getMutexChildren();
                if (mutexChildrenCsv == null || mutexChildrenCsv.isEmpty()) {
                    result.addAll(((LinkedFunctionType) functionType).getLeaves(doMerging));
                    continue;
                }
                List<String> mutexNames = Arrays.asList(mutexChildrenCsv.split(","));
                List<LinkedFunctionType> leaves = new ArrayList<>();
                for (FunctionType leafFunctionType : functionType.getFunction()) {
                    if (leafFunctionType instanceof LinkedFunctionType) {
                        leaves.addAll(((LinkedFunctionType) leafFunctionType).getLeaves(doMerging));
                    }
                }
                // For each leaf in the mutex list, this loop gathers the other leaves on the same
                // non-null channel whose reference is also in the list.
                for (LinkedFunctionType leaf : leaves) {
                    if (mutexNames.contains(leaf.getFunctionFref())) {
                        List<FunctionType> mutexedWith = new ArrayList<>();
                        for (LinkedFunctionType innerLeaf : leaves) {
                            if (!leaf.equals(innerLeaf)) {
                                if (leaf.getChannel() != null && leaf.getChannel().equals(innerLeaf.getChannel())) {
                                    if (mutexNames.contains(innerLeaf.getFunctionFref())) {
                                        mutexedWith.add(innerLeaf);
                                    }
                                }
                            }
                        }
                    }
                    result.add(leaf);
                }
            }
        }
        return result;
    }

    /**
     * Expects at least one child. It collects the children's definitions into one merged
     * definition and starts a new rename map. The merge order is this definition's comma-separated
     * merge list.
     */
    private LinkedFunctionType mergeChildren(List<LinkedFunctionType> children) throws CoreException {

        List<Function> functionDefinitions = new ArrayList<>();
        for (LinkedFunctionType functionType : children) {
            functionDefinitions.add(functionType.getFunctionDefinition());
        }
        Function mergedDefinition = LinkedFunctionType.mergeDefinitions(getFunctionDefinition(), functionDefinitions);
        Map<String, List<String>> signalRenames = new HashMap<>();
        // The first child is paired with a merge of all the rest.
        return mergeChildren(children.get(0), withoutItem0(children), mergedDefinition, signalRenames, Arrays.asList(getFunctionDefinition().getMergeChildren().split(",")));
    }

    /**
     * A right fold: [a, b, c] becomes merge(a, merge(b, c)), so a one-element list returns that
     * child itself. The same merged definition, rename map and order are passed through every
     * level.
     */
    private LinkedFunctionType mergeChildren(LinkedFunctionType first, List<LinkedFunctionType> follow, Function mergedDefinition, Map<String, List<String>> signalRenames, List<String> mergeOrder) throws CoreException {
        if (follow.isEmpty()) {
            return first;
        }
        // Merge the remaining children first, then combine that result with the first child
        LinkedFunctionType second = mergeChildren(follow.get(0), withoutItem0(follow), mergedDefinition, signalRenames, mergeOrder);
        // The public constructor links the empty node to this function's definition through the
        // inherited reference, and throws if none exists. The next line then replaces that
        // definition with the merged one.
        LinkedFunctionType result = new LinkedFunctionType(new ObjectFactory().createFunctionType(), this);
        result.setFunctionDefinition(mergedDefinition);
        // The lower of the two offsets wins, with a missing one counted as 0. For example,
        // "0x0100" and "0x0040" give "0x0040", but "0x0100" and none give "0x0000". Base addresses
        // follow the same rule with eight hex digits.
        result.setAddressOffset(String.format("0x%04X", Math.min(first.getAddressOffset() != null ? Integer.decode(first.getAddressOffset()) : 0, second.getAddressOffset() != null ? Integer.decode(second.getAddressOffset()) : 0)));
        result.setBaseAddress(String.format("0x%08X",Math.min(first.getBaseAddress() != null ? Integer.decode(first.getBaseAddress()) : 0, second.getBaseAddress() != null ? Integer.decode(second.getBaseAddress()) : 0)));
        // For the remaining scalars, the first non-null value wins, preferring the earlier child.
        // Clocks, reference, instance name and memory regions are not set on the merged node.
        result.setChannel(first.getChannel() != null ? first.getChannel() : second.getChannel());
        result.setFeatures(first.getFeatures() != null ? first.getFeatures() : second.getFeatures());
        result.setEvents(first.getEvents() != null ? first.getEvents() : second.getEvents());
        result.setMstp(first.getMstp() != null ? first.getMstp() : second.getMstp());
        result.setVersion(first.getVersion() != null ? first.getVersion() : second.getVersion());
        FunctionType.Signals signals = new ObjectFactory().createFunctionTypeSignals();
        // All merged signals go into a single new signal group owned by the merged node.
        signals.getSignal().addAll(mergeChildSignals(first.getSignals(), second.getSignals(), mergedDefinition, result, signalRenames, mergeOrder));
        result.getSignals().add(signals);
        return result;
    }

    /**
     * Works on a copy, so the caller's list keeps its first element; an empty list stays empty.
     */
    private List<LinkedFunctionType> withoutItem0(List<LinkedFunctionType> functionTypes) {
        List<LinkedFunctionType> result = new ArrayList<>(functionTypes);
        if (!result.isEmpty()) {
            result.remove(0);
        }
        return result;
    }

    /**
     * Builds a definition from root plus the children's definitions. Minimums are joined with "||"
     * and names with "_", so "SPI" (minimum "1") and "I2C" (minimum "2") give "SPI_I2C" with
     * minimum "1||2". Root must have an export and a model, and every definition must have
     * behavior modes.
     */
    private static Function mergeDefinitions(Function root, List<Function> definitions) {
        List<String> minimums = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Function definition : definitions) {
            minimums.add(definition.getBehavior().getModes().getMinimum());
            names.add(definition.getName());
        }
        String newMinimum = String.join("||", minimums);
        // The last assigned export has priority.
        Function.Export defaultExportBehaviour = null;
        // Scanning forward and overwriting leaves the last definition that has an export, so later
        // children override earlier ones.
        for (Function definition : definitions) {
            if (definition.getExport() != null) {
                defaultExportBehaviour = definition.getExport();
            }
        }

        Function result = new ObjectFactory().createFunction();
        result.setGroupName(root.getGroupName());
        result.setName(String.join("_", names));
        result.setParentFunction(root.getParentFunction());
        result.setValue(root.getValue());

        Function.Export export = new ObjectFactory().createFunctionExport();
        // Pin mapping always comes from root, so getFullId on the merged node uses root's channel
        // template. The other export fields come from the chosen child export, or stay null and
        // empty if there is none.
        export.setPinmapping(root.getExport().getPinmapping());
        export.setE2DBG(defaultExportBehaviour != null ? defaultExportBehaviour.getE2DBG() : null);
        export.setFactoryFlash(defaultExportBehaviour != null ? defaultExportBehaviour.getFactoryFlash() : null);
        export.getPSELIdentity().clear();
        if (defaultExportBehaviour != null) {
            export.getPSELIdentity().addAll(defaultExportBehaviour.getPSELIdentity());
        }
        export.setSspModule(defaultExportBehaviour != null ? defaultExportBehaviour.getSspModule() : null);
        result.setExport(export);

        // The model copies root's fields but starts with an empty signal list, since merged
        // signals are held on the function node instead.
        ModelType modelType = new ObjectFactory().createModelType();
        modelType.setChannelsMax(root.getModel().getChannelsMax());
        modelType.setClocks(root.getModel().getClocks());
        modelType.setCommon(root.getModel().isCommon());
        modelType.setEvents(root.getModel().getEvents());
        modelType.setFeatures(root.getModel().getFeatures());
        modelType.setFilterCode(root.getModel().getFilterCode());
        modelType.setIpName(root.getModel().getIpName());
        modelType.setRegisters(root.getModel().getRegisters());
        modelType.setSignals(new ModelType.Signals());
        modelType.setVersion(root.getModel().getVersion());
        result.setModel(modelType);

        // Each mode flag is true if any child sets it. Mode lists are concatenated in child order,
        // with duplicates kept.
        Function.Behavior.Modes modes = new ObjectFactory().createFunctionBehaviorModes();
        modes.setCustom(false);
        modes.setFreedefault(false);
        modes.setSplitpairings(false);
        modes.getMode().clear();
        for (Function definition : definitions) {
            if (definition.getBehavior().getModes().isCustom()) {
                modes.setCustom(true);
            }
            if (definition.getBehavior().getModes().isFreedefault()) {
                modes.setFreedefault(true);
            }
            if (definition.getBehavior().getModes().isSplitpairings()) {
                modes.setSplitpairings(true);
            }
            modes.getMode().addAll(definition.getBehavior().getModes().getMode());
        }
        modes.setMinimum(newMinimum);

        Function.Behavior behaviour = new ObjectFactory().createFunctionBehavior();
        behaviour.setModes(modes);
        result.setBehavior(behaviour);
        return result;
    }

    /**
     * Groups both children's signals by port reference and folds each group into one signal,
     * giving one result per distinct port. Ports come from a HashSet, so the order of the returned
     * signals is not fixed. Every signal must be a LinkedSignal for the casts to succeed.
     */
    private List<LinkedSignal> mergeChildSignals(List<FunctionType.Signals> signals1, List<FunctionType.Signals> signals2, Function mergedDefinition, LinkedFunctionType owner, Map<String, List<String>> signalRenames, List<String> mergeOrder) {
        List<LinkedSignal> result = new ArrayList<>();
        Set<String> portRefs = new HashSet<>();
        for (FunctionType.Signals signals : signals1) {
            for (FunctionType.Signals.Signal signal : signals.getSignal()) {
                portRefs.add(signal.getPortRef());
            }
        }
        for (FunctionType.Signals signals : signals2) {
            for (FunctionType.Signals.Signal signal : signals.getSignal()) {
                portRefs.add(signal.getPortRef());
            }
        }
        for (String port : portRefs) {
            List<LinkedSignal> allSignals = new ArrayList<>();
            for (FunctionType.Signals signals : signals1) {
                for (FunctionType.Signals.Signal signal : signals.getSignal()) {
                    if (port.equals(signal.getPortRef())) {
                        allSignals.add((LinkedSignal) signal);
                    }
                }
            }
            for (FunctionType.Signals signals : signals2) {
                for (FunctionType.Signals.Signal signal : signals.getSignal()) {
                    if (port.equals(signal.getPortRef())) {
                        allSignals.add((LinkedSignal) signal);
                    }
                }
            }
            // Apply the merge order to the mapped signals
            allSignals.sort(new Comparator<FunctionType.Signals.Signal>() {
                @Override
                public int compare(FunctionType.Signals.Signal a, FunctionType.Signals.Signal b) {
                    int priority0 = mergeOrder.indexOf(a.getSignalFref());
                    int priority1 = mergeOrder.indexOf(b.getSignalFref());
                    return Integer.compare(priority0, priority1);
                }
            });
            // Keep only the first signal for each signal reference
            Map<String, LinkedSignal> distinctSignals = new LinkedHashMap<>();
            // LinkedHashMap keeps the sorted order while dropping later signals that repeat a
            // reference.
            for (LinkedSignal signal : allSignals)
              distinctSignals.putIfAbsent(signal.getSignalFref(), signal);
            allSignals = new ArrayList<>(distinctSignals.values());

            // Each group has at least one signal, because its port came from one of the scanned
            // signals. The fold combines left to right: ((s1+s2)+s3).
            LinkedSignal current = allSignals.get(0);
            List<LinkedSignal> remaining = withoutSignal0(allSignals);
            if (!remaining.isEmpty()) {
                for (LinkedSignal signal : remaining) {
                    current = mergeSingleChildSignal(current, signal, mergedDefinition, owner, signalRenames);
                }
            } else {
                // A port used by only one signal still passes through mergeSingleChildSignal, so
                // the result is a fresh signal owned by the merged function and not the child's
                // original object.
                current = mergeSingleChildSignal(current, null, mergedDefinition, owner, signalRenames);
            }
            result.add(current);
        }
        return result;
    }

    /**
     * Per-signal flags, index, mux option and psel value come from signal1 alone; phy and port
     * references fall back to signal2. The result's reference is the merged definition's name, so
     * a later merge step keys on the combined name.
     */
    private LinkedSignal mergeSingleChildSignal(LinkedSignal signal1, LinkedSignal signal2, Function mergedDefinition, FunctionType owner, Map<String, List<String>> signalRenames) {
        ModelType.Signals.Signal newSignalDefinition = signal1.getFunctionSignal();
        if (signal2 != null) {
            newSignalDefinition = mergeSignalDefinition(signal1.getFunctionSignal(), signal2.getFunctionSignal(), mergedDefinition);
            String signalKey1 = signal1.getFunctionSignal().getName();
            String signalKey2 = signal2.getFunctionSignal().getName();

            // Records, for each original name, every merged name it has been folded into. For
            // example, merging A and B into "A_B" stores A and B as [A_B]. A later merge of A_B
            // with C into "A_B_C" adds A_B_C to A_B, C, and also to A and B, since their lists
            // already held A_B.
            if (!signalRenames.containsKey(signalKey1)) {
                signalRenames.put(signalKey1, new ArrayList<String>());
            }
            if (!signalRenames.containsKey(signalKey2)) {
                signalRenames.put(signalKey2, new ArrayList<String>());
            }
            if (!signalRenames.get(signalKey1).contains(newSignalDefinition.getName())) {
                signalRenames.get(signalKey1).add(newSignalDefinition.getName());
            }
            if (!signalRenames.get(signalKey2).contains(newSignalDefinition.getName())) {
                signalRenames.get(signalKey2).add(newSignalDefinition.getName());
            }
            // Any entry already pointing at either old name also gains the new name, so the
            // original names follow every later rename.
            for (List<String> oldRenameValue : signalRenames.values()) {
                if(oldRenameValue.contains(signalKey1) || oldRenameValue.contains(signalKey2)) {
                    if (!oldRenameValue.contains(newSignalDefinition.getName())) {
                        oldRenameValue.add(newSignalDefinition.getName());
                    }
                }
            }
        }
        LinkedSignal result = new LinkedSignal(new ObjectFactory().createFunctionTypeSignalsSignal(), (LinkedFunctionType) owner);
        result.setAsel(signal1.isAsel());
        result.setIndex(signal1.getIndex());
        result.setIsel(signal1.isIsel());
        result.setMuxOption(signal1.getMuxOption());
        result.setPhyRef(signal1.getPhyRef() != null ? signal1.getPhyRef() : signal2 != null ? signal2.getPhyRef() : null);
        result.setPortRef(signal1.getPortRef() != null ? signal1.getPortRef() : signal2 != null ? signal2.getPortRef() : null);
        result.setPsel(signal1.isPsel());
        result.setPselValue(signal1.getPselValue());

        result.setFunctionSignal(newSignalDefinition);
        result.setSignalFref(newSignalDefinition.getName());
        return result;
    }

    /**
     * Names are joined with "_" unless they are equal: "TXD" with "TXD" stays "TXD", while "TXD"
     * with "SDA" becomes "TXD_SDA". Flags are ORed, the index range widens to the smallest minimum
     * and largest maximum, and the type comes from def1.
     */
    private ModelType.Signals.Signal mergeSignalDefinition(ModelType.Signals.Signal def1, ModelType.Signals.Signal def2, Function assignedFunction) {
        String name = def1.getName() + "_" + def2.getName();
        if (def1.getName().equals(def2.getName())) {
            name = def1.getName();
        }
        ModelType.Signals.Signal result = new ObjectFactory().createModelTypeSignalsSignal();
        result.setAsel(booleanOr(def1.isAsel(),def2.isAsel()));
        result.setIsel(booleanOr(def1.isIsel(),def2.isIsel()));
        result.setPsel(booleanOr(def1.isPsel(),def2.isPsel()));
        result.setPselValue(def1.getPselValue() != null ? def1.getPselValue() : def2.getPselValue());
        result.setMaxIndex(longMax(def1.getMaxIndex(),def2.getMaxIndex()));
        result.setMinIndex(longMin(def1.getMinIndex(),def2.getMinIndex()));
        result.setName(name);
        result.setType(def1.getType());
        return result;
    }

    /**
     * Returns a when it is true, and otherwise b unchanged, so (false, null) gives null rather
     * than false.
     */
    private Boolean booleanOr(Boolean a, Boolean b) { return a != null && a ? a : b; }

    /**
     * A null bound is ignored: (null, 5) gives 5, (3, 5) gives 5, and (null, null) gives null.
     * longMin treats nulls the same way.
     */
    private Long longMax(Long a, Long b) { return a == null ? b : b == null ? a : Long.valueOf(Math.max(a, b)); }

    private Long longMin(Long a, Long b) { return a == null ? b : b == null ? a : Long.valueOf(Math.min(a, b)); }

    /**
     * Same copy-then-drop-first behaviour as withoutItem0, here for signals.
     */
    private List<LinkedSignal> withoutSignal0(List<LinkedSignal> signals) {
        List<LinkedSignal> result = new ArrayList<>(signals);
        if (!result.isEmpty()) {
            result.remove(0);
        }
        return result;
    }
}
