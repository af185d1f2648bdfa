/*
 * Mutable holder for one CPU temperature value, set at construction.
 */
package app.cpu.cooler.data;

public class CpuTemperature {
    public CpuTemperature(float value) {
        this.value = value;
    }

    public float value;
}
