package ch.garmevio.ledflashlight.core.detect;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecificDeviceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-instance enum for the Motorola records. No model of theirs is known to need a mode of its
 * own, so the list is empty and DeviceDetector's fallback for Motorola decides.
 */
public enum DevicesMotorola implements VendorSpecificDevices
{
    INSTANCE;

    @Override
    public List<SpecificDeviceRecord> getList()
    {
        return new ArrayList<SpecificDeviceRecord>();
    }
}
