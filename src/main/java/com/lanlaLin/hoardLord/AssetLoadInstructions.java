/*
 * Holds a list of file path and class pairs to hand to an AssetManager. Equality covers both
 * parts, so add rejects duplicates and removal matches by value. Screens fill one in
 * getAssetsToLoad, and AssetLoadingResult iterates it to queue or unload each asset.
 */
package com.lanlaLin.hoardLord;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class AssetLoadInstructions implements Iterable<AssetLoadInstructions.AssetLoadInstruction> {
    private Array<AssetLoadInstruction> loadInstructionArray = new Array<>();

    @Override
    public Iterator<AssetLoadInstruction> iterator() {
        return loadInstructionArray.iterator();
    }

    /**
     * Removes from this list each instruction that also appears in newAssets, comparing by equals,
     * and returns true if anything was removed. With this {A, B} and newAssets {B, C}, this
     * becomes {A} and the result is true. A null argument leaves the list unchanged and returns
     * false.
     */
    public boolean removeMyDuplicates(AssetLoadInstructions newAssets) {
        boolean unloaded = false;
        if (newAssets != null) {
            for (AssetLoadInstruction instruction : newAssets.loadInstructionArray) {
                int index = loadInstructionArray.indexOf(instruction, false);
                if (index > -1) {
                    loadInstructionArray.removeIndex(index);
                    unloaded = true;
                }
            }
        }
        return unloaded;
    }

    public void clear() {
        loadInstructionArray.clear();
    }

    public void addAssetToLoad(String filePath, Class classType) {
        AssetLoadInstruction ali = new AssetLoadInstruction(filePath, classType);
        // contains with identity false compares by equals. Adding the same path and class twice
        // keeps one entry, while the same path with another class is kept as a second entry.
        if (!loadInstructionArray.contains(ali, false)) {
            loadInstructionArray.add(ali);
        }
    }

    public static class AssetLoadInstruction {
        public String filePath;
        public Class loadedClass;
        public AssetLoadInstruction(String filePath, Class classType) {
            this.filePath = filePath;
            this.loadedClass = classType;
        }

        @Override
        public boolean equals(Object o) {
            boolean same = true;
            if (this != o) {
                // The exact-class test means an instance of a subclass never equals a plain
                // AssetLoadInstruction.
                if ((o == null) || (getClass() != o.getClass())) {
                    same = false;
                } else {
                    AssetLoadInstruction that = (AssetLoadInstruction) o;
                    if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null) {
                        same = false;
                    } else {
                        if (loadedClass != null) {
                            same = loadedClass.equals(that.loadedClass);
                        } else {
                            same = that.loadedClass == null;
                        }
                    }

                }
            }
            return same;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, counting null as 0, so equal
            // instructions always hash alike.
            int result = filePath != null ? filePath.hashCode() : 0;
            result = 31 * result + (loadedClass != null ? loadedClass.hashCode() : 0);
            return result;
        }
    }
}
