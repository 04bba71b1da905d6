/*
 * The fragment's view is a bare SurfaceView. The camera is opened when its surface is created and
 * released when the surface is destroyed or the view goes away. detecting remembers whether the
 * preview should run, so a camera opened while stopped stays idle until resetDetector starts it.
 */
package com.jalriza.quting.fragment.realname;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Front-camera preview behind the liveness check (placed in activity_liveness as overlapFragment).
 * stopDetector() halts the preview while a prompt is shown; resetDetector() starts it again.
 */
public class CameraOverlapFragment extends Fragment implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private Camera camera;
    private boolean detecting = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera() {
        try {
            // Picks the last front-facing camera, and falls back to id 0 when none faces front.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            camera = Camera.open(id);
            // Rotates the preview by a fixed 90 degrees, whatever the device orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            if (detecting) {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a camera already in use, releases whatever was opened, so
            // camera ends up null.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void stopDetector() {
        detecting = false;
        // Without a camera only the flag changes, so the next openCamera honours it.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void resetDetector() {
        detecting = true;
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void onDestroyView() {
        // Released here as well as in surfaceDestroyed. releaseCamera sets camera to null, so the
        // second call does nothing.
        releaseCamera();
        super.onDestroyView();
    }
}
