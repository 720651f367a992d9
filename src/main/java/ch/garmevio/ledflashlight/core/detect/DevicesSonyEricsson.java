/*
 * Builds the Sony Ericsson model records. getList returns a new list of four fixed
 * SpecificDeviceRecord entries in the order added, with no runtime checks.
 */
package ch.garmevio.ledflashlight.core.detect;

import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecificDeviceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum with one constant, so getList is reached through INSTANCE.
 */
public enum DevicesSonyEricsson implements VendorSpecificDevices
{
    INSTANCE;
    
    @Override
    public List<SpecificDeviceRecord> getList()
    {
        // A fresh list per call, so callers may change it freely.
        List<SpecificDeviceRecord> listSE = new ArrayList<SpecificDeviceRecord>();
        // Sony Ericsson devices
        listSE.add(new SpecificDeviceRecord("x10i", false, SpecialMode.NORMAL));
        listSE.add(new SpecificDeviceRecord("x10a", false, SpecialMode.NORMAL));
        listSE.add(new SpecificDeviceRecord("r800x", true, SpecialMode.PREVIEW));
        listSE.add(new SpecificDeviceRecord("lt15i", true, SpecialMode.NORMAL));
        return listSE;
    }
}
