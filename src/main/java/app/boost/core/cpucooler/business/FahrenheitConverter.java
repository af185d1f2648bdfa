package app.boost.core.cpucooler.business;

/**
 * Converts the CPU temperature, read in Celsius, for the Fahrenheit display setting.
 */
public class FahrenheitConverter {

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }
}
