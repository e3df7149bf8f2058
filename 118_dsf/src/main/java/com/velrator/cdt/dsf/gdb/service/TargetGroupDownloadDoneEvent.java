/*
 * Carries, for a command control context, the files a download finished with and whether each
 * covered the module, its symbols or both. Producers call addModule once per file and type, and
 * entries keep their insertion order. Listeners read getFiles for the names and getDownloadType to
 * merge all entries for one name into a single answer.
 */
package com.velrator.cdt.dsf.gdb.service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControlDMContext;

/**
 * This event notifies multicore listeners that a download has finished
 */
public class TargetGroupDownloadDoneEvent extends AbstractDMEvent<GDBControlDMContext>
                        implements ITargetGroupDownloadDoneDMEvent {

	  /**
      * internal structure to use
      */
     protected class ModuleNameAndTypePair {
        private String filename;
        private DownloadType dlType;
        public ModuleNameAndTypePair(String filename, DownloadType dlType) {
           this.filename = filename;
           this.dlType = dlType;
        }
        public String getModuleFilename() {
           return filename;
        }
        public DownloadType getModuleDownloadType() {
           return dlType;
        }
     }

    /**
     * Insertion-ordered, but the pair class does not override equals. Adding the same filename and
     * type twice therefore keeps both entries, and getFiles lists the name twice.
     */
    private LinkedHashSet<ModuleNameAndTypePair> modules;

    /**
     * Basic constructor for the TargetGroupDownloadDoneEvent class.
     *
     * @param containerDmc context for the event
     */
    public TargetGroupDownloadDoneEvent(GDBControlDMContext containerDmc) {
        super(containerDmc);
        modules = new LinkedHashSet<ModuleNameAndTypePair>();
    }

    public void addModule(String filename, DownloadType dlType) {
       modules.add(new ModuleNameAndTypePair(filename, dlType));
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent#getFiles()
     */
    @Override
    public List<String> getFiles() {
       List<String> filenamesList = new ArrayList<String>();
       // An event with no modules returns null rather than an empty list.
       if (modules==null || modules.isEmpty()) return null;
       // transpose to a list of strings
       for (ModuleNameAndTypePair modulePair : modules) {
          filenamesList.add(modulePair.getModuleFilename());
       }
       return filenamesList;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent#getDownloadType(java.lang.String)
     */
    @Override
    public DownloadType getDownloadType(String filename) {
       boolean module=false, symbols=false;
       if (modules==null || modules.isEmpty()) return null;
       // Merges every entry for the file: a Both entry returns at once, otherwise separate Module
       // and Symbols entries combine. For example, (a.elf, Module) plus (a.elf, Symbols) gives
       // Both, and a name with no entries gives null.
       for (ModuleNameAndTypePair modulePair : modules) {
          if (modulePair.getModuleFilename().compareTo(filename)==0) {
             if (modulePair.getModuleDownloadType()==DownloadType.Both)
                return DownloadType.Both;
             if (modulePair.getModuleDownloadType()==DownloadType.Module)
                module = true;
             else
             if (modulePair.getModuleDownloadType()==DownloadType.Symbols)
                symbols = true;
          }
       }
       // if both module and symbols were specified for two separate entries
       if (module && symbols) return DownloadType.Both;
       if (module) return DownloadType.Module;
       if (symbols) return DownloadType.Symbols;
       return null; // unknown file
    }
}
