/*
 * Builds a table of Samsung model records. getList creates a new ordered list of
 * SpecificDeviceRecord entries, each pairing a model string with a boolean and either one
 * SpecialMode or an array of SDK-level/mode pairs. Most entries are fixed. A few are chosen when
 * the method is called, from the app store the app reports, whether the device is rooted,
 * Build.BRAND and Build.BOARD. Nothing is cached, so each call checks those conditions again and
 * returns records in the order of the add calls.
 */
package ch.garmevio.ledflashlight.core.detect;

import android.os.Build;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AppStore;
import ch.garmevio.common.tools.RootedDevice;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecificDeviceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum with one constant, so INSTANCE is the only instance and the JVM creates it once. It
 * holds no fields, so getList's result depends only on the checks it makes when it is called.
 */
public enum DevicesSamsung implements VendorSpecificDevices
{
    /**
     * The sole constant; callers reach getList through DevicesSamsung.INSTANCE.
     */
    INSTANCE;
    
    /**
     * Must run only when GarmevioApp.getAppContext() and its getAppStore() return non-null
     * objects, because the store check dereferences both. RootedDevice.isDeviceRooted() is called
     * once per call, or twice when Build.BOARD is y7252_fl.
     */
    @Override
    public List<SpecificDeviceRecord> getList()
    {
        // A fresh ArrayList is built on every call, so a caller can add or remove entries without
        // affecting later calls. Records are never merged or de-duplicated, so one model string
        // can appear more than once: gt-s5570 twice with identical values, and gt-s5830 first as
        // true/LOOP_AUTOFOCUS and later as false/NORMAL.
        List<SpecificDeviceRecord> listSamsung = new ArrayList<SpecificDeviceRecord>();
        // Specific devices
        listSamsung.add(new SpecificDeviceRecord("gt-i9000", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-i9001", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-i9003", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-s5570", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("i-5500", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("sch-m828", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("shw-m110", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-s5670", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-s5360", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-s5660", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-s5570", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("sph-m580", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-i5510", false, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("shw-m190", false, SpecialMode.NO_PHYSICAL_LED));
        // From here through YP-GB70 the boolean is true while the mode stays NO_PHYSICAL_LED.
        // Strings are kept exactly as written, so this block mixes lower-case and upper-case names
        // such as b7510 and GT-P3100.
        listSamsung.add(new SpecificDeviceRecord("b7510", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("gt-i5800", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("GT-P3100", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("SM-T210", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("YP-G50", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("YP-GS1", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("YP-G1", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("YP-GB1", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("YP-GI1", true, SpecialMode.NO_PHYSICAL_LED));
        listSamsung.add(new SpecificDeviceRecord("YP-G70", true, SpecialMode.NO_PHYSICAL_LED));
        // YP-GB70 is added here as true/NO_PHYSICAL_LED, and a lower-case yp-gb70 comes later as
        // false/AUTOFOCUS. YP-G70 likewise has a later yp-g70 record as true/INFINITY_FOCUS, and
        // both records of each pair stay in the list.
        listSamsung.add(new SpecificDeviceRecord("YP-GB70", true, SpecialMode.NO_PHYSICAL_LED));
        // These records depend on the store the app was built for
        if (GarmevioApp.getAppContext().getAppStore().getStore() == AppStore.STORE_SAMSUNG_APPS)
        {
            // The Samsung Apps store gives these three models NO_PHYSICAL_LED; any other store
            // gives them NORMAL. EK-GC100 also gets a LOOP_AUTOFOCUS record further down, after
            // this one.
            listSamsung.add(new SpecificDeviceRecord("SM-C101", true, SpecialMode.NO_PHYSICAL_LED));
            listSamsung.add(new SpecificDeviceRecord("EK-GC100", true, SpecialMode.NO_PHYSICAL_LED));
            listSamsung.add(new SpecificDeviceRecord("EK-GC110", true, SpecialMode.NO_PHYSICAL_LED));
        }
        else
        {
            // Uses the same three strings and boolean as the Samsung Apps branch with only the
            // mode changed, so this if/else always adds exactly one record per model.
            listSamsung.add(new SpecificDeviceRecord("SM-C101", true, SpecialMode.NORMAL));
            listSamsung.add(new SpecificDeviceRecord("EK-GC100", true, SpecialMode.NORMAL));
            listSamsung.add(new SpecificDeviceRecord("EK-GC110", true, SpecialMode.NORMAL));
        }
        // The plain gt-i9100 string and its suffixed variants each get their own record:
        // AUTOFOCUS_RELEASE for the plain string, PREVIEW for the g suffix and NORMAL for the t
        // and p suffixes.
        listSamsung.add(new SpecificDeviceRecord("gt-i9100", true, SpecialMode.AUTOFOCUS_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("gt-i9100g", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("gt-i9100t", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("gt-i9100p", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("SGH-1727", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("SCH-R530M", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("gt-i9103", true, SpecialMode.NORMAL));

        listSamsung.add(new SpecificDeviceRecord("gt-p1000t", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("gt-p1000n", true, SpecialMode.NORMAL));
        // Mode per SDK level: up to 15 NORMAL, from 16 PREVIEW
        listSamsung.add(new SpecificDeviceRecord("gt-p1000", false, new Object[]{15, SpecialMode.NORMAL, 16, SpecialMode.PREVIEW}));
        listSamsung.add(new SpecificDeviceRecord("gt-p1010", false, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("gt-p7500", false, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("gt-1000", false, SpecialMode.NORMAL));

        listSamsung.add(new SpecificDeviceRecord("shw-m180", false, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("sch-i800", false, SpecialMode.NORMAL));
        // The gt-s5830 family varies by suffix down to gt-s5830g. LOOP_AUTOFOCUS goes to l, d, t
        // and g (and b when not rooted), PREVIEW to c, m and gt-s5839i, and PREVIEW_RELEASE to i.
        // A second plain gt-s5830 record, false/NORMAL, follows gt-s5830g.
        listSamsung.add(new SpecificDeviceRecord("gt-s5830", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830l", true, SpecialMode.LOOP_AUTOFOCUS));
        // The root check runs on every getList call. A rooted device gets ROOTED for gt-s5830b and
        // any other device gets LOOP_AUTOFOCUS, so the list always holds exactly one gt-s5830b
        // record.
        if (RootedDevice.isDeviceRooted())
            listSamsung.add(new SpecificDeviceRecord("gt-s5830b", true, SpecialMode.ROOTED));
        else
            listSamsung.add(new SpecificDeviceRecord("gt-s5830b", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830d", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830t", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830c", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830i", true, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830m", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("gt-s5839i", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830g", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("gt-s5830", false, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("gt-s5839", false, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("galaxy nexus", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("galaxynexus", true, SpecialMode.PREVIEW));
        // The compare ignores case and uses the literal as receiver. "Verizon" and "VERIZON" both
        // match, and a null Build.BRAND gives false instead of throwing. The flag feeds both the
        // sch-i510 and the sch-i500 records.
        boolean isVerizon = "verizon".equalsIgnoreCase(Build.BRAND);
        // sch-i510 gets NO_THREAD on a Verizon brand and NORMAL on any other.
        listSamsung.add(new SpecificDeviceRecord("sch-i510", false, isVerizon ? SpecialMode.NO_THREAD : SpecialMode.NORMAL));
        // Uses the same SDK-level/mode array form as gt-p1000. Only the mode paired with 9 depends
        // on the brand, NORMAL for Verizon and LOOP_PICTURE otherwise, while the mode paired with
        // 16 is PREVIEW either way.
        listSamsung.add(new SpecificDeviceRecord("sch-i500", false, new Object[]{9, isVerizon ? SpecialMode.NORMAL : SpecialMode.LOOP_PICTURE, 16, SpecialMode.PREVIEW}));
        // An exact, case-sensitive match on Build.BOARD, which is null-safe because the literal is
        // the receiver. GT-I8552 gets a record only when this board matches and the device is
        // rooted; in every other case the list has no GT-I8552 entry.
        if ("y7252_fl".equals(Build.BOARD))
        {
            if (RootedDevice.isDeviceRooted())
                listSamsung.add(new SpecificDeviceRecord("GT-I8552", true, SpecialMode.LOOP_AUTOFOCUS));
        }
        listSamsung.add(new SpecificDeviceRecord("sch-i405", false, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("sch-i400", false, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("gt-n7000", false, SpecialMode.NORMAL_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("sgh-t959", false, SpecialMode.NO_PHYSICAL_LED));
        // sgh-t589 gets PREVIEW_RELEASE here and a second record with SGH_T589 under Other. Both
        // are kept, with this one first.
        listSamsung.add(new SpecificDeviceRecord("sgh-t589", false, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("sph-m820", false, SpecialMode.AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("yp-gb70", false, SpecialMode.AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("Nexus 10", false, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("gt-i8150", true, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("SGH-I747M", true, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("gt-i8150b", true, SpecialMode.NORMAL_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("sgh-i997", false, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("yp-g70", true, SpecialMode.INFINITY_FOCUS));
        listSamsung.add(new SpecificDeviceRecord("sgh-i727", false, SpecialMode.PREVIEW));
        // sch-r880 and sph-m900 are the only records in this list with THREAD_TRICK.
        listSamsung.add(new SpecificDeviceRecord("sch-r880", true, SpecialMode.THREAD_TRICK));
        listSamsung.add(new SpecificDeviceRecord("sph-m900", true, SpecialMode.THREAD_TRICK));
        listSamsung.add(new SpecificDeviceRecord("gt-i9108", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("sph-p100", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("sgh-t849", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("gt-i9300", true, SpecialMode.PREVIEW));
        listSamsung.add(new SpecificDeviceRecord("sgh-t999", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("GT-I8190", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("samsung-sgh-i717", true, SpecialMode.AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("GT-I9260", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("GT-I9500", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("GT-N7100", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("SM-G920F", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("SCH-I535", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("EK-GC100", true, SpecialMode.LOOP_AUTOFOCUS));
        listSamsung.add(new SpecificDeviceRecord("SM-T321", true, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("SPH-L710", true, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("GT-I9505", true, SpecialMode.PREVIEW_RELEASE));
        listSamsung.add(new SpecificDeviceRecord("GT-S6810B", true, SpecialMode.LOOP_PICTURE));
        listSamsung.add(new SpecificDeviceRecord("SM-G355H", true, SpecialMode.NORMAL));

        // Other
        listSamsung.add(new SpecificDeviceRecord("sph-d700", false, SpecialMode.NORMAL));
        listSamsung.add(new SpecificDeviceRecord("sgh-t589", false, SpecialMode.SGH_T589));
        listSamsung.add(new SpecificDeviceRecord("sgh-t679", false, SpecialMode.LOOP_PICTURE));
        listSamsung.add(new SpecificDeviceRecord("nexus s", false, SpecialMode.PREVIEW));
        // The returned list holds every record added above, in add order. Its length is the same
        // on every call except for the GT-I8552 entry, which exists only on the matching rooted
        // board.
        return listSamsung;
    }
}
