/*
 * Gathers device and OS details from android.os.Build into lowercase strings for the game's
 * hardware-naming interface. getHardwareName fills all the fields on its first call and returns
 * the model. getAllHardwareInfo formats those fields into a multi-line report.
 */
package com.lanlaLin.hoardLord.android;

import android.os.Build;

import com.lanlaLin.hoardLord.IHardwareNamed;

public class AndroidHardwareNamed implements IHardwareNamed {

    /**
     * Only model starts non-null; the other fields stay null until getHardwareName has run, so the
     * report shows "null" for them before that.
     */
    String model = ""
            , mfr, board, brand, device, product, hardware
            , androidRelease, androidVersionIncremental, sdk;

    @Override
    public String getHardwareName() {
        // The Build fields are read once, on the first call that finds model still empty; later
        // calls return the cached model.
        if (this.model.equals("") ) {
            try {
                this.model = android.os.Build.MODEL.toLowerCase();
                this.mfr = android.os.Build.MANUFACTURER.toLowerCase();

                this.androidRelease = Build.VERSION.RELEASE.toLowerCase();
                this.androidVersionIncremental = Build.VERSION.INCREMENTAL.toLowerCase();
                this.sdk = Integer.toString( Build.VERSION.SDK_INT).toLowerCase();

                this.hardware = Build.HARDWARE.toLowerCase();
                this.board = Build.BOARD.toLowerCase();
                this.brand = Build.BRAND.toLowerCase();
                this.product = Build.PRODUCT.toLowerCase();
                this.device= Build.DEVICE.toLowerCase();
            } catch (Exception e) {
                // On an exception the caller gets an empty string, and any fields already assigned
                // keep their values.
                return "";
            }
        }
        return this.model;
    }

    @Override
    public String getVersionNumber() {
        // The version number and name are fixed values, not read from the package.
        return String.valueOf(70);
    }
    @Override
    public String getVersionName() {
        return "GameOver1";
    }

    public String getAllHardwareInfo()
    {
        StringBuffer sb = new StringBuffer();
        try{
            sb.append("***Manufacturer: ").append(mfr).append("\n");
            sb.append("***Model: ").append(model).append("\n");
            sb.append("***Hardware: ").append(hardware).append("\n");
            sb.append("***Board: ").append(board).append("\n");
            sb.append("***Brand: ").append(brand).append("\n");
            sb.append("***Device: ").append(device).append("\n");
            sb.append("***Product: ").append(product).append("\n");
            sb.append("+++Android Version Release: ").append(androidRelease).append("\n");
            sb.append("+++Version Incremental: ").append(androidVersionIncremental).append("\n");
            sb.append("+++SDK: ").append(sdk).append("\n");
        } catch (Exception e) {
            return sb.toString();
        } finally {
            // The report is returned from finally, so the caller always gets whatever lines were
            // appended.
            return sb.toString();
        }
    }
}
