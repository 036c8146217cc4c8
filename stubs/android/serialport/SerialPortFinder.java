// Stand-in for the android-serialport-api SerialPortFinder: lists the serial ports named in
// /proc/tty/drivers as "name (driver)", as the original does.
package android.serialport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevices() {
        List<String> devices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // e.g. "serial               /dev/ttyS       4 64-111 serial"
                String[] parts = line.trim().split(" +");
                if (parts.length < 5 || !"serial".equals(parts[parts.length - 1])) {
                    continue;
                }
                String driver = parts[0];
                String root = parts[1];
                File[] files = new File("/dev").listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.getAbsolutePath().startsWith(root)) {
                        devices.add(file.getName() + " (" + driver + ")");
                    }
                }
            }
        } catch (Exception ignored) {
            // no /proc/tty/drivers: no ports
        }
        return devices.toArray(new String[0]);
    }
}
