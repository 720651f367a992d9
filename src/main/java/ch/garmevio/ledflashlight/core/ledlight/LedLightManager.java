package ch.garmevio.ledflashlight.core.ledlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.garmevio.common.tools.AndroidOsBuild;
import ch.garmevio.common.tools.RootedDevice;
import ch.garmevio.ledflashlight.core.Settings;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector;
import ch.garmevio.ledflashlight.core.detect.DeviceDetector.SpecialMode;
import ch.garmevio.ledflashlight.core.hardware.HtcLed;
import ch.garmevio.ledflashlight.core.hardware.RootedLeds;

import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;

/**
 * Switches the LED, one method per way of lighting it (the SpecialMode), and turns it off again
 * after the auto-off minutes. One instance per app.
 */
public class LedLightManager {

    private static final String TAG = "LedLightManager";
    private static final long LOOP_PICTURE_PAUSE_MS = 500;
    /** Modes that do not light with a camera opened ahead on another thread. */
    private static final EnumSet<SpecialMode> NO_OPEN_AHEAD = EnumSet.of(SpecialMode.PLEASE_DETECT,
            SpecialMode.NO_PHYSICAL_LED, SpecialMode.MOTOROLA, SpecialMode.HTC_OLD, SpecialMode.ROOTED,
            SpecialMode.THREAD_TRICK, SpecialMode.NO_THREAD);

    private static LedLightManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HtcLed mHtcLed = new HtcLed();
    /** The mode that lit the LED (off goes the same way), null while off. */
    private volatile SpecialMode mLitMode;
    private String mLitLed;
    private SpecialMode mDeviceGroup;
    private Camera mCamera;
    private Thread mCameraThread;
    private HandlerThread mTrickThread;
    private LinearLayout mPreviewLayout;
    private SurfaceView mPreviewView;
    private volatile boolean mLooping;
    private Runnable mAutoOffListener;

    private final Runnable mAutoOff = new Runnable() {
        @Override
        public void run() {
            if (setLedLightState(false, SpecialMode.PLEASE_DETECT, 0, null) && mAutoOffListener != null) {
                mMainHandler.post(mAutoOffListener);
            }
        }
    };

    private LedLightManager(Context context) {
        mContext = context;
    }

    public static synchronized LedLightManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LedLightManager(app);
        }
        return sInstance;
    }

    /** Android 6 and later switch the flash as a torch through camera2. */
    public static boolean canUseMarshmallowMethod() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean getLedLightState() {
        return mLitMode != null;
    }

    public boolean setLedLightState(boolean on, SpecialMode mode, int source, String rootedLed) {
        return setLedLightState(on, mode, source, rootedLed, true);
    }

    /**
     * Turns the LED on with the given mode (PLEASE_DETECT: the one this device needs) or off the
     * way it was lit. source tells who asks (0 a screen, 1 Home, 2 the widget). With
     * handleHtcService, an HTC device gets HtcScreenLockEventListenerService while lit.
     * Returns whether it worked.
     */
    public synchronized boolean setLedLightState(boolean on, SpecialMode mode, int source, String rootedLed,
            boolean handleHtcService) {
        Log.d(TAG, "LED " + (on ? "on" : "off") + " with " + mode + ", asked by " + source);
        mMainHandler.removeCallbacks(mAutoOff);
        if (mLitMode != null) {
            light(mLitMode, mLitLed, false);
            mLitMode = null;
        }
        boolean ok = true;
        if (on) {
            mode = resolve(mode);
            if (mode == SpecialMode.ROOTED && rootedLed == null) {
                rootedLed = Settings.getUseRootedMode_Led(mContext);
            }
            ok = light(mode, rootedLed, true);
            if (ok) {
                mLitMode = mode;
                mLitLed = rootedLed;
                restartTimer_forAutoOff();
            }
        }
        if (handleHtcService && "htc".equalsIgnoreCase(AndroidOsBuild.getManufacturer())) {
            Intent service = new Intent(mContext, HtcScreenLockEventListenerService.class);
            if (!on) {
                mContext.stopService(service);
            } else if (ok) {
                mContext.startService(service);
            }
        }
        return ok;
    }

    /** Turns the LED off after the auto-off minutes of the settings (0: never). */
    public void restartTimer_forAutoOff() {
        mMainHandler.removeCallbacks(mAutoOff);
        int minutes = Settings.getLightAutoTurnOff(mContext);
        if (minutes > 0) {
            mMainHandler.postDelayed(mAutoOff, minutes * 60000L);
        }
    }

    /** Run on the main thread after the auto-off timer turned the LED off. */
    public void setAutoOffListener(Runnable listener) {
        mAutoOffListener = listener;
    }

    /** The layout that holds the camera preview of the PREVIEW modes. */
    public void setPreviewLayout(LinearLayout layout) {
        mPreviewLayout = layout;
    }

    /** Opens the camera ahead on a worker thread, where the detected mode lights with it. */
    public void openCameraAsync() {
        new Thread() {
            @Override
            public void run() {
                synchronized (LedLightManager.this) {
                    try {
                        if (!NO_OPEN_AHEAD.contains(resolve(SpecialMode.PLEASE_DETECT))) {
                            openCamera();
                        }
                    } catch (RuntimeException e) {
                        Log.w(TAG, "camera not opened", e);
                    }
                }
            }
        }.start();
    }

    public synchronized void forgetDeviceGroup() {
        mDeviceGroup = null;
    }

    /** Frees the camera. */
    public synchronized void release() {
        releaseCamera();
    }

    /**
     * PLEASE_DETECT becomes rooted mode when chosen in the settings on a rooted device, else it
     * stays PLEASE_DETECT for the camera2 torch where that works, else the detected device group.
     */
    private SpecialMode resolve(SpecialMode mode) {
        if (mode != SpecialMode.PLEASE_DETECT) {
            return mode;
        }
        if (Settings.getUseRootedMode(mContext) && RootedDevice.isDeviceRooted()) {
            return SpecialMode.ROOTED;
        }
        if (canUseMarshmallowMethod()) {
            return SpecialMode.PLEASE_DETECT;
        }
        if (mDeviceGroup == null) {
            mDeviceGroup = DeviceDetector.getDeviceGroup();
        }
        return mDeviceGroup;
    }

    private boolean light(SpecialMode mode, String rootedLed, boolean on) {
        try {
            switch (mode) {
            case PLEASE_DETECT: return torch(on); // left so by resolve: the camera2 torch
            case NO_PHYSICAL_LED: return false;
            case NORMAL_RELEASE: return normal(on, true);
            case PREVIEW: return preview(on, false);
            case PREVIEW_RELEASE: return preview(on, true);
            case AUTOFOCUS: return autofocus(on, false);
            case AUTOFOCUS_RELEASE: return autofocus(on, true);
            case LOOP_AUTOFOCUS: return loopAutofocus(on, false);
            case LOOP_AUTOFOCUS_CANCEL: return loopAutofocus(on, true);
            case LOOP_PICTURE: return loopPicture(on);
            case INFINITY_FOCUS: return infinityFocus(on);
            case THREAD_TRICK: return threadTrick(on);
            case NO_THREAD: return noThread(on);
            case MOTOROLA: return motorola(on);
            case HTC_OLD: return htcOld(on);
            case ROOTED: return RootedLeds.switchLed(rootedLed, on);
            // NORMAL and the groups without a method of their own
            default: return normal(on, false);
            }
        } catch (Exception e) {
            Log.w(TAG, "LED " + mode + " failed", e);
            return false;
        }
    }

    /** camera2 torch mode of the first camera with a flash. */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean torch(boolean on) throws Exception {
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        for (String id : manager.getCameraIdList()) {
            if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                manager.setTorchMode(id, on);
                return true;
            }
        }
        return false;
    }

    private Camera openCamera() {
        if (mCamera == null) {
            mCamera = Camera.open();
            mCameraThread = Thread.currentThread();
        }
        return mCamera;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /** NORMAL, the base of the other camera modes: flash mode torch with the preview running. */
    private boolean normal(boolean on, boolean release) {
        if (on) {
            Camera.Parameters parameters = openCamera().getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } else if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            mCamera.stopPreview();
            if (release) {
                releaseCamera();
            }
        }
        return true;
    }

    /** The preview shown on a SurfaceView in the preview layout (the view is handled on the main thread). */
    private boolean preview(boolean on, boolean release) {
        if (!on) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreviewView != null) {
                        ((ViewGroup) mPreviewView.getParent()).removeView(mPreviewView);
                        mPreviewView = null;
                    }
                }
            });
            return normal(false, release);
        }
        if (mPreviewLayout == null) {
            return false;
        }
        final LinearLayout layout = mPreviewLayout;
        final Camera camera = openCamera();
        normal(true, false);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPreviewView = new SurfaceView(layout.getContext());
                mPreviewView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        try {
                            camera.setPreviewDisplay(holder);
                            camera.startPreview();
                        } catch (Exception e) {
                            Log.w(TAG, "no preview", e);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
                layout.addView(mPreviewView, 1, 1);
            }
        });
        return true;
    }

    private boolean autofocus(boolean on, boolean release) {
        normal(on, release);
        if (on) {
            mCamera.autoFocus(null);
        }
        return true;
    }

    /** Keeps calling autoFocus while lit, with cancelAutoFocus between where asked. */
    private boolean loopAutofocus(boolean on, final boolean cancel) {
        mLooping = on;
        normal(on, false);
        if (on) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    synchronized (LedLightManager.this) {
                        if (mLooping && camera == mCamera) {
                            if (cancel) {
                                camera.cancelAutoFocus();
                            }
                            camera.autoFocus(this);
                        }
                    }
                }
            });
        }
        return true;
    }

    private final Runnable mTakePicture = new Runnable() {
        @Override
        public void run() {
            synchronized (LedLightManager.this) {
                if (mLooping && mCamera != null) {
                    mCamera.startPreview();
                    mCamera.takePicture(null, null, mPictureTaken);
                }
            }
        }
    };

    private final Camera.PictureCallback mPictureTaken = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mMainHandler.postDelayed(mTakePicture, LOOP_PICTURE_PAUSE_MS);
        }
    };

    /** Keeps taking pictures while lit. */
    private boolean loopPicture(boolean on) {
        mLooping = on;
        normal(on, false);
        if (on) {
            mTakePicture.run();
        } else {
            mMainHandler.removeCallbacks(mTakePicture);
        }
        return true;
    }

    private boolean infinityFocus(boolean on) {
        if (on) {
            Camera.Parameters parameters = openCamera().getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            mCamera.setParameters(parameters);
        }
        return normal(on, false);
    }

    /** A camera opened on another thread (openCameraAsync) is given up, to open one here. */
    private void ownCamera() {
        if (mCameraThread != Thread.currentThread()) {
            releaseCamera();
        }
    }

    /** The camera is opened, lit, turned off and released on a thread of its own. */
    private boolean threadTrick(final boolean on) throws InterruptedException {
        if (on) {
            mTrickThread = new HandlerThread("LedThreadTrick");
            mTrickThread.start();
        } else if (mTrickThread == null) {
            return true;
        }
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(mTrickThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ownCamera();
                    ok[0] = normal(on, true);
                } catch (RuntimeException e) {
                    Log.w(TAG, "thread trick failed", e);
                } finally {
                    done.countDown();
                }
            }
        });
        done.await();
        if (!on || !ok[0]) {
            mTrickThread.quit();
            mTrickThread = null;
        }
        return ok[0];
    }

    /** The camera is opened and switched on the caller's thread. */
    private boolean noThread(boolean on) {
        if (on) {
            ownCamera();
        }
        return normal(on, false);
    }

    /** The flashlight switch of the hardware service of old Motorola devices. */
    private boolean motorola(boolean on) throws Exception {
        Object binder = Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
                .invoke(null, "hardware");
        Object service = Class.forName("android.os.IHardwareService$Stub").getMethod("asInterface", IBinder.class)
                .invoke(null, binder);
        service.getClass().getMethod("setFlashlightEnabled", boolean.class).invoke(service, on);
        return true;
    }

    /** The LED file of old HTC devices. */
    private boolean htcOld(boolean on) {
        if (on) {
            mHtcLed.ledon();
        } else {
            mHtcLed.ledoff();
        }
        return mHtcLed.isLedOn() == on;
    }
}
