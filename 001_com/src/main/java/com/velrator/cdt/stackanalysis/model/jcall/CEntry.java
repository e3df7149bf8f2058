/*
 * Decodes one binary record: a 32-byte function declaration followed by a counted series of
 * 28-byte call references. create copies the declaration into the inner TagDeclaration, turns each
 * 4-byte field into a long with StackUtilities.byteArrayToLong, and splits the attribute word into
 * single-bit flags through TagDeclarationAttribute. Each reference is parsed by TagReference and
 * TagReferenceAttribute, and its values are appended to parallel lists with one element per
 * reference, in read order. Callers read the result through getters that return list copies, and
 * create must run before any attribute query.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
* @brief  クラスCEntry　*．ｓｎｉファイル情報の最外部ファイルに対応
**/

@SuppressWarnings("unused")
public class CEntry {

    /**
     * Raw view of the 32-byte declaration: eight 4-byte fields at offsets 0, 4, 8 and so on up to
     * 28, copied from the start of the buffer.
     */
    public class TagDeclaration {
        public static final int SIZE = 32;
        private byte symbolIndexEncode[] = new byte[4]; /**< 暗号化 */
        private byte symbolIndexDecode[] = new byte[4]; /**< 暗号解読Debug */
        private byte objectIndex[] = new byte[4]; /**< オブジェクトファイル */
        private byte symbolAddress[] = new byte[4]; /**< 関数のアドレス */
        private byte stackSizeDeclaration[] = new byte[4]; /**< 関数宣言で指定されたリターンアドレスを保存するスタックサイズ */
        private byte sizeDeclaration[] = new byte[4]; /**< 関数宣言で指定された実サイズ */
        private TagDeclarationAttribute mAttr; /**< 属性 */
        private byte callCount[] = new byte[4]; /**< 関数内のコール数 */

        /**
         * readBuff must hold at least 32 bytes from index 0, or System.arraycopy throws
         * IndexOutOfBoundsException.
         */
        public TagDeclaration(byte[] readBuff) {
            System.arraycopy(readBuff, 0, this.symbolIndexEncode, 0, this.symbolIndexEncode.length);
            System.arraycopy(readBuff, 4, this.symbolIndexDecode, 0, this.symbolIndexDecode.length);
            System.arraycopy(readBuff, 8, this.objectIndex, 0, this.objectIndex.length);
            System.arraycopy(readBuff, 12, this.symbolAddress, 0, this.symbolAddress.length);
            System.arraycopy(readBuff, 16, this.stackSizeDeclaration, 0, this.stackSizeDeclaration.length);
            System.arraycopy(readBuff, 20, this.sizeDeclaration, 0, this.sizeDeclaration.length);
            // The word at offset 24 is decoded into flags at once instead of being kept as bytes.
            byte subBuff[] = new byte[4];
            System.arraycopy(readBuff, 24, subBuff, 0, subBuff.length);
            this.mAttr = new TagDeclarationAttribute(subBuff);
            System.arraycopy(readBuff, 28, this.callCount, 0, this.callCount.length);
        }

        public TagDeclarationAttribute getAttr() {
            return mAttr;
        }
    }

    /**
     * Raw view of one 28-byte call reference; unlike the declaration, its attribute word comes
     * first at offset 0, followed by six 4-byte fields at offsets 4 to 24.
     */
    class TagReference {
        public static final int SIZE = 28;
        private TagReferenceAttribute mAttr; /**< 属性 */
        private byte callAddress[] = new byte[4]; /**< 関数コールアドレス */
        private byte accessCount[] = new byte[4]; /**< アクセスする回数 */
        private byte symbolAddress[] = new byte[4]; /**< コール先関数のシンボルアドレス */
        private byte functionIndexEncode[] = new byte[4]; /**< コール先関数の暗号化 */
        private byte functionIndexDecode[] = new byte[4]; /**< コール先関数の暗号解読　未使用 */
        private byte objectIndex[] = new byte[4]; /**< オブジェクトファイル */

        public TagReference(byte[] readBuff) {
            byte subBuff[] = new byte[4];
            System.arraycopy(readBuff, 0, subBuff, 0, subBuff.length);
            this.mAttr = new TagReferenceAttribute(subBuff);
            System.arraycopy(readBuff, 4, this.callAddress, 0, this.callAddress.length);
            System.arraycopy(readBuff, 8, this.accessCount, 0, this.accessCount.length);
            System.arraycopy(readBuff, 12, this.symbolAddress, 0, this.symbolAddress.length);
            System.arraycopy(readBuff, 16, this.functionIndexEncode, 0, this.functionIndexEncode.length);
            System.arraycopy(readBuff, 20, this.functionIndexDecode, 0, this.functionIndexDecode.length);
            System.arraycopy(readBuff, 24, this.objectIndex, 0, this.objectIndex.length);
        }

        public TagReferenceAttribute getAttr() {
            return mAttr;
        }

        /**
         * The getters hand out copies, so callers cannot change the stored bytes.
         */
        public byte[] getCallAddress() {
            return Arrays.copyOf(callAddress, callAddress.length);
        }

        public byte[] getSymbolAddress() {
            return Arrays.copyOf(symbolAddress, symbolAddress.length);
        }

        public byte[] getFunctionIndexEncode() {
            return Arrays.copyOf(functionIndexEncode, functionIndexEncode.length);
        }

        public byte[] getObjectIndex() {
            return Arrays.copyOf(objectIndex, objectIndex.length);
        }
    }

    /**
     * Numeric codes compared against stored attribute values. Several constants share a value
     * (RUNTIME and STATC are both 1, CREATEDBYOPTIMIZATION and INTERRUPT are both 2), so the code
     * compares getIndex values rather than the constants themselves.
     */
    enum AttributeType {
        E_ATTRIBUTE_NORMAL(0),
        E_ATTRIBUTE_STATC(1),
        E_ATTRIBUTE_INTERRUPT(2),
        E_ATTRIBUTE_UNDEFINITION(4),
        E_ATTRIBUTE_NOFIXADDRESS(8),
        E_ATTRIBUTE_RUNTIME(1),
        E_ATTRIBUTE_CREATEDBYOPTIMIZATION(2);

        private final int index;

        AttributeType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Splits the 32-bit declaration attribute word into flags: bit 0, bits 4 to 7, bit 15 and bit
     * 27 each become 0 or 1, and the bits from 28 up go to mRtosPragma.
     */
    class TagDeclarationAttribute {
        private long mUseLocalStack; /**< 呼び出しスタックサイズが不明 */
        private long mStatic; /**< スタティック修飾あり */
        private long mInterrupt; /**< 割り込み関数 */
        private long mReferecedAddress; /**< 参照アドレス有効 */
        private long mNoFixAddress; /**< 最適化で不定アドレスの非表示関数 */
        private long mAssembler; /**< アセンブラ有効 */
        private long mFunctionInfo; /**< 関数情報 */
        private byte mRtosPragma; /**< RTOS実行時の関数用 */

        private byte mC[] = new byte[4]; /**< 属性 */
        private long mBit; /**< 属性のビット値 */

        public TagDeclarationAttribute(byte[] readBuff) {
            System.arraycopy(readBuff, 0, this.mC, 0, this.mC.length);
            // For example, a word of 0x30 sets mStatic and mInterrupt to 1 and leaves the other
            // single-bit flags at 0.
            this.mBit = StackUtilities.byteArrayToLong(this.mC, 0, this.mC.length);
            this.mUseLocalStack = this.mBit & 0x1;
            this.mStatic = (this.mBit >> 4) & 0x1;
            this.mInterrupt = (this.mBit >> 5) & 0x1;
            this.mReferecedAddress = (this.mBit >> 6) & 0x1;
            this.mNoFixAddress = (this.mBit >> 7) & 0x1;
            this.mAssembler = (this.mBit >> 15) & 0x1;
            this.mFunctionInfo = (this.mBit >> 27) & 0x1;
            // The byte cast keeps only the low eight bits of the shifted value.
            this.mRtosPragma = (byte) (this.mBit >> 28);
        }

        public long getStatic() {
            return mStatic;
        }

        public long getInterupt() {
            return mInterrupt;
        }

        public long getUseLocalStack() {
            return mUseLocalStack;
        }

        public long getAssmbler() {
            return mAssembler;
        }

        public long getFunctionInfo() {
            return mFunctionInfo;
        }

        public byte getRtosPragma() {
            return mRtosPragma;
        }

        public long getmReferecedAddress() {
            return mReferecedAddress;
        }

        public long getmNoFixAddress() {
            return mNoFixAddress;
        }
    }

    /**
     * Splits the 32-bit reference attribute word: bits 10 and 11 form the two-bit mWhereBone value
     * from 0 to 3, and bits 12 to 15 and bit 31 each become a 0 or 1 flag.
     */
    class TagReferenceAttribute {
        private long mWhereBone; /**< 計算値を所有している４種類の場所 */
        private long mStatic;
        private long mUnDefinition; /**< 関数アドレスが存在しない */
        private long mReferecedAddress;
        /**< アドレス実在：オブジェクトモジュールのデータ範囲内にあることが保証 */
        private long mNoFixAddress; /**< 最適化で不定アドレスが参照された */
        private long mVariadic; /**< 可変引数のある関数を参照する関数 */

        private byte mC[] = new byte[4]; /**< 値を保持 */
        private long mBit;

        public TagReferenceAttribute(byte[] readBuff) {
            System.arraycopy(readBuff, 0, this.mC, 0, this.mC.length);
            this.mBit = StackUtilities.byteArrayToLong(this.mC, 0, this.mC.length);
            // For example, a word of 0xC00 has bits 10 and 11 set, so mWhereBone is 3.
            this.mWhereBone = (this.mBit >> (10)) & 0x3;
            this.mStatic = (this.mBit >> (12)) & 0x1;
            this.mUnDefinition = (this.mBit >> (13)) & 0x1;
            this.mReferecedAddress = (this.mBit >> (14)) & 0x1;
            this.mNoFixAddress = (this.mBit >> (15)) & 0x1;
            this.mVariadic = (this.mBit >> (31)) & 0x1;
        }

        public long getWhereBone() {
            return mWhereBone;
        }

        public long getStatic() {
            return mStatic;
        }

        public long getUnDefinition() {
            return mUnDefinition;
        }

        public long getReferecedAddress() {
            return mReferecedAddress;
        }

        public long getNoFixAddress() {
            return mNoFixAddress;
        }

        public long getVariadic() {
            return mVariadic;
        }
    }

    /**
     * Holds the offset passed to create as given; create itself always reads from index 0 of its
     * buffer.
     */
    private long filePositon; /**< 編集イメージ */
    private long symbol; /**< 暗号シンボル */
    private long objectFile; /**< オブジェクトファイル */
    private long address; /**< アドレス */
    private long size; /**< シンボルサイズ */
    private long stackSize; /**< スタックサイズ */
    /**
     * Decoded declaration flags; null until create runs.
     */
    private TagDeclarationAttribute attr; /**< 属性 */

    /**
     * These lists run in parallel: index n in each one describes the n-th reference read by
     * create.
     */
    private List<Byte> referenceAttrStatic = new ArrayList<Byte>();  /**< 関数の参照属性 Static属性有り */
    private List<Byte> referenceAttr = new ArrayList<Byte>();  /**< 関数の参照属性 アドレスの所属場所 */
    private List<Long> referenceAddress = new ArrayList<Long>();  /**< 関数の参照属性 アドレス */
    private List<Long> referenceSymbol = new ArrayList<Long>();  /**< 関数の参照属性 シンボル */
    private List<Long> referenceObject = new ArrayList<Long>();  /**< 関数の参照属性 オブジェクトファイル */
    private List<Byte> referenceType = new ArrayList<Byte>();  /**< 関数の参照属性 タイプ */
    private List<Byte> referenceAttrVariadic = new ArrayList<Byte>(); /**< 関数の参照属性 可変引数の呼出し関数 */
    private List<Long> referenceCallAddr = new ArrayList<Long>(); /**< 関数呼出しアドレス */

    /**
     * 
     * @return long
     */
    public long getFilePositon() {
        return filePositon;
    }

    /**
     * 
     * @return long
     */
    public long getSymbol() {
        return symbol;
    }

    /**
     * 
     * @return long
     */
    public long getObjectFile() {
        return objectFile;
    }

    /**
     * 
     * @return long
     */
    public long getAddress() {
        return address;
    }

    /**
     * 
     * @return long
     */
    public long getSize() {
        return size;
    }

    /**
     * 
     * @return long
     */
    public long getStackSize() {
        return stackSize;
    }

    /**
     * 
     * @return boolean
     */
    public boolean hasAttrStatic() {
        // Like the other attribute queries, this needs create to have set attr first.
        if (this.attr.getStatic() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return boolean
     */
    public boolean hasAttrInterrupt() {
        if (this.attr.getInterupt() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return boolean
     */
    public boolean hasAttrUseLocalStack() {
        if (this.attr.getUseLocalStack() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return boolean
     */
    public boolean hasAttrFunction() {
        if (this.attr.getFunctionInfo() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return byte
     */
    public byte getAttrRTOS() {
        return this.attr.getRtosPragma();
    }

    /**
     * 
     * @return boolean
     */
    public boolean hasAttrAssmbler() {
        if (this.attr.getAssmbler() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return List<Long>
     */
    public List<Long> getReferenceAddress() {
        // Returns a copy, so changes the caller makes do not reach the stored list.
        return new ArrayList<Long>(this.referenceAddress);
    }

    /**
     * 
     * @return List<Long>
     */
    public List<Long> getReferenceSymbol() {
        return new ArrayList<Long>(this.referenceSymbol);
    }

    /**
     * 
     * @return List<Long>
     */
    public List<Long> getReferenceObject() {
        return new ArrayList<Long>(this.referenceObject);
    }

    /**
     * 
     * @return List<Byte>
     */
    public List<Byte> getReferenceType() {
        return new ArrayList<Byte>(this.referenceType);
    }

    /**
     * 
     * @return List<Byte>
     */
    public List<Byte> getReferenceAttrVariadic() {
        return new ArrayList<Byte>(this.referenceAttrVariadic);
    }

    /**
     * 
     * @return List<Long>
     */
    public  List<Long> getReferenceCallAddr() {
        return new ArrayList<Long>(this.referenceCallAddr);
    } 

    /**
     * 
     * @param n
     * @return boolean
     */
    boolean hasRefRuntimeLibrary(int n) {
        // referenceAttr holds the two-bit mWhereBone value, unboxed here for comparison with 1; n
        // must be below the number of references, or get throws.
        if (AttributeType.E_ATTRIBUTE_RUNTIME.getIndex() == this.referenceAttr.get(n)) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param n
     * @return boolean
     */
    boolean hasRefCreatedByOptimization(int n) {
        // Same test as hasRefRuntimeLibrary, against the value 2.
        if (AttributeType.E_ATTRIBUTE_CREATEDBYOPTIMIZATION.getIndex() == this.referenceAttr.get(n)) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param n
     * @return boolean
     */
    boolean hasRefStatic(int n) {
        // Non-zero means the reference's static bit was set; create stores only 0 or 1 here.
        if (this.referenceAttrStatic.get(n) != 0) {
            return true;
        }
        return false;
    }

    /**
     * エントリーファイル情報をセット
     * 
     * @param buff
     * @param offset
     * @return long 読み込んだバイト数
     */
    public long create(final byte[] buff, long offset) {
        // The declaration is read from index 0 of buff, not from offset.
        TagDeclaration tagDeclaration = new TagDeclaration(buff);
        this.filePositon = offset;
        // symbol takes the field at offset 0, objectFile the one at 8, address the one at 12, size
        // the one at 20 and stackSize the one at 16.
        this.symbol = StackUtilities.byteArrayToLong(tagDeclaration.symbolIndexEncode, 0, tagDeclaration.symbolIndexEncode.length);
        this.objectFile = StackUtilities.byteArrayToLong(tagDeclaration.objectIndex, 0, tagDeclaration.objectIndex.length);
        this.address = StackUtilities.byteArrayToLong(tagDeclaration.symbolAddress, 0, tagDeclaration.symbolAddress.length);
        this.size = StackUtilities.byteArrayToLong(tagDeclaration.sizeDeclaration, 0, tagDeclaration.sizeDeclaration.length);
        this.stackSize = StackUtilities.byteArrayToLong(tagDeclaration.stackSizeDeclaration, 0,
                tagDeclaration.stackSizeDeclaration.length);
        this.attr = tagDeclaration.getAttr();
        // Running position in buff; references start right after the 32-byte declaration.
        long sizeTag = TagDeclaration.SIZE;
        // Number of references that follow; buff must hold 32 + 28 × count bytes, or the copy
        // below throws.
        long count = StackUtilities.byteArrayToLong(tagDeclaration.callCount, 0, tagDeclaration.callCount.length);
        for (int n = 0; n < count; n ++) {
            byte subBuff[] = new byte[TagReference.SIZE];
            System.arraycopy(buff, (int)sizeTag, subBuff, 0, subBuff.length);
            TagReference tagReference = new TagReference(subBuff);
            // The first matching test decides the type, in this order: undefined gives 1, no fixed
            // address 2, variadic 3, mWhereBone equal to 3 gives 4, and anything else 0. For
            // example, a reference with both the undefined and variadic bits set gets 1.
            if (0L != tagReference.getAttr().getUnDefinition()) {
                this.referenceType.add((byte) 1);
            } else if (0L != tagReference.getAttr().getNoFixAddress()) {
                this.referenceType.add((byte) 2);
            } else if (0L != tagReference.getAttr().getVariadic()) {
                this.referenceType.add((byte) 3);
            } else if (3L == tagReference.getAttr().getWhereBone()) {
                this.referenceType.add((byte) 4);
            } else {
                this.referenceType.add((byte) 0);
            }
            // The flag lists store only 0 or 1, whatever the raw bit value.
            this.referenceAttrStatic.add((tagReference.getAttr().getStatic() == 0) ? (byte)0 : (byte)1);
            this.referenceAttr.add((byte) tagReference.getAttr().getWhereBone());
            this.referenceAttrVariadic.add((tagReference.getAttr().getVariadic() == 0) ? (byte)0 : (byte)1);
            // Each getter call returns a fresh copy, so every field's bytes are copied twice here.
            this.referenceCallAddr.add(StackUtilities.byteArrayToLong(tagReference.getCallAddress(), 0, tagReference.getCallAddress().length));
            this.referenceAddress.add(StackUtilities.byteArrayToLong(tagReference.getSymbolAddress(), 0,
                    tagReference.getSymbolAddress().length));
            this.referenceSymbol.add(StackUtilities.byteArrayToLong(tagReference.getFunctionIndexEncode(), 0,
                    tagReference.getFunctionIndexEncode().length));
            this.referenceObject.add(StackUtilities.byteArrayToLong(tagReference.getObjectIndex(), 0,
                    tagReference.getObjectIndex().length));
            // Moves the position past this reference.
            sizeTag += TagReference.SIZE;
        }
        // Number of bytes the record took in buff; for a count of 3 this is 32 + 3 × 28 = 116.
        return sizeTag;
    }
}
