/*
 * Gathers the names of bonded Bluetooth devices that are currently connected, skips any whose
 * device class is in ignoredDeviceClasses, and returns them Base64-encoded under the "bdn" key.
 * The constructor resolves isConnected once by reflection. getBluetoothInfo then checks that
 * method, the BLUETOOTH permission and the default adapter before getConnectedDeviceNames walks
 * the bonded set.
 */
package ads.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Listener;

public final class BluetoothDeviceCollector extends BaseCollector {

    /**
     * Resolved once in the constructor. It stays null when the lookup fails, and getBluetoothInfo
     * then returns an empty map without touching the adapter.
     */
    public Method isConnectedMethod;

    // Computer and phone device classes
    public static final int[] ignoredDeviceClasses = CollectionUtils.asIntArray(
            260,
            272,
            268,
            276,
            516,
            520,
            532,
            528,
            524,
            512,
            264,
            256,
            280
    );

    static {
        // binarySearch in getConnectedDeviceNames only gives correct answers on a sorted array, so
        // the table is sorted once at class load and may be listed in any order.
        Arrays.sort(ignoredDeviceClasses);
    }

    public BluetoothDeviceCollector() {
        try {
            // Looked up by name at runtime instead of being called directly; any Throwable is
            // swallowed, so construction itself never fails.
            isConnectedMethod = BluetoothDevice.class.getMethod("isConnected");
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Returns the names of bonded, connected devices whose class is not ignored, each
     * Base64-encoded, and drops null or empty names. For example, a connected device named Car
     * yields Q2Fy.
     */
    @SuppressLint("MissingPermission")
    public static List<String> getConnectedDeviceNames(BluetoothAdapter adapter, Method isConnectedMethod) {
        List<String> deviceNames = new ArrayList<>();
        // One try block covers the whole loop, so an exception on any device ends the scan and
        // returns the names gathered so far, possibly none.
        try {
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                int deviceClass = device.getBluetoothClass().getDeviceClass();
                // A non-negative result means the device class is in the ignore table.
                if (Arrays.binarySearch(ignoredDeviceClasses, deviceClass) >= 0) {
                    continue;
                }
                boolean isConnected = (Boolean) isConnectedMethod.invoke(device);
                if (!isConnected) {
                    continue;
                }
                String name = device.getName();
                if (!TextUtils.isEmpty(name)) {
                    // getBytes uses the platform default charset, and NO_WRAP keeps the output on
                    // one line; Base64 output is plain ASCII, so reading it back as UTF-8 loses
                    // nothing.
                    deviceNames.add(new String(Base64.encode(name.getBytes(), Base64.NO_WRAP), "UTF-8"));
                }
            }
        } catch (Throwable t) {
            // ignored
        }
        return deviceNames;
    }

    /**
     * Checks run in order and each failure returns the same empty map: first a missing isConnected
     * method, then a missing BLUETOOTH permission, then no adapter or a disabled one.
     */
    @SuppressLint("MissingPermission")
    public Map<String, String> getBluetoothInfo(Listener listener, Context context) {
        Map<String, String> info = new HashMap<>();

        if (isConnectedMethod == null) {
            // Method missing, no connected devices information available
            return info;
        }

        if (!hasPermission(android.Manifest.permission.BLUETOOTH, context)) {
            return info;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return info;
        }

        List<String> deviceNames = getConnectedDeviceNames(adapter, isConnectedMethod);
        // The key is added only when at least one name survived, so callers find no bdn entry at
        // all instead of an empty value.
        if (!deviceNames.isEmpty()) {
            info.put("bdn", CollectionUtils.join(deviceNames));
        }

        return info;
    }
}
