/*
 * Holds the running Application as a static singleton, the media save folder, and a UDP link to
 * the drone. The socket opens on the first writeUDPCmd, which also starts a daemon thread that
 * reads replies, splits off the 4-byte type and posts type and data to the current
 * AnalysisListener on the main thread. The socket is guarded by this object's monitor, which
 * writeUDPCmd and onTerminate share.
 */
package com.valdelix.baselibrary.base;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * The app's base: where photos and videos are saved, and the UDP link to the drone. Frames go out
 * as one datagram each to drone.host:drone.port (Java system properties); the drone's replies on
 * the same socket, [4-byte big-endian type][data], reach the AnalysisListener on the main thread.
 */
public class BaseApplication extends Application {

    private static final String DRONE_HOST = "192.168.0.1";
    private static final int DRONE_PORT = 8080;

    public static DroneEnum droneEnum;
    public static String SAVE_PATH;

    private static BaseApplication app;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DatagramSocket udpSocket;
    private InetSocketAddress droneAddress;
    /**
     * Read inside the posted runnable, not at receipt, so a listener set after a reply arrived
     * still gets it.
     */
    private volatile AnalysisListener analysisListener;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        synchronized (this) {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getApp() {
        return app;
    }

    /** Sets SAVE_PATH to the app's media folder on external storage and creates it. */
    public void initMainSaveFilePath() {
        File folder = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        SAVE_PATH = folder.getAbsolutePath();
    }

    public void setAnalysisListener(AnalysisListener listener) {
        analysisListener = listener;
    }

    /** Sends the bytes to the drone as one datagram. */
    public synchronized void writeUDPCmd(byte[] data) {
        try {
            if (udpSocket == null) {
                // The address is fixed on the first send, so later changes to the properties have
                // no effect. If socket creation throws, udpSocket stays null and the next call
                // tries again.
                droneAddress = new InetSocketAddress(System.getProperty("drone.host", DRONE_HOST), Integer.getInteger("drone.port", DRONE_PORT));
                udpSocket = new DatagramSocket();
                Thread receiver = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(udpSocket);
                    }
                }, "drone-udp");
                // As a daemon the receiver does not keep the process alive; it ends when the
                // socket closes.
                receiver.setDaemon(true);
                receiver.start();
            }
            udpSocket.send(new DatagramPacket(data, data.length, droneAddress));
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    private void receive(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                // Datagrams longer than the 2048-byte buffer are cut to its size; closing the
                // socket makes this throw, which ends the loop.
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            // Too short to hold the type, so dropped.
            if (packet.getLength() < 4) {
                continue;
            }
            ByteBuffer reply = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
            final int type = reply.getInt();
            // Copied out because the next receive reuses buffer before the posted runnable runs;
            // e.g. 00 00 00 02 AA BB gives type 2 and data {AA, BB}.
            final byte[] data = new byte[reply.remaining()];
            reply.get(data);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read once so a listener cleared between the check and the call cannot fail.
                    AnalysisListener listener = analysisListener;
                    if (listener != null) {
                        listener.data(type, data);
                    }
                }
            });
        }
    }
}
