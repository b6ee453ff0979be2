package com.quanodor.liveanimecalltheme.helpers;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

/**
 * Switches the torch through CameraManager on API 23 and up, and through the legacy Camera API
 * below that.
 */
public class FlashlightController {
	private Context context;
	// Static, because each blink step makes a new controller: turnOffTorch must reach the camera
	// that turnOnTorch opened.
	private static Camera camera;
	private CameraManager cameraManager;
	private Camera.Parameters cameraParameters;
	
	public FlashlightController(Context context){
		this.context = context; 
	}
	
	public void turnOnTorch(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
				if(cameraManager !=null){
				// Always targets the first camera id. An empty id list throws an index exception,
				// which this catch does not handle.
				cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
			}
		} catch (CameraAccessException e) {
			Log.e("EFGH",e.toString());
		}
		}else {
			// Below API 23, the camera opened here is held until turnOffTorch releases it; the two
			// chains of the blink can turn it on twice in a row, and the second reuses it.
			if (camera == null) camera = Camera.open();
			cameraParameters = camera.getParameters();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(cameraParameters);
			// The legacy torch stays lit only while the preview runs, so startPreview must follow
			// setParameters.
			camera.startPreview();
		}
	}
	
	public void turnOffTorch(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
				if(cameraManager !=null){
				cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
			}
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
			
		} else if (camera != null) {
			cameraParameters = camera.getParameters();
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParameters);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
