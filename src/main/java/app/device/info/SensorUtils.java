package app.device.info;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.core.ThLogger;

import java.util.List;

public class SensorUtils {
    static {
        ThLogger.forTag(SensorUtils.class.getSimpleName());
    }

    /**
     * Returns false for a null or empty list, so getSensorList's result can be passed straight
     * in. type is a Sensor.TYPE_* constant.
     */
    public static boolean hasSensorType(List<Sensor> sensorList, int type) {
        if (sensorList == null || sensorList.isEmpty()) {
            return false;
        }


        for (Sensor sensor : sensorList) {
            if (sensor.getType() == type) {
                return true;
            }
        }


        return false;
    }


    public static List<Sensor> getSensorList(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }
}
