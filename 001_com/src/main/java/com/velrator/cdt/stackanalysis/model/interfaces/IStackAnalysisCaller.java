package com.velrator.cdt.stackanalysis.model.interfaces;

/**
 * Interface IStackAnalysisCaller
 *
 */
public interface IStackAnalysisCaller {

    /**
     * openCalFile
     * @param fileName
     * @return boolean
     */
    public boolean openCalFile(String fileName);
    /**
     * saveCalFile
     * @param fileName
     * @return boolean
     */
    public boolean saveCalFile(String fileName);
    /**
     * importStackFile
     * @param stackfileName
     * @return boolean
     */
    public boolean importStackFile(String stackfileName);
    /**
     * deleteContents
     */
    public void deleteContents();
    /**
     * outputList
     * @param fileName
     * @return boolean
     */
    public boolean outputList(String fileName);
    /**
     * getCPUName
     * @return String
     */
    public String getCPUName();
    /**
     * getAllKeys String[]
     * @return String[]
     */
    public String[] getAllKeys();
    /**
     * getFunctionNameByKey
     * @param key String
     * @return String
     */
    public String getFunctionNameByKey(String key);
    /**
     * getAddressByKey
     * @param key String
     * @return long
     */
    public long getAddressByKey(String key);
    /**
     * getSourceByKey
     * @param key String
     * @return String
     */
    public String getSourceByKey(String key);
    /**
     * getStackSizeByKey
     * @param key String
     * @return long
     */
    public long getStackSizeByKey(String key);
    /**
     * getSizeByKey
     * @param key String
     * @return long
     */
    public long getSizeByKey(String key);
    /**
     * getAttributeByKey
     * @param key String
     * @return String
     */
    public String getAttributeByKey(String key);
    /**
     * getImageByKey
     * @param key
     * @return int
     */
    public int getImageByKey(String key);
    /**
     * convertToValue
     * @param address
     * @return long
     */
    public long convertToValue(String address);
    /**
     * getChildIndexes
     * @param int index
     * @return int[]
     */
    public int[] getChildIndexes(int index);
    /**
     * getFirstParentIndex
     * @param int index
     * @return int
     */
    public int getFirstParentIndex(int index);
    /**
     * getParentIndexes
     * @param int index
     * @return int[]
     */
    public int[] getParentIndexes(int index);
    /**
     * getTimeString
     * @return String
     */
    public String getTimeString();
    /**
     * Takes a list of library data file paths and reports whether they could all be read; per-file
     * problems are reported afterwards by the getULib...FilePathNotExist and
     * getULib...WrongContentFile accessors.
     */
    public boolean readAllULibDataFile(String[] uLibFileList);
    /**
     * getULibModule
     * @return String[]
     */
    public String[] getULibModule();
    /**
     * getULibNonDisplayModule
     * @return String[]
     */
    public String[] getULibNonDisplayModule();
    /**
     * getULibFilePathNotExist
     * @return String[]
     */
    public String[] getULibFilePathNotExist();
    /**
     * getULibWrongContentFile
     * @return String[]
     */
    public String[] getULibWrongContentFile();
    /***
     * stopImportingStackFile
     */
    public void stopImportingStackFile();
    
    /**
     * Releases everything held by the implementation; callers should not use the object
     * afterwards.
     */
    public void dispose();
}
