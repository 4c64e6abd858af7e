/*
 * Shows a full-screen camera preview and decodes every preview frame with ZXing until one holds a
 * barcode, then returns its text as scan_result with RESULT_OK and finishes. The camera is opened
 * in onResume and released in onPause. surfaceCreated starts the preview, so it relies on onResume
 * having run first.
 */
package br.com.fendenor.mksac.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.*;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import java.io.IOException;

public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("ScannerActivity", "Falha ao abrir a câmera", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Reads the first width times height bytes as luminance, as in an NV21 frame. A
			// NotFoundException only means this frame has no code, so scanning goes on.
			String texto = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("scan_result", texto));
			finish();
		} catch (NotFoundException e) {
		} finally {
			// Clears the reader's state after every attempt so each frame is decoded afresh.
			reader.reset();
		}
	}
}
