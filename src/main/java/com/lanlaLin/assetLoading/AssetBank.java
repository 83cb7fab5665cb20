package com.lanlaLin.assetLoading;

import com.badlogic.gdx.assets.AssetManager;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;

/**
 * Class for loading and storing assets
 *
 * */
public class AssetBank <K, V>{
    /**
     * If null is passed, the bank makes its own manager, so assets are not shared with other
     * banks.
     */
    private AssetManager assetManager;

    private HashMap<K, V> assetsByName;
    private HashMap<K, String> waitingFilePaths;
    private HashMap<K, String> loadedFilePaths;

    private Class<V> assetType;

    public AssetBank(AssetManager assets){
        assetsByName = new HashMap<K, V>();
        waitingFilePaths = new HashMap<K, String>();
        loadedFilePaths = new HashMap<K, String>();

        assetManager = assets;

        if(assetManager == null){
            assetManager = new AssetManager();
        }

        // Reads V from the generic superclass, so the bank must be used as a subclass that fixes
        // both type arguments; a plain new AssetBank<K, V>() fails here.
        assetType = (Class<V>)((ParameterizedType)getClass()
                .getGenericSuperclass()).getActualTypeArguments()[1];
    }

    /**
     * Tell the bank that an asset should be loaded
     *
     * @param name Name of the asset, to find it again later
     * @param internalFilePath the file to load from
     * */
    public void queueAsset(K name, String internalFilePath){
        // A name already waiting keeps its first path; later paths for it are ignored until load
        // finishes.
        if(!waitingFilePaths.containsKey(name)){
            waitingFilePaths.put(name, internalFilePath);
        }
    }

    /**
     * Actually load, all the assets told to be loaded in the bank
     * Once it is loaded, all assets can be gotten
     *
     * @return whether the loading of the asset has finished
     * */
    public boolean load(){
        //Say that the bank wants all files to be loaded of some asset type
        for(String s : waitingFilePaths.values()){
            // Queued again on every call until update reports done; the manager handles the repeat
            // requests for the same file.
            assetManager.load(s, assetType);
        }

        //Then try to load all those files
        if(assetManager.update()){
            //Once they actually are loaded
            for(K n : waitingFilePaths.keySet()){
                //Give them all names
                assetsByName.put(n, assetManager.get(waitingFilePaths.get(n), assetType));
            }

            //And then, move them from the waiting to the loaded load list
            //And clear the waiting list
            loadedFilePaths.putAll(waitingFilePaths);
            // Cleared only after every waiting asset is named, so a false return keeps the queue
            // for the next call.
            waitingFilePaths.clear();

            return true;
        }

        return false;
    }

    /**
     * Actually load an asset from the bank, blocking until it is done
     *
     * @param internalFilePath the file to load from
     *
     * @return whether the asset was loaded
     * */
    public boolean loadAsset(K name, String internalFilePath){
        // Blocks the caller until everything queued in the manager, not just this file, has
        // finished.
        assetManager.load(internalFilePath, assetType);
        assetManager.finishLoading();

        //Remember the file so it can be unloaded later
        loadedFilePaths.put(name, internalFilePath);

        V asset = assetManager.get(internalFilePath, assetType);
        assetsByName.put(name, asset);

        return asset != null;
    }

    /**
     * Take out the trash. Empties the asset list.
     * */
    public void unloadAssets(){
        assetsByName.clear();

        for(String s : loadedFilePaths.values()){
            // Unloads by path, so two names sharing one path unload that file twice.
            assetManager.unload(s);
        }

        loadedFilePaths.clear();
        // Waiting entries are dropped too, so anything queued but not yet loaded must be queued
        // again.
        waitingFilePaths.clear();
    }

    /**
     * Get an asset from the bank
     * @return the given asset, or null if the asset is not loaded
     * */
    public V get(K name){
        return assetsByName.get(name);
    }
}
