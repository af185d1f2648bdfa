/*
 * Reads CPU facts from the runtime, procfs and sysfs: the core count, the model and hardware names
 * from /proc/cpuinfo, core 0's top frequency in MHz, and a usage figure estimated from current
 * core frequencies. The two cpuinfo scans join all lines with a marker and split the text on
 * colons. Each then takes the piece after the first matching key, cut at the marker, as the value.
 * Failures are logged and turned into the localized unknown string, an empty string or zero, so
 * callers get a fallback value instead of an exception.
 */
package app.device.info;

import android.content.Context;

import app.core.ThLogger;

import com.superstorm.cleanmaster.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class CpuInfo {
    public static final ThLogger logger = ThLogger.forTag(CpuInfo.class.getSimpleName());

    /**
     * Counts the processors available to the VM, which can be fewer than the device has.
     */
    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Prefers the value after the first piece containing "processor" in any case; if that value is
     * empty or "0", it searches for "model name" and finally falls back to the unknown string. For
     * lines "processor\t: 0" and "model name\t: Foo", the pieces are "processor\t", "
     * 0ndeviceinfomodel name\t" and " Foondeviceinfo". The first match gives "0", so the fallback
     * reads "Foo" from the third piece.
     */
    public static String getCpuModel(Context context) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String model = "";
            File file = new File("/proc/cpuinfo");
            if (file.exists()) {
                try {
                    FileReader fileReader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // Each line ends with a marker so a value can be cut out after splitting on ':'
                        stringBuilder.append(readLine);
                        stringBuilder.append("ndeviceinfo");
                    }
                    bufferedReader.close();
                } catch (IOException e) {
                    logger.error(e);
                }
                // After the split, each key sits at the end of one piece and its value at the
                // start of the next, running up to the line marker.
                String[] split = stringBuilder.toString().split(":");
                int i = 0;
                while (i < split.length) {
                    if (split[i].toLowerCase().contains("processor")) {
                        int valueIndex = i + 1;
                        // substring(1, …) drops the space after the colon. A value piece without a
                        // marker makes indexOf return -1 and throws, and a key in the last piece
                        // has no next piece; both reach the outer catch and give an empty string.
                        model = split[valueIndex].substring(1, split[valueIndex].indexOf("ndeviceinfo"));
                        break;
                    }
                    i++;
                }
                try {
                    // Unlike the "processor" match, the fallback search is case-sensitive.
                    if (model.equals("0") || model.equals("")) {
                        i = 0;
                        while (true) {
                            if (i >= split.length) {
                                break;
                            } else if (split[i].contains("model name")) {
                                int valueIndex = i + 1;
                                model = split[valueIndex].substring(1, split[valueIndex].indexOf("ndeviceinfo"));
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                    if (model.equals("") || model.equals("0")) {
                        model = context.getString(R.string.unknown);
                    }
                    return model;
                } catch (Exception e) {
                    logger.error(e);
                    return model;
                }
            }
            return context.getString(R.string.unknown);
        } catch (Exception exception) {
            // Errors from the first search end here with an empty string rather than the unknown
            // text.
            return "";
        }
    }

    /**
     * Takes the value after the first piece containing "hardware" in any case. If nothing matches,
     * the last pass of the loop leaves the unknown string. A file that cannot be read gives empty
     * text, which splits into one empty piece, so the result is unknown too.
     */
    public static String getCpuHardware(Context context) {
        String hardware = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            File file = new File("/proc/cpuinfo");
            if (file.exists()) {
                try {
                    FileReader fileReader = new FileReader(file);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine);
                        stringBuilder.append("ndeviceinfo");
                    }
                    bufferedReader.close();
                } catch (IOException e) {
                    logger.error(e);
                }
                String[] split = stringBuilder.toString().split(":");
                int i = 0;
                while (true) {
                    if (i >= split.length) {
                        break;
                    } else if (split[i].toLowerCase().contains("hardware")) {
                        int valueIndex = i + 1;
                        hardware = split[valueIndex].substring(1, split[valueIndex].indexOf("ndeviceinfo"));
                        break;
                    } else {
                        // Set on every miss so that a scan with no match ends as unknown; a later
                        // match overwrites it.
                        hardware = context.getString(R.string.unknown);
                        i++;
                    }
                }
            } else {
                hardware = context.getString(R.string.unknown);
            }
        } catch (Exception e) {
            // On an exception, such as a match whose value has no marker, the result is what
            // hardware held before: the unknown string set by earlier misses, or empty if the
            // first piece matched.
            logger.error(e);
        }
        return hardware;
    }

    /**
     * Reads core 0's top frequency, which sysfs gives in kHz, and formats it rounded to whole MHz
     * with US digits: 1804800 becomes 1804.8, then "1805 MHz". The try-with-resources closes the
     * file.
     */
    public static String getMaxFrequency(Context context) {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r")) {
            return String.format(Locale.US, "%.0f", ((Double.parseDouble(randomAccessFile.readLine()) / 1000.0d))) + " MHz";
        } catch (Exception e) {
            logger.error(e);
            return context.getString(R.string.unknown);
        }
    }

    /**
     * Approximates load as current frequency over maximum. Core 0's max times the core count is
     * the 100% mark, and each core's scaling_cur_freq is added up. With 4 cores, a max of 2000000
     * and currents of 1000000, 1500000, 500000 and 1000000, the result is 4000000*100/8000000 =
     * 50, truncated to an int.
     */
    public static int getCpuUsage(Context context) {
        double maxFreq;
        double totalFreq;
        double coreCount;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            maxFreq = Double.parseDouble(randomAccessFile.readLine());
            logger.trace("maxfreq: " + maxFreq);
            randomAccessFile.close();
            totalFreq = 0.0d;
            int processors = Runtime.getRuntime().availableProcessors();
            for (int i = 0; i < processors; i++) {
                // A core whose file cannot be read adds nothing to the sum but still counts in the
                // divisor, which lowers the result.
                try {
                    RandomAccessFile curFreqFile = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq", "r");
                    String readLine = curFreqFile.readLine();
                    logger.trace("curfreg " + i + ": " + readLine);
                    totalFreq += Double.parseDouble(readLine);
                    curFreqFile.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }
            coreCount = processors;
        } catch (Exception e) {
            // Without the max frequency there is no scale, so usage is reported as 0.
            logger.error(e);
            return 0;
        }
        // Sum of the current core frequencies as a percentage of the max frequency of all cores
        return (int) ((totalFreq * 100.0d) / (maxFreq * coreCount));
    }
}
