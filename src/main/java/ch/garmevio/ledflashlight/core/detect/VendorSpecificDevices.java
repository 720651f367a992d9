package ch.garmevio.ledflashlight.core.detect;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecificDeviceRecord;

import java.util.List;

/**
 * The device records of one manufacturer, read by DeviceDetector.
 */
public interface VendorSpecificDevices
{
    List<SpecificDeviceRecord> getList();
}
