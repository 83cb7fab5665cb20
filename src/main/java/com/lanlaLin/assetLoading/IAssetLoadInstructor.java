/*
 * Declares one method that returns an implementer's AssetLoadInstructions.
 */
package com.lanlaLin.assetLoading;

import com.lanlaLin.hoardLord.AssetLoadInstructions;

public interface IAssetLoadInstructor {
    public AssetLoadInstructions getAssetsToLoad();
}
