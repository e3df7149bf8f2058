/*
 * Merges CPU type definitions read from device-support XMI sources into a caller-owned list,
 * walking a four-level tree of CPU type, CPU, pin count and device. The two public methods load
 * each source through WSXMLGenerator, take the Target for the given toolchain, and hand every CPU
 * type not already in the main list to merge; a type that merge reports as unmatched is appended
 * whole. Each lower level matches entries by short name and either descends into the match or
 * appends the new entry. At the device level the lists are joined and then deduplicated by short
 * name. The main list is changed in place.
 */
package com.velrator.cdt.synergy.synergycore.deviceinfosupport;

import com.velrator.common.utilities.PGUtilities;
import com.velrator.projgen.model.Activator;
import com.velrator.projgen.model.WSXMLGenerator;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;
import projgen.Target;

/**
 * This is a utility class for WSXMI 
 */
public class WSXMIUtilities_Synergy
{  
    
    /**
     * Files that do not exist, or that PGUtilities reports as empty, are skipped, as are files
     * that yield no resource or no Target for the toolchain. The try wraps the whole loop, so one
     * exception is logged and stops the run, and later files are not merged.
     */
    public static void mergeCPUList(File[] xmiFiles, String toolchain,
            EList<CpuType> mainList)
    {        
        if ((xmiFiles != null) &&(xmiFiles.length>0))
        {
            try
            {
                // Both sets are created once, before the loop, so they carry over from one file to
                // the next rather than starting empty.
                Collection<CpuType> cpuTypeList = new HashSet<CpuType>();
                
                Collection<CpuType> diffCpuType =new HashSet<CpuType>();
                
                for (int i=0;i<xmiFiles.length; i++)
                {
                    if ((xmiFiles[i].exists()) && (!PGUtilities.getDefault().isFileEmpty(xmiFiles[i])))
                    {                        
                        Resource wsSupportresource = WSXMLGenerator.instance.getResourceFromFileFromXmiPath(xmiFiles[i].getPath());
                        
                        Target target = null;
                        
                        if(wsSupportresource != null){
                            target = PGUtilities.getDefault().getTarget(wsSupportresource, toolchain);
                        }
                        
                        if(target != null)
                        {
                            EList<CpuType> wslistCpuTypes = target.getCpuType();
                            
                            // Refilled from mainList for every file, so types appended while
                            // merging earlier files count as already present.
                            cpuTypeList.addAll(mainList);
                            
                            diffCpuType.addAll(wslistCpuTypes);
                            
                            // What remains is this file's types, plus any left from earlier files,
                            // that are not equal to an entry now in mainList, as CpuType's equals
                            // and hashCode decide.
                            diffCpuType.removeAll(cpuTypeList);
                            
                            for(CpuType cpuType : diffCpuType)
                            {
                                boolean cpuTypeFound = merge(mainList,cpuType,toolchain);
                                
                                // No CPU type of the same short name exists, or the toolchain is
                                // not SYNERGY, so the whole type becomes a new entry.
                                if(cpuTypeFound == false)
                                {                                
                                    mainList.add(cpuType);
                                } 
                            }                            
                        }                        
                    }
                }
            }
            catch(Exception e)
            {
                Activator.logException(e);
            }
        }
    }
    
    /**
     * Does the same merge as mergeCPUList, but the sources are URI strings loaded with
     * getResourceFromFileFromUri. Only null entries are skipped, with no existence or emptiness
     * check. Linked sets keep insertion order, so new types are appended to mainList in a
     * repeatable order.
     */
    public static void mergeCPUListfromJar(String[] urls, String toolchain,
            EList<CpuType> mainList)
    {        
        if ((urls != null) && (urls.length >0))
        {
            try
            {
                Collection<CpuType> cpuTypeList = new LinkedHashSet<CpuType>();
                
                Collection<CpuType> diffCpuType = new LinkedHashSet<CpuType>();
                
                for (int i=0;i<urls.length; i++)
                {
                    if(urls[i] != null)
                    {                        
                        Resource wsSupportresource = WSXMLGenerator.instance.getResourceFromFileFromUri(urls[i]);
                        
                        Target target = null;
                        
                        if(wsSupportresource != null){
                            target = PGUtilities.getDefault().getTarget(wsSupportresource, toolchain);
                        }
                        
                        if(target != null)
                        {
                            EList<CpuType> wslistCpuTypes = target.getCpuType();
                            
                            cpuTypeList.addAll(mainList);
                            
                            diffCpuType.addAll(wslistCpuTypes);
                            
                            diffCpuType.removeAll(cpuTypeList);
                            
                            for(CpuType cpuType : diffCpuType)
                            {
                                boolean cpuTypeFound = merge(mainList,cpuType,toolchain);
                                
                                if(cpuTypeFound == false)
                                {
                                    
                                    mainList.add(cpuType);
                                }
                                
                            }
                            
                        }
                        
                    }
                }
            }
            catch(Exception e)
            {
                Activator.logException(e);
            }
        }
    }
    
    /**
     * Only the exact string SYNERGY leads to a short-name merge. Any other toolchain returns
     * false, so callers append every new type unchanged.
     */
    public static boolean merge(EList<CpuType> mainList, CpuType cpuType, String toolchain)
    {
        boolean merged = false;
        
        if (toolchain.equals("SYNERGY"))
        {
            merged = mergeSynergyCpu(mainList,cpuType);
        }
        return merged;
    }
    
    /**
     * Returns true if any CPU type in mainCpuTypeL shares the external type's short name. For each
     * match, external CPUs not equal to one already there go to mergeSynergyPin, and those without
     * a same-named CPU are appended to that type.
     */
    private static boolean mergeSynergyCpu(EList<CpuType> mainCpuTypeL, CpuType externalCpuType)
    {   
        boolean merged = false;
        
        Collection<Cpu> cpuCollection = new HashSet<Cpu>();
        
        Collection<Cpu> cpuDiff = new HashSet<Cpu>();
        
        for (CpuType cpuType : mainCpuTypeL) 
        {
            if ((cpuType.getShortName().equals(externalCpuType.getShortName())))
            {  
                merged = true;
                
                EList<Cpu> mainCpuL = cpuType.getCpu();
                
                EList<Cpu> cpuList = externalCpuType.getCpu();
                
                cpuCollection.addAll(mainCpuL);
                
                cpuDiff.addAll(cpuList);
                
                cpuDiff.removeAll(cpuCollection);
                
                for(Cpu cpu : cpuDiff)
                {
                    boolean cpuFound = mergeSynergyPin(mainCpuL,cpu);
                    
                    if(cpuFound == false)
                    {
                        cpuType.getCpu().add(cpu);
                    }                    
                }                
            }           
        }        
        return merged; 
    }

    /**
     * This is the same pattern one level down. New pin counts of each same-named CPU go to
     * mergeSynergyDevice, and unmatched ones are appended to that CPU.
     */
    private static boolean mergeSynergyPin(EList<Cpu> mainCpuL, Cpu cpu)
    {
        boolean merged = false;
        
        Collection<PinCountRZTC> pinCollection = new HashSet<PinCountRZTC>();
        
        Collection<PinCountRZTC> pinDiff = new HashSet<PinCountRZTC>();
        
        for (Cpu mainCpu : mainCpuL) 
        {
            if((mainCpu.getShortName().equals(cpu.getShortName())))
            {  
                merged = true;
                
                EList<PinCountRZTC> mainPinL = mainCpu.getPinCountRZTC();
                
                EList<PinCountRZTC> pinList = cpu.getPinCountRZTC();
                
                pinCollection.addAll(mainPinL);
                
                pinDiff.addAll(pinList);
                
                pinDiff.removeAll(pinCollection);
                
                for(PinCountRZTC pin : pinDiff)
                {                    
                    boolean pincountFound = mergeSynergyDevice(mainPinL,pin);
                    
                    if(pincountFound == false)
                    {
                        mainCpu.getPinCountRZTC().add(pin);
                    }
                }
            }
        }        
        return merged;        
    }

    /**
     * The external device list is read once, so the same devices are appended to every same-named
     * pin count. Returns true if any name matched.
     */
    private static boolean mergeSynergyDevice(EList<PinCountRZTC> mainPinL,
            PinCountRZTC pincount)
    {
        boolean pincountFound = false;
        
        EList<Device> deviceList = pincount.getDevice();
        
        for (PinCountRZTC mainPincount : mainPinL)
        {
            if(mainPincount.getShortName().equals(pincount.getShortName()))
            {
                pincountFound = true;
                
                // External devices land after the existing ones, so when duplicates are removed
                // the device already in the main list is kept. Example: main [A, B] plus external
                // [B2, C], where B2 shares B's short name, gives [A, B, B2, C] and then [A, B, C].
                mainPincount.getDevice().addAll(deviceList);
                
                //Delete duplicate RZ devices
                deleteDuplicateRZDevices(mainPincount);                
            }            
        }        
        return pincountFound;        
    }
    
    /**
     * Removes devices with the same short name from the given pin count,
     * keeping the first occurrence of each. The remaining devices are
     * ordered by short name.
     * 
     * @param pin the pin count whose device list is cleaned up
     * @return the same pin count
     */
    private static PinCountRZTC deleteDuplicateRZDevices(PinCountRZTC pin)
    {
        //Devices with equal short names are treated as duplicates
        Set<Device> treeSet = new TreeSet<Device>(new Comparator<Device>()
        {
            @Override
            public int compare(Device device1, Device device2)
            {
                return device1.getShortName().compareTo(device2.getShortName()) ;         
            }
        });
        treeSet.addAll(pin.getDevice());
        
        // The TreeSet already holds every kept reference, so clearing the list loses nothing
        // before the sorted refill.
        pin.getDevice().clear();
        
        pin.getDevice().addAll(treeSet);        
        
        return pin;  
    }
}
