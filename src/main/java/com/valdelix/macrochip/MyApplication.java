/*
 * Sets up process-wide state when the app starts and answers device capability questions from
 * static fields. onCreate publishes the instance for getInstance, sets two ConfigureInfo flags,
 * ties log output to the debug build, then prepares hand files and album settings.
 */
package com.valdelix.macrochip;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.utils.HandRecUtils;

import java.util.Locale;

public class MyApplication extends BaseApplication {


    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigureInfo.checkTcp = false;
        ConfigureInfo.ORIGINAL_IMAGE = false;
        LogUtils.setShowLog(AppUtils.isDebug());

        HandRecUtils.initHandFile(this);
        initAlbum();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public boolean showTrack() {
        return false;
    }

    private void initAlbum() {
        Setting.init(Locale.ENGLISH, null, null, false, true);
    }

    /**
     * True only when the device type is UDP_720 and the firmware string exactly matches one of
     * three listed versions; a null firmwareVer gives false, since equals is called on the
     * literals.
     */
    public static boolean isContraryDirection() {
        return PlayInfo.deviceType == PlayInfo.DeviceType.UDP_720 && ("V2.3.9".equals(PlayInfo.firmwareVer) || "V2.4.0".equals(PlayInfo.firmwareVer) || "V2.4.1".equals(PlayInfo.firmwareVer));
    }

    public static boolean isSupportHand() {
        if (DroneEnum.drone8 == droneEnum) {
            return false;
        }
        return true;
    }


}
