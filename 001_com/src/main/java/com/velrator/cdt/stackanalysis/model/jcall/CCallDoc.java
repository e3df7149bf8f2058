/*
 * Holds the results of importing one stack file and answers queries about them, either by key or
 * by node index. importStackFile parses the file with CStackFile, builds the unit mUnit from it,
 * then builds the tree mTree from the same file name and unit and links references between them.
 * The key getters read mUnit, the index getters read mTree, and the library getters read mUlib.
 * Lookups pass one-element arrays as out parameters for the unit to fill. A shared object comes
 * from getInstance, and dispose empties its data and drops the shared reference.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import com.velrator.cdt.stackanalysis.model.interfaces.IStackAnalysisCaller;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * class -> CCallDoc
 */
public class CCallDoc implements IStackAnalysisCaller {
    /**
     * CPU name taken from the last stack file that parsed; it stays empty until then.
     */
    private String mStrSniCpuName;
    private CUnit mUnit;
    private CTree mTree;

    /**
     * Library data reader behind readAllULibDataFile and the getULib getters.
     */
    private CULib mUlib;

    /***
     * constructor
     */
    public CCallDoc() {
        this.mStrSniCpuName = "";
        this.mUnit = new CUnit();
        this.mTree = new CTree();
        this.mUlib = new CULib();
    }

    /**
     * Shared object handed out by getInstance; the public constructor can still make separate
     * objects that leave this field alone.
     */
    private static CCallDoc instance = null;

    /**
     * getInstance
     *
     * @return instance
     */
    public synchronized static CCallDoc getInstance() {
        // The method is synchronized, so two threads calling at once cannot each build their own
        // shared object.
        if (instance == null) {
            instance = new CCallDoc();
        }
        return instance;
    }
    /**
     * openCalFile
     *
     * @param fileName
     * @return boolean true/false
     */
    @Override
    public boolean openCalFile(String fileName) {
        // TODO: Add your implementation code here.
        return false;
    }
    /**
     * saveCalFile
     *
     * @param fileName
     * @return boolean true/false
     */
    @Override
    public boolean saveCalFile(String fileName) {
        // TODO: Add your implementation code here.
        return false;
    }
    /**
     * importStackFile
     * @param String stackfileName
     * @return boolean true/false
     */
    @Override
    public boolean importStackFile(String stackfileName) {
        // The steps run in this order because each one uses the result of the one before; any
        // failed step returns false at once.
        CStackFile pStack = new CStackFile();
        if (!pStack.create(stackfileName)) {
            return false;
        }
        // The CPU name is kept even if a later step fails.
        this.mStrSniCpuName = pStack.getCpuName();
        // The same list goes to mUnit.create and then to mTree.create, so whatever the unit step
        // leaves in it reaches the tree.
        List<String> saRootChildKey = new ArrayList<String>();
        if (!this.mUnit.create(pStack, saRootChildKey)) {
            return false;
        }
        if (!this.mTree.create(stackfileName, this.mUnit, saRootChildKey)) {
            return false;
        }
        // References are linked only after the tree has been built.
        this.mTree.makeReference(this.mUnit);
        return true;
    }

    /**
     * getCPUName
     * @return String : mStrSniCpuName
     */
    @Override
    public String getCPUName() {
        return this.mStrSniCpuName;
    }
    /**
     * getFirstParentIndex
     *
     * @param index
     * @return first parent index
     */
    @Override
    public int getFirstParentIndex(int index) {
        // Returns -1 when there is no tree or no node at the index; the stored long parent index
        // is narrowed to int.
        int result = -1;
        if (this.mTree != null) {
            CNode node = this.mTree.getAt(index);
            if (node != null) {
                result = (int) node.getParentIndex();
            }
        }
        return result;
    }
    /**
     * getParentIndexes
     *
     * @param index
     * @return all parent index
     */
    @Override
    public int[] getParentIndexes(int index) {
        // The list stays empty when mTree is null, which gives an empty array rather than null.
        List<Integer> temp = new ArrayList<>();
        if (this.mTree != null) {
            CNode node = this.mTree.getAt(index);
            // An index with no node yields an empty array.
            if (node == null) {
                return new int[0];
            }
            List<Long> dwa = node.getParentIndexList();
            for (int i = 0; i < dwa.size(); i++) {
                // intValue keeps only the low 32 bits of each stored index.
                temp.add(i, dwa.get(i).intValue());
            }
        }
        // Unboxes the list into a plain int array in the same order.
        return temp.stream().mapToInt(i -> i).toArray();
    }
    /**
     * getChildIndexes
     *
     * @param index
     * @return children index of parent index
     */
    @Override
    public int[] getChildIndexes(int index) {
        // Child indexes are copied as in getParentIndexes: a missing node gives an empty array and
        // each long index is narrowed to int.
        List<Integer> temp = new ArrayList<>();
        if (this.mTree != null) {
            CNode node = this.mTree.getAt(index);
            if (node == null) {
                return new int[0];
            }
            List<Long> dwa = node.getChildrenIndexList();
            for (int i = 0; i < dwa.size(); i++) {
                temp.add(i, dwa.get(i).intValue());
            }
        }
        return temp.stream().mapToInt(i -> i).toArray();
    }
    /**
     * getAllKeys
     *
     * @return array of all keys
     */
    @Override
    public String[] getAllKeys() {
        // Unlike the index getters, this returns null rather than an empty array when there is no
        // tree.
        String[] allKeys = null;
        if (this.mTree != null) {
            allKeys = this.mTree.getAllSymbolKey();
        }
        return allKeys;
    }
    /**
     * getFunctionNameByKey
     * @param key
     * @return function name of key
     */
    @Override
    public String getFunctionNameByKey(String key) {
        // A one-element array serves as the out parameter; it stays null if the unit does not fill
        // it, and then null is returned.
        String strName[] = new String[1];
        if (this.mUnit != null) {
            this.mUnit.getKeyElementSymbol(key, strName);
        }
        return strName[0];
    }
    /**
     * getAddressByKey
     * @param key
     * @return address
     */
    @Override
    public long getAddressByKey(String key) {
        // Only the address slot is used here; the file name and symbol slots exist because
        // getKeyElement fills all three.
        String address[] = new String[1];
        if (this.mUnit != null) {
            String fileName[] = new String[1];
            String symbol[] = new String[1];
            this.mUnit.getKeyElement(key, address, fileName, symbol);
        }
        // Long.decode reads the text as decimal, as hex with a 0x, 0X or # prefix, or as octal
        // with a leading 0; for example, 0x1F00 gives 7936.
        return Long.decode(address[0]);
    }
    /**
     * getSourceByKey
     * @param key
     * @return source file name of key
     */
    @Override
    public String getSourceByKey(String key) {
        // Same getKeyElement call as in getAddressByKey, this time keeping the file name slot.
        String fileName[] = new String[1];
        if (this.mUnit != null) {
            String address[] = new String[1];
            String symbol[] = new String[1];
            this.mUnit.getKeyElement(key, address, fileName, symbol);
        }
        return fileName[0];
    }
    /**
     * getImageByKey
     * @param key
     * @return image of key
     */
    @Override
    public int getImageByKey(String key) {
        // Stays 0 when there is no unit or getItem reports no item for the key; getItem fills all
        // four slots, and only the image is kept.
        int result = 0;
        int image;
        if (this.mUnit != null) {
            int nImage[] = new int[1];
            String strAttr[] = new String[1];
            long size[] = new long[1];
            long stackSize[] = new long[1];
            if (this.mUnit.getItem(key, nImage, strAttr, size, stackSize)) {
                image = nImage[0];
                result =image;
            }
        }
        return result;
    }
    /**
     * getAttributeByKey
     * @param key
     * @return attribute of key
     */
    @Override
    public String getAttributeByKey(String key) {
        // Stays null when the key is not found.
        String result = null;
        if (this.mUnit != null) {
            int nImage[] = new int[1];
            long size[] = new long[1];
            long stackSize[] = new long[1];
            String strAttr[] = new String[1];
            if (this.mUnit.getItem(key, nImage, strAttr, size, stackSize)) {
                result = strAttr[0];
            }
        }
        return result;
    }
    /**
     * getSizeByKey
     * @param key
     * @return size of key
     */
    @Override
    public long getSizeByKey(String key) {
        // Stays 0 when the key is not found, so a missing key and a zero size look the same to the
        // caller.
        long result = 0;
        if (this.mUnit != null) {
            int nImage[] = new int[1];
            String strAttr[] = new String[1];
            long size[] = new long[1];
            long stackSize[] = new long[1];
            if (this.mUnit.getItem(key, nImage, strAttr, size, stackSize)) {
                result = size[0];
            }
        }
        return result;
    }
    /**
     * getStackSizeByKey 
     * @param key
     * @return stackSize of key
     */
    @Override
    public long getStackSizeByKey(String key) {
        // The default is 4294967295, the unsigned view of the 32-bit value -1; it is returned when
        // there is no unit, the key is missing, or the stored size fails the check below.
        long result = Integer.toUnsignedLong(-1); // DWORD->long
        if (this.mUnit != null) {
            int nImage[] = new int[1];
            String strAttr[] = new String[1];
            long size[] = new long[1];
            long stackSize[] = new long[1];
            if (this.mUnit.getItem(key, nImage, strAttr, size, stackSize)) {
                // Only the low 32 bits are checked. A stored 0xFFFFFFFF becomes -1 and keeps the
                // default, while 256 passes and is returned as 256; any value with bit 31 set
                // falls back to the default.
                int isStackSize = (int) stackSize[0];
                if (isStackSize >= 0) {
                    result = isStackSize;
                }
            }
        }
        return result;
    }
    /**
     * readAllULibDataFile
     * @param ulibFilePaths
     * @return boolean true/false
     */
    @Override
    public boolean readAllULibDataFile(String[] ulibFilePaths) {
        // Builds two parallel lists for the library reader, pairing each path with status 1 at the
        // same index.
        List<String> filePathList = new ArrayList<>();
        List<Integer> statusList = new ArrayList<>();
        for (String fileName : ulibFilePaths) {
            filePathList.add(fileName);
            statusList.add(1);
        }
        return this.mUlib.readAllULibDataFile(filePathList, statusList);
    }
    @Override
    public String[] getULibModule() {
        String[] result = null;
        if (this.mUlib != null) {
            // The reader fills this map, and each entry becomes the text key,value; for example,
            // key mod with value 3 gives mod,3.
            HashMap<String, Long> mapULibModule = new HashMap<String, Long>();
            this.mUlib.getULibModule(mapULibModule);
            // HashMap iteration order is not defined, so the returned array has no fixed order.
            Iterator<Map.Entry<String, Long>> iterator = mapULibModule.entrySet().iterator();
            List<String> strarr = new ArrayList<String>();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                String str = entry.getKey() + "," + String.valueOf(entry.getValue());
                strarr.add(str);
            }
            int size = strarr.size();
            List<String> listResult = new ArrayList<String>();
            // Copies the strings in the same order; an empty map gives an empty array, not null.
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    String jstr = strarr.get(j);
                    listResult.add(j,jstr);
                }
            }
            result = listResult.toArray(new String[0]);
            return result;
        }
        return result;
    }
    /**
     * Same formatting as getULibModule, applied to the map the reader fills with non-display
     * modules.
     */
    public String[] getULibNonDisplayModule() {
        String[] result = null;
        if (this.mUlib != null) {
            HashMap<String, Long> mapULibNonDisplayModule = new HashMap<String, Long>();
            this.mUlib.getULibNonDisplayModule(mapULibNonDisplayModule);
            Iterator<Map.Entry<String, Long>> iterator = mapULibNonDisplayModule.entrySet().iterator();
            List<String> strarr = new ArrayList<String>();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                String str = entry.getKey() + "," + String.valueOf(entry.getValue());
                strarr.add(str);
            }
            int size = strarr.size();
            List<String> listResult = new ArrayList<String>();
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    String jstr = strarr.get(j);
                    listResult.add(j,jstr);
                }
            }
            result = listResult.toArray(new String[0]);
            return result;
        }
        return result;
    }
    @Override
    public String[] getULibFilePathNotExist() {
        // Copies the reader's list of paths into an array in the same order; an empty list gives
        // an empty array.
        String[] result = null;
        if (this.mUlib != null) {
            List<String> strarr = this.mUlib.getuLibFilePathNotExistList();
            int size = strarr.size();
            List<String> listResult = new ArrayList<String>();
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    String jstr = strarr.get(j);
                    listResult.add(j,jstr);
                }
            }
            result = listResult.toArray(new String[0]);
        }
        return result;
    }
    @Override
    public String[] getULibWrongContentFile() {
        // Same copy as in getULibFilePathNotExist, applied to the reader's list of files with
        // wrong content.
        String[] result = null;
        if (this.mUlib != null) {
            List<String> strarr = this.mUlib.getuLibWrongContentFileList();
            int size = strarr.size();
            List<String> listResult = new ArrayList<String>();
            if (size > 0) {
                for (int j = 0; j < size; j++) {
                    String jstr = strarr.get(j);
                    listResult.add(j,jstr);
                }
            }
            result = listResult.toArray(new String[0]);
        }
        return result;
    }
    /**
     * deleteContents
     */
    @Override
    public void deleteContents() {
        // Clears the unit, then the tree, then the tree's node pool, so the next import starts
        // from nothing; the CPU name is left as it was.
        this.mUnit.removeAll();
        this.mTree.removeAll();
        this.mTree.getNodePool().removeAll();
    }
    /**
     * outputList
     * @param fileName
     * @return boolean true/false
     */
    @Override
    public boolean outputList(String fileName) {
        // TODO: Add your implementation code here.
        return false;
    }
    /**
     * convertToValue
     * @param address
     * @return long
     */
    @Override
    public long convertToValue(String address) {
        long result = 0;
        // TODO: Add your implementation code here.
        return result;
    }
    /**
     * getTimeString
     * @return String
     */
    @Override
    public String getTimeString() {
        // Formats the current local time as a two-digit day, an English three-letter month, a
        // four-digit year and 24-hour hours, minutes and seconds; Locale.ENGLISH keeps the month
        // abbreviation independent of the system language.
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss",
                Locale.ENGLISH);
        return now.format(dtf);
    }
    @Override
    public void stopImportingStackFile() {
        
    }
    @Override
    public void dispose() {
        // Acts only while a shared object exists; clearing instance lets the next getInstance
        // build a new one, and the contents cleared are those of the object dispose is called on.
        if (instance != null) {
            this.deleteContents();
            instance = null;
        }
    }
  
}
