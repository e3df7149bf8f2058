/*
 * Loads user library files that list functions with their stack sizes and modules to hide, and
 * merges them into two shared maps that callers copy out. readAllULibDataFile resets the maps and
 * the error lists, then hands each selected file to readULibDataFile. That method switches
 * sections on header lines and passes display-section lines to readStackValue. Missing files and
 * files without a "[Display Module]" header are collected in the two lists exposed by their
 * getters. The get methods fill a caller's map from the merged data, and setULibNonDisplayModule
 * replaces the set of hidden modules.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import com.velrator.cdt.stackanalysis.model.sni.StackAnalysisPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class CULib {
    /**
     * Parser states. Lines read in STATUS_INITIAL, before any known header, are ignored.
     */
    public enum ReadingStatus {
        STATUS_INITIAL(0),
        STATUS_READING_STACK_VALUE(1),
        STATUS_READING_NON_DISPLAY_MODULE(2);

        private final int value;

        private ReadingStatus(int value){
            this.value = value;
        }

        public int getValue(){ 
            return value; 
        } 
    };

    private List<String> uLibFilePathNotExistList = new ArrayList<String>();
    private List<String> uLibWrongContentFileList = new ArrayList<String>();
    private Map<String, Long> globalMapULibNonDisplayModule;
    private Map<String, Long> globalMapULibModule;
    /**
     * Maps each recognised section header to the int value of the ReadingStatus it switches to.
     */
    private Map<String, Object> mapStatus = new HashMap<String, Object>();

    public CULib() {
        globalMapULibNonDisplayModule = new HashMap<String, Long>();
        globalMapULibModule = new HashMap<String, Long>();
        mapStatus.put("[Display Module]", ReadingStatus.STATUS_READING_STACK_VALUE.getValue());
        mapStatus.put("[Non Display Module]", ReadingStatus.STATUS_READING_NON_DISPLAY_MODULE.getValue());
    }
    
    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<String> getuLibFilePathNotExistList() {
        return new ArrayList<String>(uLibFilePathNotExistList);
    }

    public void setuLibFilePathNotExistList(List<String> uLibFilePathNotExistList) {
        this.uLibFilePathNotExistList = new ArrayList<String>(uLibFilePathNotExistList);
    }

    public List<String> getuLibWrongContentFileList() {
        return new ArrayList<String>(uLibWrongContentFileList);
    }

    public void setuLibWrongContentFileList(List<String> uLibWrongContentFileList) {
        this.uLibWrongContentFileList = new ArrayList<String>(uLibWrongContentFileList);
    }

    /**
     * statusList is indexed in step with filePathList. isReturnOpen holds the result of the last
     * file read, and is then forced to false if any file was missing or had wrong content.
     */
    public boolean readAllULibDataFile(List<String> filePathList, List<Integer> statusList) {
        boolean isReturnOpen = true;
        String      filePath = "";
        globalMapULibModule.clear();
        globalMapULibNonDisplayModule.clear();
        uLibFilePathNotExistList.clear();
        uLibWrongContentFileList.clear();

        for(int i = 0; i < filePathList.size(); i++) {
            filePath = filePathList.get(i);
            // only files with status 1 take part in the stack calculation
            if(statusList.get(i).intValue() != 1) {
                continue;
            } else {
                File currentFile = new File(filePath);
                if(currentFile.exists() == false) {
                    uLibFilePathNotExistList.add(filePath);
                    continue;
                } else {
                    isReturnOpen = readULibDataFile(currentFile, filePath);
                }
            }
        }

        if(!uLibFilePathNotExistList.isEmpty() || !uLibWrongContentFileList.isEmpty()) {
            isReturnOpen = false;
        }

        return isReturnOpen;
    }

    /**
     * Reads the file line by line as a small state machine. A line that starts with "[" but is not
     * a known header is treated as data of the current section. If no "[Display Module]" header
     * appears, the path is recorded, false is returned, and the file's non-display modules are not
     * merged.
     */
    public boolean readULibDataFile(File uLibFile, String filePath) {
        boolean isIllegal = true;
        boolean isReturn = true;
        int readingStatus = ReadingStatus.STATUS_INITIAL.getValue();
        String readingString;
        Map<String, Long> mapULibNonDisplayModule = new HashMap<String, Long>();
        
        try (Scanner fileReader = new Scanner(uLibFile)) {
            
            while(fileReader.hasNextLine()) {
                readingString = fileReader.nextLine().trim();
                if(readingString.isEmpty()) {
                    continue;
                }

                readingString = readingString.trim();
                if(readingString.startsWith("[") && mapStatus.containsKey(readingString)) {
                    readingStatus = (int)mapStatus.get(readingString);
                    if("[Display Module]".equals(readingString)) {
                        isIllegal = false;
                    }
                } else if(readingStatus == ReadingStatus.STATUS_READING_NON_DISPLAY_MODULE.getValue()) {
                    // Only the name matters here. The null value makes the map act as a set of
                    // names.
                    mapULibNonDisplayModule.put(readingString, null);
                } else if (readingStatus == ReadingStatus.STATUS_READING_STACK_VALUE.getValue()){
                    readStackValue(readingString);
                }
            }

        } catch (IOException e) {
            StackAnalysisPlugin.logError("Error reading data from User Library file", e);
            isReturn = false;
        }

        if(isIllegal) {
            uLibWrongContentFileList.add(filePath);
            return false;
        }

        /*
         * Add modules in "Non Display Module" from mapULibNonDisplayModule to
         * globalMapULibNonDisplayModule
         * 
         */
        for (Map.Entry<String, Long> entry1 : mapULibNonDisplayModule.entrySet()) {
            String key = entry1.getKey();
            Long value = entry1.getValue();
            globalMapULibNonDisplayModule.put(key, value);
        }

        return isReturn;
    }

    /**
     * Splits at the last comma, so a name may itself contain commas: for "foo, 0x40" the name is
     * "foo" and the size is 64. Lines with no comma, an empty name, or an invalid size are
     * dropped.
     */
    private void readStackValue(String readingString) {
        int lastCommaIndex = readingString.lastIndexOf(",");
        if (lastCommaIndex == -1) {
            return;
        }

        String stackSize = readingString.substring(lastCommaIndex + 1).trim();
        if(stackSize.isEmpty() || !isValidStackSize(stackSize)) {
            return;
        }

        String funcName = readingString.substring(0, lastCommaIndex).trim();
        if(funcName.isEmpty()) {
            return;
        }

        // computeIfAbsent keeps the first size seen for a name, across all files read since the
        // last reset.
        globalMapULibModule.computeIfAbsent(funcName, k -> stringToValue(stackSize));
    }

    /**
     * A "0x" or "0X" prefix must be followed by at least one hex digit, so "0x" alone is rejected.
     * Otherwise only decimal digits pass, so signs and spaces fail.
     */
    private boolean isValidStackSize(String stackSize) {
        // stack size can be decimal or hex preceded with 0x
        final int TWO_CHAR = 2;
        if (stackSize.length() > 1
                && "0x".equalsIgnoreCase(stackSize.substring(0, TWO_CHAR))) {
            return stackSize.substring(TWO_CHAR).matches("[0-9a-fA-F]+");
        } else {
            return stackSize.matches("\\d+");
        }
    }

    /**
     * Only called with strings that passed isValidStackSize, so any "0x" marker is the prefix and
     * is cut off before parsing in base 16: "0X1F" gives 31. An empty string gives 0.
     */
    private long stringToValue(String string) {
        final int TWO_CHAR = 2;
        final int DEC_NUMBER = 10;
        final int HEX_NUMBER = 16;
        long returnValue = 0;

        if (string.isEmpty()) {
            return returnValue;
        }

        if (string.contains("0x") || string.contains("0X")) {
            returnValue = Long.parseLong(string.substring(TWO_CHAR), HEX_NUMBER);
        } else {
            returnValue = Long.parseLong(string, DEC_NUMBER);
        }
        return returnValue;
    }

    /**
     * Clears the caller's map, then copies the name and size pairs, skipping any null key or
     * value.
     */
    public void getULibModule(Map<String, Long> mapULibModule) {
        mapULibModule.clear();
        for (Map.Entry<String, Long> entry1 : globalMapULibModule.entrySet()) {
            String funcName = entry1.getKey();
            Long stackValue = entry1.getValue();
            if(funcName == null || stackValue == null) {
                continue;
            }
            mapULibModule.put(funcName, stackValue);
        }
    }

    /**
     * Every name is handed out with 0, whatever value is stored, since names parsed from files
     * carry null.
     */
    public void getULibNonDisplayModule(Map<String, Long> mapULibNonDisplayModule) {
        mapULibNonDisplayModule.clear();
        for (Map.Entry<String, Long> entry1 : globalMapULibNonDisplayModule.entrySet()) {
            String funcName = entry1.getKey();
            Long stackValue = 0L;
            if(funcName == null) {
                continue;
            }
            mapULibNonDisplayModule.put(funcName, stackValue);
        }
    }

    /**
     * Replaces the whole set and skips entries with a null value. A map filled by
     * getULibNonDisplayModule, whose values are all 0, therefore passes through intact.
     */
    public void setULibNonDisplayModule(Map<String, Long> mapULibNonDisplayModule) {
        globalMapULibNonDisplayModule.clear();
        for (Map.Entry<String, Long> entry1 : mapULibNonDisplayModule.entrySet()) {
            String funcName = entry1.getKey();
            Long stackValue = entry1.getValue();
            if(funcName == null || stackValue == null) {
                continue;
            }
            globalMapULibNonDisplayModule.put(funcName, stackValue);
        }
    }
}
