/*
 * Wraps a native camera handle so Java code can query a remote camera, steer it and place it in a
 * LocalRenderer. The constructor stores the handle returned by a native call. Each public method
 * passes that handle and its arguments to a matching private native method and returns the result
 * unchanged. Frame-size updates go the other way: onFrameSizeUpdate hands width and height to the
 * listener saved by registerFrameSizeListener. The handle is destroyed at most once, by dispose or
 * by finalization.
 */
package com.mibevo.MibevoClient.Device;

public class RemoteCamera {
	/**
	 * Native handle; zero means none or already released, and dispose relies on that to skip
	 * destructNative.
	 */
	private long objPtr = 0;
	public long GetObjectPtr() { return objPtr; }

	public String id = null;
	public String name = null;

	private IRegisterFrameSizeListener RegisterFrameSizeListener = null;

	/**
	 * The argument goes to constructCopyNative, and the returned value, not the argument, becomes
	 * this object's handle.
	 */
	public RemoteCamera(long _objptr) {
		objPtr = constructCopyNative(_objptr);
	}

	/**
	 * Zeroes the handle after destroying it, so a second call, such as from finalize after an
	 * explicit dispose, does nothing.
	 */
	protected void dispose() {
		if (objPtr != 0) {
			destructNative(objPtr);
		}
		objPtr = 0;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}

	public interface IRegisterFrameSizeListener {
		public void onFrameSizeUpdate(int width, int height);
	}

	/**
	 * Passes a size update to the saved listener; while none is saved the update is dropped.
	 */
	public void onFrameSizeUpdate(int width, int height) {
		if (null != RegisterFrameSizeListener) {
			RegisterFrameSizeListener.onFrameSizeUpdate(width, height);
		}
	}


	public enum RemoteCameraPosition
	{
		MIBEVO_REMOTECAMERAPOSITION_Unknown,
		MIBEVO_REMOTECAMERAPOSITION_Front,
		MIBEVO_REMOTECAMERAPOSITION_Back
	}

	public enum RemoteCameraMode
    {
		MIBEVO_REMOTECAMERAMODE_Dynamic,
		MIBEVO_REMOTECAMERAMODE_Static
	}

    public long addToLocalRenderer(LocalRenderer localRenderer, RemoteCameraMode cameraMode) {
		return addToLocalRendererNative(objPtr, localRenderer, cameraMode);
	}

    public boolean controlPTZ(int pan, int tilt, int zoom) {
		return controlPTZNative(objPtr, pan, tilt, zoom);
	}

    public String getId() {
		return getIdNative(objPtr);
	}

    public long getLocalRenderingStreamId(int localRenderID) {
		return getLocalRenderingStreamIdNative(objPtr, localRenderID);
	}

    public String getName() {
		return getNameNative(objPtr);
	}

    public RemoteCameraPosition getPosition() {
		return getPositionNative(objPtr);
	}

    public boolean isControllable() {
		return isControllableNative(objPtr);
	}

    /**
     * The listener is stored before the native call and stays stored even if that call returns
     * false; a later registration replaces it.
     */
    public boolean registerFrameSizeListener(RemoteCamera.IRegisterFrameSizeListener listener) {
		RegisterFrameSizeListener = listener;
		return registerFrameSizeListenerNative(objPtr);
	}

    public boolean removeFromLocalRenderer(LocalRenderer localRenderer) {
		return removeFromLocalRendererNative(objPtr, localRenderer);
	}

    public boolean setPositionInLocalRenderer(LocalRenderer localRenderer, int x, int y, int width, int height, long localRenderingStreamId) {
		return setPositionInLocalRendererNative(objPtr, localRenderer, x, y, width, height, localRenderingStreamId);
	}

    public boolean showCameraControl(boolean show) {
		return showCameraControlNative(objPtr, show);
	}

	private native long addToLocalRendererNative(long _objptr, LocalRenderer localRenderer, RemoteCameraMode cameraMode);
    private native long constructCopyNative(long _objptr);
    private native boolean controlPTZNative(long _objptr, int pan, int tilt, int zoom);
    private native void destructNative(long _objptr);
    private native String getIdNative(long _objptr);
    private native long getLocalRenderingStreamIdNative(long _objptr, int localRenderID);
    private native String getNameNative(long _objptr);
    private native RemoteCameraPosition getPositionNative(long _objptr);
    private native boolean isControllableNative(long _objptr);
    private native boolean registerFrameSizeListenerNative(long _objptr);
    private native boolean removeFromLocalRendererNative(long _objptr, LocalRenderer localRenderer);
    private native boolean setPositionInLocalRendererNative(long _objptr, LocalRenderer localRenderer, int x, int y, int width, int height, long localRenderingStreamId);
    private native boolean showCameraControlNative(long _objptr, boolean show);
}
