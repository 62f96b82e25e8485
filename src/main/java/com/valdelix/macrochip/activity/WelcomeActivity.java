/*
 * Start screen that routes to the control screen, the help pages or a log list. onCreate wires all
 * three clicks to onClick and starts a handler loop that keeps the version label current. Start
 * asks for storage read and write permissions first and opens ControlActivity only when they are
 * granted, while rapid taps on the version label open LogListActivity.
 */
package com.valdelix.macrochip.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fh.lib.PlayInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Message code for the repeating version refresh; it is the only case the handler acts on.
     */
    private static final int HANDLER_UPDATEVERSION = 1701;

    private TextView versionTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);

        versionTv = findViewById(R.id.version_tv);
        findViewById(R.id.button_start).setOnClickListener(this);
        findViewById(R.id.button_help).setOnClickListener(this);
        versionTv.setOnClickListener(this);
        PlayInfo.decodeType = 0;
        // Starts a self-repeating refresh: the first runs after 200 ms, then every 500 ms until
        // onDestroy. The firmware version therefore appears whenever PlayInfo.firmwareVer gets set.
        myHandler.sendEmptyMessageDelayed(HANDLER_UPDATEVERSION,200);
    }

    private boolean settingCountry = true;

    /**
     * Count and time of the last version-label tap, used to spot a quick run of taps.
     */
    private int versionTvClickCount;
    private long versionTvClickTime;


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_UPDATEVERSION:
                    if (versionTv != null) {
                        // The text is rebuilt from scratch on each run, so the firmware line is
                        // never appended twice.
                        versionTv.setText("app ver: 1.7.5");
                        if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                            versionTv.append("\nfirmware ver: " + PlayInfo.firmwareVer);
                        }
                    }
                    myHandler.sendEmptyMessageDelayed(HANDLER_UPDATEVERSION, 500);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the self-repeating refresh started in onCreate.
        myHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_start) {
              // RxPermissions emits one combined result for both permissions, and it is handled on
              // the main thread, where starting an activity and showing a toast are allowed.
              new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // The save path is set before ControlActivity starts, and that
                                // screen opens only once storage access is granted.
                                MyApplication.getInstance().initMainSaveFilePath();
                                startActivity(ControlActivity.class);
                            } else {
                                Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                            }
                        }
                    },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed permission request shows the same message as a refusal and
                            // also logs the error.
                            LogUtils.e(throwable);
                            Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                        }
                    });
        } else if (v.getId() == R.id.button_help) {
            startActivity(HelpImagePageActivity.class);
        } else if (v.getId() == R.id.version_tv) {
            long time = System.currentTimeMillis();
            // Taps closer than 500 ms apart build a run, and a slower tap resets the count. The
            // first tap of a run only sets the time, so six quick taps are needed: taps two to six
            // raise the count from 1 to 5, which opens the log list and starts over.
            if (time - versionTvClickTime < 500) {
                versionTvClickCount ++;
                if (versionTvClickCount >= 5) {
                    versionTvClickCount = 0;
                    startActivity(LogListActivity.class);
                }
            } else {
                versionTvClickCount = 0;
            }
            versionTvClickTime = time;
        }
    }
}
