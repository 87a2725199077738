/*
 * Asks the device identifier SDK through MdidSdkHelper for advertising identifiers. When they
 * arrive in OnSupport, it passes the OAID to the ad SDK's AdCenter and a text summary of all three
 * ids to the caller's callback. init starts the request and returns the SDK's result code, while
 * the ids themselves come through OnSupport rather than as that return value.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.kaijia.adsdk.center.AdCenter;

public class OaidHelper implements IIdentifierListener {

    public interface IdsCallback {
        void OnIdsAvalid(@NonNull String ids);
    }

    private IdsCallback listener;
    private AdCenter adCenter;

    public OaidHelper(AdCenter adCenter, IdsCallback idsCallback) {
        this.listener = idsCallback;
        this.adCenter = adCenter;
    }

    /**
     * 申请获取OAID，通过OnSupport回调。
     *
     * @param context 上下文
     * @return result code
     */
    private int initSdk(Context context) {
        // This object is registered as the listener that receives OnSupport.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier leaves AdCenter and the callback untouched.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        // Summary text with one line each for the support flag, the OAID, the VAID and the AAID.
        String idBuilder = "support: " + (b ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
        // Only the OAID goes to AdCenter, with the false argument passed through as it stands.
        adCenter.setOaid(false, oaid);
        if (listener != null) {
            listener.OnIdsAvalid(idBuilder);
        }
        LogUtils.logDebug("KjSplashAd", "OAID -> " + adCenter.getOaid());
    }

    /**
     * 初始化
     */
    public int init(Context context) {
        long starttime = System.currentTimeMillis();
        int errCode = initSdk(context);
        long endtime = System.currentTimeMillis();
        // The code is only logged here and returned for the caller to interpret.
        Log.d(OaidHelper.class.getSimpleName(), "return value: " + String.valueOf(errCode));
        return errCode;
    }
}
