package com.velrator.cdt.debug.memoryusage.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for snapshot data containing all memory usage information.
 */
public class SnapshotDataModel implements IMapDataModel {
    private String snapshotFilePath = null;

    /**
     * The JSON keys on these fields contain spaces and mixed case. Renaming a key stops existing
     * snapshot files from filling that field when they are read.
     */
    @JsonProperty("Toolchain Id")
    private String shortToolchainId = null;

    @JsonProperty("Section Table")
    private List<SectionEntry> sections;

    @JsonProperty("Object Table")
    private List<ObjectFileEntry> objects;

    @JsonProperty("Symbol Table")
    private List<SymbolEntry> symbols;

    @JsonProperty("Vector Table")
    private List<VectorEntry> vectors;

    @JsonProperty("Cross reference Table")
    private List<CrossReferenceEntry> crossReferences;

    @JsonProperty("Module Table")
    private List<ModuleEntry> modules;

    public SnapshotDataModel() {
    }

    /**
     * Constructs a SnapshotDataModel with the given entries. If any list is null, an empty list will
     * be used instead. The other entries will be set to null.
     *
     * @param sectionEntries the list of section entries.
     * @param objectEntries the list of object entries.
     * @param symbolEntries the list of symbol entries.
     * @param vectorEntries the list of vector entries.
     * @param crossReferenceEntries the list of cross reference entries.
     */
    public SnapshotDataModel(final List<ISectionEntry> sectionEntries,
            final List<ObjectFileEntry> objectEntries, final List<SymbolEntry> symbolEntries,
            final List<VectorEntry> vectorEntries, final List<CrossReferenceEntry> crossReferenceEntries) {
        // Only concrete SectionEntry instances are kept, because the field is typed for the JSON
        // table. Any other ISectionEntry implementation is silently dropped, so the stored count
        // can be smaller than the input count.
        this.sections = new ArrayList<>();
        if (sectionEntries != null) {
            for (final ISectionEntry entry : sectionEntries) {
                if (entry instanceof SectionEntry) {
                    this.sections.add((SectionEntry) entry);
                }
            }
        }

        // Each list is copied, so later changes to the caller's list do not reach this model. A
        // null argument becomes an empty list, never null.
        this.objects = objectEntries != null ? new ArrayList<>(objectEntries) : new ArrayList<>();
        this.symbols = symbolEntries != null ? new ArrayList<>(symbolEntries) : new ArrayList<>();
        this.vectors = vectorEntries != null ? new ArrayList<>(vectorEntries) : new ArrayList<>();
        this.crossReferences = crossReferenceEntries != null ? new ArrayList<>(crossReferenceEntries) : new ArrayList<>();
    }
    /**
     * Constructs a SnapshotDataModel data model with the given entries. If any list is null, an empty list will
     * be used instead. The other entries will be set to null.
     *
     * @param moduleEntries the list of module entries.
     */
    public SnapshotDataModel(final List<ModuleEntry> moduleEntries) {
        // This constructor fills only the module table. Sections, objects, symbols, vectors and
        // cross references stay null, and their getters turn that into empty lists.
        this.modules = moduleEntries != null ? new ArrayList<>(moduleEntries) : new ArrayList<>();

    }
    /**
     * Constructs a SnapshotDataModel with the given entries. If any list is null, an empty list will
     * be used instead. The other entries will be set to null.
     *
     * @param shortToolchainId the short toolchain Id
     * @param sectionEntries the list of section entries.
     * @param objectEntries the list of object entries.
     * @param symbolEntries the list of symbol entries.
     * @param vectorEntries the list of vector entries.
     * @param crossReferenceEntries the list of cross reference entries.
     * @param moduleEntries the list of module entries.
     */
    public SnapshotDataModel(final String shortToolchainId, final List<ISectionEntry> sectionEntries,
            final List<ObjectFileEntry> objectEntries, final List<SymbolEntry> symbolEntries,
            final List<VectorEntry> vectorEntries, final List<CrossReferenceEntry> crossReferenceEntries,
            final List<ModuleEntry> moduleEntries) {
        // The five-table constructor runs first and sets every table except modules. The toolchain
        // id and module table are then filled here, so the order of these three lines matters only
        // in that modules must be set after delegation.
        this(sectionEntries, objectEntries, symbolEntries, vectorEntries, crossReferenceEntries);
        this.shortToolchainId = shortToolchainId;
        this.modules = moduleEntries != null ? new ArrayList<>(moduleEntries) : new ArrayList<>();
    }

    /**
     * Constructs a SnapshotDataModel data model with the given entries. The other entries will be set to
     * null.
     *
     * @param snapshotFilePath path of the snapshot file
     */
    public SnapshotDataModel(final String snapshotFilePath) {
        // Every table is left null and the toolchain id is null. Getters still return empty lists
        // and an empty id.
        this.snapshotFilePath = snapshotFilePath;
    }

    @Override
    public List<ISectionEntry> getSectionEntries() {
        // Callers always get a new list, never the field itself, so adding or removing through the
        // result never changes the model. A null table, left by the no-argument, module-only or
        // path-only constructors, gives an empty list.
        if (this.sections != null) {
            return new ArrayList<>(this.sections);
        }
        return new ArrayList<>();
    }

    @Override
    public List<ObjectFileEntry> getObjectEntries() {
        if (this.objects != null) {
            return new ArrayList<>(this.objects);
        }
        return new ArrayList<>();
    }

    @Override
    public List<SymbolEntry> getSymbolEntries() {
        if (this.symbols != null) {
            return new ArrayList<>(this.symbols);
        }
        return new ArrayList<>();
    }

    @Override
    public List<VectorEntry> getVectorEntries() {
        if (this.vectors != null) {
            return new ArrayList<>(this.vectors);
        }
        return new ArrayList<>();
    }

    @Override
    public List<CrossReferenceEntry> getCrossReferenceEntries() {
        if (this.crossReferences != null) {
            return new ArrayList<>(this.crossReferences);
        }
        return new ArrayList<>();
    }

    public String getSnapshotFilePath() {
        return this.snapshotFilePath;
    }

    @Override
    public List<ModuleEntry> getModuleEntries() {
        if (this.modules != null) {
            return new ArrayList<>(this.modules);
        }
        return new ArrayList<>();
    }

    @Override
    public String getShortToolchainId() {
        // Never returns null; an unset id reads as the empty string.
        return this.shortToolchainId != null ? this.shortToolchainId : ""; //$NON-NLS-1$
    }
}
