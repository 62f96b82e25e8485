/*
 * The values BaseApplication.droneEnum can hold.
 */
package com.valdelix.baselibrary.model;

public enum DroneEnum {
    drone1, drone2, drone3, drone5, drone8, drone10, drone11, drone16, drone32
}
