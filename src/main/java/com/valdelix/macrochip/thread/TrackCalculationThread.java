/*
 * Turns tracking measurements into three drone control values on a background loop. Callers push
 * the target's horizontal and vertical centre and the current and target scale factors through the
 * setters. Each pass of run picks a per-model routine from MyApplication.droneEnum for the
 * distance and vertical values, computes the rotation trim itself, then sleeps 50 ms. Callers read
 * the results through getRotateTrim, getDistance and getVertical, reset them with
 * cancelCalculation, and stop the loop with cancel.
 */
package com.valdelix.macrochip.thread;

import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.macrochip.MyApplication;

public class TrackCalculationThread extends Thread {

    private float ROTATE_TRIM_PID_KP = 0.02f;
    private float ROTATE_TRIM_PID_KI = 0.1f;
    private float rotateTrimPidI = 0.0f;
    /**
     * Horizontal pixel position treated as centred; the rotation dead zone runs from 500 to 780
     * around it.
     */
    private static final int CENTER_WIDTH = 640;
    private float nowRectWidthCenter = CENTER_WIDTH;
    private int targetRectHeight;
    private int nowRectHeight;
    private int rotateTrimResult = 16;
    private float nowScaleFactor;
    private float targetScaleFactor;
    /**
     * Volatile so a cancel from another thread ends the loop on its next check.
     */
    private volatile boolean run = true;

    private float DISTANCE_PID_KP = 0.075f;
    private float DISTANCE_PID_KI = 0.0075f;
    private float DISTANCE_PID_KD = 0.0075f;
    private float distancePidLastErr = 0.0f;
    private float distancePidI = 0.0f;
    private int distanceResult = 63;
    private int VERTICAL_TARGET = 360;
    private float nowRectHeightCenter = VERTICAL_TARGET;
    private float VERTICAL_PID_KP = 0.13f;
    private int verticalResult = 63;

    /**
     * Picks gains by drone model; models not listed keep the field defaults, and run's switch then
     * leaves distance and vertical at their last values.
     */
    public TrackCalculationThread() {
        switch (MyApplication.droneEnum) {
            case drone1:
            case drone2:
                DISTANCE_PID_KP = 70f;
                ROTATE_TRIM_PID_KP = 0.08f;
                VERTICAL_PID_KP = 0.08f;
                break;
            case drone3:
            case drone5:
                DISTANCE_PID_KP = 90f;
                ROTATE_TRIM_PID_KP = 0.03f;
                VERTICAL_PID_KP = 0.18f;
                break;
            case drone10:
                DISTANCE_PID_KP = 100f;
                ROTATE_TRIM_PID_KP = 0.03f;
                VERTICAL_PID_KP = 0.1f;
                break;
            case drone11:
                DISTANCE_PID_KP = 100f;
                ROTATE_TRIM_PID_KP = 0.06f;
                VERTICAL_PID_KP = 0.18f;
                break;
        }
    }

    @Override
    public void run() {
        super.run();
        while (run) {
            switch (MyApplication.droneEnum) {
                case drone1:
                case drone2:
                    drone2();
                    break;
                case drone3:
                case drone5:
                    drone3();
                    break;
                case drone10:
                    droneA();
                    break;
                case drone11:
                    droneGaoDuang();
                    break;
            }
            // Rotation trim is neutral at 16 and clamped to 0..32. Inside 500..780 pid stays 0;
            // outside, 70 is taken off the error. Example with KP 0.08 and centre 900: err -260,
            // pid -190, scaled -15.2, result 16 - (-15) = 31.
            float err = CENTER_WIDTH - nowRectWidthCenter;
            float pid = 0;
            if (nowRectWidthCenter < 500 || nowRectWidthCenter > 780) {
                if (err > 0) {
                    pid = err - 70;
                } else {
                    pid = err + 70;
                }
            } else {
                rotateTrimPidI = 0;
            }
            pid = ROTATE_TRIM_PID_KP * pid;
            rotateTrimResult = 16 - (int) (pid);
            if (rotateTrimResult > 32) {
                rotateTrimResult = 32;
            } else if (rotateTrimResult < 0) {
                rotateTrimResult = 0;
            }
            // When the scaled rotation pid is at least 3 either way, distance is forced to 64 on
            // every model but drone11, overriding the value the model routine just computed.
            if (MyApplication.droneEnum != DroneEnum.drone11) {
                if (Math.abs(pid) >= 3) {
                    distanceResult = 64;
                }
            }
            // The 50 ms sleep sets the update rate; an interrupt is only logged and the loop
            // carries on.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Distance is 64 plus KP times the scale error, with errors under 0.09 ignored. Example with
     * KP 70: target 1.0 and now 0.8 give 64 + 14 = 78, inside the 44..82 clamp.
     */
    private void drone2() {
        //距离控制部分
        //1，计算与目标矩形大小的误差
        float err = targetScaleFactor - nowScaleFactor;
        //2，误差处理（低于阀值不处理）
        err = Math.abs(err) < 0.09f ? 0 : err;
        //3，手动计算pid
        float pid = DISTANCE_PID_KP * err;
        //4，计算本次返回给无人机的值
        distanceResult = 64 + (int) (pid);
        //5，误差返回范围修正
        if (distanceResult < 44) {
            distanceResult = 44;
        } else if (distanceResult > 82) {
            distanceResult = 82;
        }
        //垂直控制部分
        //与距离类似
        err = VERTICAL_TARGET - nowRectHeightCenter;
        // Vertical has a 50-pixel dead band that is also taken off larger errors: centre 500 gives
        // err -140, then -90, times 0.08 is -7.2, truncated to -7, so the result is 63 + 7 = 70.
        if (Math.abs(err) < 50) {
            verticalResult = 63;
        } else {
            if (err > 0) err -= 50;
            else err += 50;
            verticalResult = 63 - (int) (err * VERTICAL_PID_KP);
        }
        if (verticalResult < 0) {
            verticalResult = 0;
        } else if (verticalResult > 127) {
            verticalResult = 127;
        }
    }
    /**
     * Same steps as drone2, but with a 0.08 distance dead zone, a wider 34..92 clamp and no
     * vertical dead band.
     */
    private void drone3() {
        //距离控制部分
        //1，计算与目标矩形大小的误差
        float err = targetScaleFactor - nowScaleFactor;
        //2，误差处理（低于阀值不处理）
        err = Math.abs(err) < 0.08f ? 0 : err;
        //3，手动计算pid
        float pid = DISTANCE_PID_KP * err;
        //4，计算本次返回给无人机的值
        distanceResult = 64 + (int) (pid);
        //5，误差返回范围修正
        if (distanceResult < 34) {
            distanceResult = 34;
        } else if (distanceResult > 92) {
            distanceResult = 92;
        }
        //垂直控制部分
        //与距离类似
        err = VERTICAL_TARGET - nowRectHeightCenter;
        // The int cast truncates toward zero, so scaled errors between -1 and 1 leave 63
        // unchanged.
        verticalResult = 63 - (int) (err * VERTICAL_PID_KP);
        if (verticalResult < 0) {
            verticalResult = 0;
        } else if (verticalResult > 127) {
            verticalResult = 127;
        }
    }
    /**
     * Like drone3, except the distance value is not clamped, so with KP 100 a scale error of 1.0
     * yields 64 + 100 = 164.
     */
    private void droneA() {
        //距离控制部分
        //1，计算与目标矩形大小的误差
        float err = targetScaleFactor - nowScaleFactor;
        //2，误差处理（低于阀值不处理）
        err = Math.abs(err) < 0.08f ? 0 : err;
        //3，手动计算pid
        float pid = DISTANCE_PID_KP * err;
        //4，计算本次返回给无人机的值
        distanceResult = 64 + (int) (pid);
        //垂直控制部分
        //与距离类似
        err = VERTICAL_TARGET - nowRectHeightCenter;
        verticalResult = 63 - (int) (err * VERTICAL_PID_KP);
        if (verticalResult < 0) {
            verticalResult = 0;
        } else if (verticalResult > 127) {
            verticalResult = 127;
        }
    }

    /**
     * Like drone3 with the widest distance clamp, 24..102; run also skips its distance override
     * for this model.
     */
    private void droneGaoDuang() {
        //距离控制部分
        //1，计算与目标矩形大小的误差
        float err = targetScaleFactor - nowScaleFactor;
        //2，误差处理（低于阀值不处理）
        err = Math.abs(err) < 0.08f ? 0 : err;
        //3，手动计算pid
        float pid = DISTANCE_PID_KP * err;
        //4，计算本次返回给无人机的值
        distanceResult = 64 + (int) (pid);
        //5，误差返回范围修正
        if (distanceResult < 24) {
            distanceResult = 24;
        } else if (distanceResult > 102) {
            distanceResult = 102;
        }
        //垂直控制部分
        //与距离类似
        err = VERTICAL_TARGET - nowRectHeightCenter;
        verticalResult = 63 - (int) (err * VERTICAL_PID_KP);
        if (verticalResult < 0) {
            verticalResult = 0;
        } else if (verticalResult > 127) {
            verticalResult = 127;
        }
    }


    public void setNowRectWidthCenter(float nowRectWidthCenter) {
        this.nowRectWidthCenter = nowRectWidthCenter;
    }

    public void setTargetRectHeight(int targetRectHeight) {
        this.targetRectHeight = targetRectHeight;
    }

    public void setNowRectHeight(int nowRectHeight) {
        this.nowRectHeight = nowRectHeight;
    }

    public void setNowRectHeightCenter(float nowRectHeightCenter) {
        this.nowRectHeightCenter = nowRectHeightCenter;
    }

    public int getRotateTrim() {
        return rotateTrimResult;
    }

    public int getDistance() {
        return distanceResult;
    }

    public int getVertical() {
        return verticalResult;
    }

    public int getTargetRectHeight() {
        return targetRectHeight;
    }

    public int getNowRectHeight() {
        return nowRectHeight;
    }

    public void setTargetScaleFactor(float targetScaleFactor) {
        this.targetScaleFactor = targetScaleFactor;
    }

    public void setNowScaleFactor(float nowScaleFactor) {
        this.nowScaleFactor = nowScaleFactor;
    }

    public float getTargetScaleFactor() {
        return targetScaleFactor;
    }

    public float getNowScaleFactor() {
        return nowScaleFactor;
    }

    /**
     * Restores the neutral outputs and centres the measured position, so until new measurements
     * arrive the next passes give trim 16 and vertical 63. Scale factors are left as they are, so
     * distance is recomputed from them.
     */
    public void cancelCalculation() {
        nowRectWidthCenter = CENTER_WIDTH;
        nowRectHeightCenter = VERTICAL_TARGET;
        targetRectHeight = 0;
        nowRectHeight = 0;
        distancePidI = 0.0f;
        distancePidLastErr = 0.0f;
        rotateTrimResult = 16;
        verticalResult = 63;
        distanceResult = 64;
    }

    /**
     * Ends the loop only after the current pass and its sleep; the last outputs stay readable.
     */
    public void cancel() {
        run = false;
    }
}
