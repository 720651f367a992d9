/*
 * Maps the device's manufacturer, model and SDK level to a SpecialMode that tells the flashlight
 * code how to drive the camera LED. getDeviceGroup lowercases the manufacturer and model, then
 * walks a long chain of manufacturer checks. For LG, Samsung, Motorola and Sony Ericsson it
 * consults per-vendor record lists through selectFromHash, and for other makers it applies inline
 * rules. The helpers hasLed_and_isNotPreview, hasNoPhysicalLed and canTurnLedFromWidget call
 * getDeviceGroup afresh on each use, and the vendor lists are loaded once into static fields when
 * the class initializes.
 */
package ch.garmevio.ledflashlight.core.detect;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import ch.garmevio.common.app.GarmevioApp;
import ch.garmevio.common.tools.AndroidOsBuild;
import ch.garmevio.common.tools.RootedDevice;
import ch.garmevio.common.tools.Tools;
import ch.garmevio.ledflashlight.core.ledlight.LedLightManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceDetector
{
	/**
	 * NOT_FOUND is what selectFromHash reports when no record applies; getDeviceGroup replaces it
	 * with a vendor default or moves on to the next check, so it never returns NOT_FOUND itself.
	 */
	public enum SpecialMode{
		PLEASE_DETECT,
		NOT_FOUND, // if specific model not found
		NO_PHYSICAL_LED, // special for devices that have no physical led
		NORMAL, // general for every other device
		NORMAL_RELEASE,
		PREVIEW,
		PREVIEW_RELEASE,
		AUTOFOCUS,
		AUTOFOCUS_RELEASE,
		LOOP_AUTOFOCUS,
		LOOP_AUTOFOCUS_CANCEL,
		MOTOROLA,
		FIH_CHOICE,
		THREAD_TRICK,
		INFINITY_FOCUS,
		NO_THREAD,
		SGH_T589,
		HTC_OLD,
		ROOTED,
		LOOP_PICTURE

	}
	/**
	 * The model is matched against the lowercased device model, exactly when equals is true and as
	 * a substring when false. os_versions[i] is the minimum SDK level at which groups[i] applies,
	 * so the two arrays are parallel and always the same length.
	 */
	public static class SpecificDeviceRecord{
		String model;
		boolean equals;
		int[] os_versions;
		SpecialMode groups[];

		/**
		 * The single minimum version of 0 makes this mode apply at every SDK level, since any
		 * sdk_int passed in is at least 0.
		 */
		public SpecificDeviceRecord(String _model, boolean _equals, SpecialMode _group){
			model=_model; equals=_equals;
			os_versions=new int[1]; groups=new SpecialMode[1];
			os_versions[0]=0; groups[0]=_group;
		}

		// _v holds pairs of (minimum sdk version, mode)
		public SpecificDeviceRecord(String _model, boolean _equals, Object[] _v){
			model=_model; equals=_equals;
			// _v.length/2 rounds down, so an odd-length array drops its trailing element. Elements
			// must alternate Integer then SpecialMode, or the casts below throw
			// ClassCastException.
			os_versions=new int[_v.length/2]; groups=new SpecialMode[_v.length/2];
			for(int i=0; i<os_versions.length; i++){
				os_versions[i]=(int)_v[i*2]; groups[i]=(SpecialMode) _v[i*2+1];
			}
		}
	}

	public static String getDeviceGroupAsString(SpecialMode group){
		return group.toString();
	}

	/**
	 * Self-check of selectFromHash against three sample records, showing one message box at the
	 * end; error keeps only the group number of the last failing check.
	 */
	public static void test(Context _con){
		String error=null;
		ArrayList<SpecificDeviceRecord> list=new ArrayList<SpecificDeviceRecord>();
		// Pairs here give NORMAL from SDK 0, NORMAL_RELEASE from 5, PREVIEW from 8 and
		// PREVIEW_RELEASE from 10.
		list.add(new SpecificDeviceRecord("conditional_test_model", true, new Object[]{0,SpecialMode.NORMAL, 5,SpecialMode.NORMAL_RELEASE, 8,SpecialMode.PREVIEW, 10,SpecialMode.PREVIEW_RELEASE}));
		list.add(new SpecificDeviceRecord("simple_test_model_equal", true, SpecialMode.NO_PHYSICAL_LED));
		list.add(new SpecificDeviceRecord("simple_test_model_contains", false, SpecialMode.PREVIEW));
		if(DeviceDetector.selectFromHash("conditional_test_model", 4, list)!=SpecialMode.NORMAL) error="1";
		if(DeviceDetector.selectFromHash("conditional_test_model", 5, list)!=SpecialMode.NORMAL_RELEASE) error="1";
		// At SDK 7 the candidates are minimums 0 and 5; the higher one, 5, wins, giving
		// NORMAL_RELEASE.
		if(DeviceDetector.selectFromHash("conditional_test_model", 7, list)!=SpecialMode.NORMAL_RELEASE) error="1";
		if(DeviceDetector.selectFromHash("conditional_test_model", 8, list)!=SpecialMode.PREVIEW) error="1";
		if(DeviceDetector.selectFromHash("conditional_test_model", 10, list)!=SpecialMode.PREVIEW_RELEASE) error="1";
		if(DeviceDetector.selectFromHash("conditional_test_model", 50, list)!=SpecialMode.PREVIEW_RELEASE) error="1";
		if(DeviceDetector.selectFromHash("simple_test_model_equal", 50, list)!=SpecialMode.NO_PHYSICAL_LED) error="2";
		// An exact-match record must not match a longer model name, so this check fails only if a
		// match is found.
		if(DeviceDetector.selectFromHash("simple_test_model_equal....", 50, list)==SpecialMode.NO_PHYSICAL_LED) error="2";
		// A substring record matches any model that contains its text.
		if(DeviceDetector.selectFromHash("simple_test_model_contains.....", 10, list)!=SpecialMode.PREVIEW) error="3";
		if(error==null) Tools.messageBox(_con, "All tests successfully passed");
		else Tools.messageBox(_con, "Test fail "+error);
	}

	/**
	 * Filled once during class initialization and shared by every later lookup.
	 */
	static private List<SpecificDeviceRecord> listLG = DevicesLG.INSTANCE.getList();
	static private List<SpecificDeviceRecord> listSamsung = DevicesSamsung.INSTANCE.getList();
	static private List<SpecificDeviceRecord> listMotorola = DevicesMotorola.INSTANCE.getList();
	static private List<SpecificDeviceRecord> listSonyEricsson = DevicesSonyEricsson.INSTANCE.getList();

	public static SpecialMode getDeviceGroup()
	{
		SpecialMode group;
		// Without both values no rule can be applied, so the generic mode is used.
		if(AndroidOsBuild.getManufacturer() == null || AndroidOsBuild.getModel() == null)
			return SpecialMode.NORMAL;

		// Locale.US keeps the lowercasing independent of the device language, so the literal
		// comparisons below behave the same everywhere.
		String man=AndroidOsBuild.getManufacturer().toLowerCase(Locale.US);
		String mod=AndroidOsBuild.getModel().toLowerCase(Locale.US);
		int sdk_int=AndroidOsBuild.getVersionSdkInt();

		// Substring test, so any manufacturer string containing "lge" takes this branch; unlisted
		// LG models fall back to PREVIEW_RELEASE.
		if(man.contains("lge")){ 
			group=selectFromHash(mod, sdk_int, listLG);
			if(group==SpecialMode.NOT_FOUND)
				group=SpecialMode.PREVIEW_RELEASE;
		}
		else if(man.contains("samsung")){
			group=selectFromHash(mod, sdk_int, listSamsung);
			// Unlisted Samsung models get PREVIEW below SDK 21 and NORMAL from 21 up.
			if(group==SpecialMode.NOT_FOUND){
				if(AndroidOsBuild.getVersionSdkInt()<21)
					return SpecialMode.PREVIEW;
				else
					return SpecialMode.NORMAL;
			}
		}
		else if(man.equals("motorola") || man.equals("moto")){
			// Checked before the list, so at SDK 15 every Motorola model gets PREVIEW whatever the
			// list says.
			if(AndroidOsBuild.getVersionSdkInt()==15) // a general rule for android 4.0.3
				return SpecialMode.PREVIEW; 
			group=selectFromHash(mod, sdk_int, listMotorola);
			if(group==SpecialMode.NOT_FOUND) return SpecialMode.PREVIEW;
		}
		else {
			// A Sony Ericsson model missing from the list does not return here but continues
			// through the remaining manufacturer checks.
			if(man.contains("sony ericsson")){
				group=selectFromHash(mod, sdk_int, listSonyEricsson);
				if(group!=SpecialMode.NOT_FOUND)
					return group;
			}
			// Since man is already lowercase, this matches only the exact manufacturer "sony";
			// unlisted Sony models get PREVIEW.
			if(man.equalsIgnoreCase("Sony")){
				if(mod.equalsIgnoreCase("SGP612")) return SpecialMode.NO_PHYSICAL_LED;
				else if(mod.equalsIgnoreCase("C2305") && RootedDevice.isDeviceRooted()) return SpecialMode.AUTOFOCUS;
				else return SpecialMode.PREVIEW;
			}
			else if(man.contains("kyocera") && mod.contains("m9300")) return SpecialMode.LOOP_AUTOFOCUS;
			else if(man.contains("sharp") && mod.contains("a01sh")) return SpecialMode.AUTOFOCUS;
			else if(man.equals("sharp")) return SpecialMode.PREVIEW;
			else if(man.equals("pantech")){
				if(mod.contains("im-a690s")) return SpecialMode.LOOP_AUTOFOCUS;
				else return SpecialMode.PREVIEW;
			}
			else if(man.equals("zte")){
				// Models not returned here fall through to the SDK rule below: under 14 a rooted
				// device gets ROOTED and others LOOP_PICTURE, from 14 up NORMAL.
				if(mod.equalsIgnoreCase("Blade S")) return SpecialMode.LOOP_PICTURE;
				else if(mod.equalsIgnoreCase("Skate") && AndroidOsBuild.getVersionSdkInt()==10 && RootedDevice.isDeviceRooted())
					return SpecialMode.LOOP_PICTURE;
				if(AndroidOsBuild.getVersionSdkInt()<14) {
					if(RootedDevice.isDeviceRooted()) group=SpecialMode.ROOTED;
					else group=SpecialMode.LOOP_PICTURE;
				} else group=SpecialMode.NORMAL;
			}
			else if(man.equals("fih")){
				group=SpecialMode.FIH_CHOICE;
			}
			else if(man.equals("casio")){
				group=SpecialMode.THREAD_TRICK;
			}
			else {
				// Other Asus models do not return and continue into the checks that follow.
				if(man.contains("asus")){
					if(mod.equals("tf201")) return SpecialMode.PREVIEW; 
					if(mod.equals("nexus 7")) return SpecialMode.NO_PHYSICAL_LED;
					if(mod.equals("me302kl")) return SpecialMode.NO_PHYSICAL_LED;
				}
				if(man.contains("huawei")){
					if(mod.equalsIgnoreCase("H866C")) group=SpecialMode.NO_PHYSICAL_LED;
					else if(mod.contains("um840"))
					{
						if(AndroidOsBuild.getVersionSdkInt()==8) group=SpecialMode.LOOP_PICTURE;
						else group=SpecialMode.LOOP_AUTOFOCUS_CANCEL;
					}
					else if(mod.contains("pulse mini"))
						group=SpecialMode.LOOP_AUTOFOCUS;
					else if(mod.equalsIgnoreCase("u9200"))
						group=SpecialMode.PREVIEW;
					else if(mod.equalsIgnoreCase("U9500")) //HUAWEI U9500
						group=SpecialMode.PREVIEW;
					else if(mod.equalsIgnoreCase("U9200E")) //HUAWEI U9200E
						group=SpecialMode.PREVIEW;
					else if(mod.equalsIgnoreCase("Nexus 6P"))
						group=SpecialMode.PREVIEW;
					else
						group=SpecialMode.NORMAL_RELEASE;
				}
				else {
					// Alps models not listed here continue to the remaining checks.
					if(man.contains("alps")){ 
						if(mod.contains("e1809c_v75_gq1008_9p017"))
						{
							if(AndroidOsBuild.getVersionSdkInt()<15)
								return SpecialMode.THREAD_TRICK;
							else
								return SpecialMode.LOOP_AUTOFOCUS;
						}
						else if(mod.equalsIgnoreCase("S720e")) return SpecialMode.LOOP_AUTOFOCUS;
						else if(mod.equalsIgnoreCase("iq430")) return SpecialMode.NO_PHYSICAL_LED;

					}
					if(man.contains("acer")){
						if(AndroidOsBuild.getVersionSdkInt()>=14)
							group=SpecialMode.PREVIEW;
						else
							group=SpecialMode.NORMAL;
					}
					else {
						// Amazon models not named here continue through the rest of the chain.
						if(man.equalsIgnoreCase("Amazon")){
							if(mod.equalsIgnoreCase("KFAPWA") || mod.equalsIgnoreCase("KFAPWI"))
								return SpecialMode.NORMAL;
							else if(mod.equalsIgnoreCase("KFTHWA") || mod.equalsIgnoreCase("KFTHWI")||
									mod.equalsIgnoreCase("KFSOWI") || mod.equalsIgnoreCase("KFJWA")  ||
									mod.equalsIgnoreCase("KFJWI")  || mod.equalsIgnoreCase("KFTT")   ||
									mod.equalsIgnoreCase("KFOT")   || mod.equalsIgnoreCase("KFASWI") ||
									mod.equalsIgnoreCase("Kindle Fire")) return SpecialMode.NO_PHYSICAL_LED;
						}
						if(man.equalsIgnoreCase("htc"))
						{
							if(mod.equalsIgnoreCase("Nexus 9"))
							{
								group=SpecialMode.PREVIEW;
							}
							else
								group=SpecialMode.NORMAL;
						}
						else if(man.equalsIgnoreCase("NGM") && mod.equalsIgnoreCase("Quasar") && AndroidOsBuild.getVersionSdkInt()<16)
						{
							group=SpecialMode.LOOP_PICTURE;
						}
						else if(man.contains("unknown"))
						{
							if(mod.contains("fws610_eu")) group=SpecialMode.MOTOROLA;
							else if(mod.contains("a601")) group=SpecialMode.LOOP_PICTURE;
							else if("e1000_gqx10".equals(Build.DEVICE)) group=SpecialMode.LOOP_PICTURE;
							else if("e1000_93gqx10".equals(Build.DEVICE)) group=SpecialMode.LOOP_PICTURE;
							else group=SpecialMode.PREVIEW;
						}
						else {
							if(man.equalsIgnoreCase("LENOVO")) {
								if(mod.equalsIgnoreCase("Lenovo K860"))
									return SpecialMode.PREVIEW;
								else if(mod.equalsIgnoreCase("Lenovo A5500-H"))
									return SpecialMode.NO_PHYSICAL_LED;
								else if(mod.equalsIgnoreCase("Lenovo A3500-FL"))
									return SpecialMode.NO_PHYSICAL_LED;
								else if(mod.equalsIgnoreCase("IdeaTabA1000L-F"))
									return SpecialMode.NO_PHYSICAL_LED;
								else if(mod.equalsIgnoreCase("Lenovo TAB S8-50F"))
									return SpecialMode.PREVIEW;
								else if(mod.equalsIgnoreCase("Lenovo A1000"))
									return SpecialMode.PREVIEW;
							}
							if(man.equalsIgnoreCase("GIONEE")) {
								if(mod.equalsIgnoreCase("IQ275") && AndroidOsBuild.getVersionSdkInt()<14)
									group=SpecialMode.LOOP_PICTURE;
								else
									group=SpecialMode.NORMAL;
							}
							else {
								if(man.equalsIgnoreCase("Cellon")) {
									if(mod.equalsIgnoreCase("Explosion"))
										return SpecialMode.PREVIEW;
									if(mod.equalsIgnoreCase("Alpha Ice"))
										return SpecialMode.AUTOFOCUS;
								}
								if(man.equalsIgnoreCase("wiko")) {
									if(AndroidOsBuild.getVersionSdkInt()<16)
										return SpecialMode.LOOP_AUTOFOCUS;
									else
										return SpecialMode.NORMAL;
								}
								else if(man.equalsIgnoreCase("Kobo") && mod.equalsIgnoreCase("Arc")) {
									return SpecialMode.NO_PHYSICAL_LED;
								}
								else if(man.equalsIgnoreCase("Quanta") && mod.equalsIgnoreCase("Gigaset QV1030")){
									return SpecialMode.PREVIEW;
								}
								else if(man.equalsIgnoreCase("Nokia") && mod.equalsIgnoreCase("Nokia_X")){
									return SpecialMode.NO_PHYSICAL_LED;
								}
								else {
									if(man.equalsIgnoreCase("Micromax")){
										// This branch reads Build.VERSION.SDK_INT directly instead
										// of AndroidOsBuild.
										if(mod.equalsIgnoreCase("Micromax A110Q") && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
											return SpecialMode.PREVIEW;
										// Any Micromax model from Lollipop through Q, both
										// inclusive, gets PREVIEW.
										if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT<=Build.VERSION_CODES.Q)) {
											return SpecialMode.PREVIEW;
										}
									}
									if(man.equalsIgnoreCase("brcm") && mod.equalsIgnoreCase("Micromax A51")){
										return SpecialMode.PREVIEW;
									}
									else if(man.equalsIgnoreCase("Enspert")){
										if(mod.equalsIgnoreCase("DARKFULL"))
											return SpecialMode.PREVIEW_RELEASE;
										else
											return SpecialMode.PREVIEW;
									}
									else if(man.equalsIgnoreCase("FUJITSU") && mod.equalsIgnoreCase("F-06E")){
										return SpecialMode.PREVIEW;
									}
									else if(man.equalsIgnoreCase("Hewlett-Packard") && mod.equalsIgnoreCase("HP Slate 8 Pro")){
										return SpecialMode.PREVIEW;
									}
									else if(man.equalsIgnoreCase("Karbonn") && mod.equalsIgnoreCase("A11")){
										return SpecialMode.LOOP_AUTOFOCUS;
									}
									else if(man.equalsIgnoreCase("MegaFon") && mod.equalsIgnoreCase("MegaFon_SP-AI")){
										return SpecialMode.NORMAL_RELEASE;
									}
									else if(man.equalsIgnoreCase("MANTA") && mod.equalsIgnoreCase("MID707") && RootedDevice.isDeviceRooted()){
										return SpecialMode.LOOP_PICTURE;
									}
									else {
										if(man.equalsIgnoreCase("WINGTECH")){
											if(mod.equalsIgnoreCase("ADVAN S4A")
													&& RootedDevice.isDeviceRooted())
												return SpecialMode.LOOP_PICTURE;
											if(mod.equalsIgnoreCase("ADVAN S4C")
													&& RootedDevice.isDeviceRooted())
												return SpecialMode.LOOP_PICTURE;
										}
										if(man.equalsIgnoreCase("archos") && mod.equalsIgnoreCase("Archos 50 Oxygen"))
										{
											return SpecialMode.INFINITY_FOCUS;
										}
										else if(man.equalsIgnoreCase("Runbo") && mod.equalsIgnoreCase("RunboX5-King"))
										{
											return SpecialMode.LOOP_AUTOFOCUS;
										}
										else if(man.equalsIgnoreCase("RIM"))
										{
											if(mod.equalsIgnoreCase("Z10"))
												return SpecialMode.PREVIEW;
											else
												return SpecialMode.PREVIEW;
										}
										else if(man.equalsIgnoreCase("Spice"))
										{
											return SpecialMode.PREVIEW;
										}
										else if(man.equalsIgnoreCase("OnePlus"))
										{
											if(mod.equalsIgnoreCase("ONE A2003"))
												return SpecialMode.PREVIEW;
											else
												return SpecialMode.PREVIEW;
										}
										else
											group=SpecialMode.NORMAL;
									}
								}
							}
						}
					}
				}
			}
		}

		// Only branches that assign group instead of returning reach this point.
		return group;
	}

	/**
	 * Scans records in list order and returns the first one whose model matches and that has at
	 * least one minimum version at or below sdk_int. For example, with pairs (0,A),(5,B),(8,C) and
	 * sdk_int 6, both 0 and 5 qualify and B is returned. A matching record whose minimums all
	 * exceed sdk_int is skipped, and the scan continues.
	 */
	private static SpecialMode selectFromHash(String mod, int sdk_int, List<SpecificDeviceRecord> list) {
		SpecificDeviceRecord rec; SpecialMode group; boolean found;
		for(int i=0; i<list.size(); i++){
			rec=list.get(i); found=false;
			// found, group and found_min_sdk are reset for each record, so one record's partial
			// result never carries over to the next.
			group=SpecialMode.NOT_FOUND; int found_min_sdk=-1;
			// && binds tighter than ||, so this is one model test covering both match kinds, and
			// it guards only the inner loop.
			if(rec.equals && mod.equals(rec.model.toLowerCase(Locale.US)) ||
					!rec.equals && mod.contains(rec.model.toLowerCase(Locale.US)))
				// pick the entry with the highest minimum sdk not above sdk_int
				for(int g=0; g<rec.groups.length; g++){
					if(sdk_int>=rec.os_versions[g]){
						// Keeps the largest qualifying minimum, so the pairs may be given in any
						// order.
						if(rec.os_versions[g]>found_min_sdk){
							found=true;
							group=rec.groups[g];
							found_min_sdk=rec.os_versions[g]; }
					}
				}
			if(found) return group;
		}
		return SpecialMode.NOT_FOUND;
	}

	/**
	 * Returns false for the two preview modes and for NO_PHYSICAL_LED, and true for every other
	 * mode.
	 */
	public static boolean hasLed_and_isNotPreview(){
		SpecialMode group=getDeviceGroup();
		if(group==SpecialMode.PREVIEW || group==SpecialMode.PREVIEW_RELEASE ||
				group==SpecialMode.NO_PHYSICAL_LED) return false;
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean canTurnLedFromWidgetMarshmallow() {
		// Uses the application context rather than a caller's context, so it can run without an
		// Activity.
		CameraManager manager = (CameraManager) GarmevioApp.getAppContext().getSystemService(Context.CAMERA_SERVICE);

		boolean flashAvailable = false;
		try {
			// Only the first camera id is checked. With no camera, or if the camera cannot be
			// accessed, the result stays false.
			String[] cameraIds = manager.getCameraIdList();
			if (cameraIds.length == 0)
				return false;
			// Only the first camera id is examined, even if another camera has the flash.
			final CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraIds[0]);
			// do we have the needed hardware?
			flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
		} catch (CameraAccessException e) {
			// When camera access fails, the result stays false.
			e.printStackTrace();
		}
		return flashAvailable;
	}

	public static boolean canTurnLedFromWidget() {

		// LedLightManager decides between the camera2 flash check and the mode-table check.
		if (LedLightManager.canUseMarshmallowMethod()) {
			return canTurnLedFromWidgetMarshmallow();
		} else return hasLed_and_isNotPreview();
	}

	public static boolean hasNoPhysicalLed(){
	    SpecialMode group = getDeviceGroup();

		return (group == SpecialMode.NO_PHYSICAL_LED);
	}

	/**
	 * With sdk_int 0, only pairs whose minimum is 0 can qualify. A record whose versions all start
	 * above 0 counts as absent. The record models are lowercased but deviceModel is not, so an
	 * uppercase argument can fail to match.
	 */
	public static boolean isInSamsungHash(String deviceModel)
	{
		SpecialMode group=selectFromHash(deviceModel, 0, listSamsung);
		return group!=SpecialMode.NOT_FOUND;
	}
}
