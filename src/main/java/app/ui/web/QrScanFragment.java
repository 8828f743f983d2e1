/*
 * Hosts a full-screen QR scanner that inflates the scan layout, makes the status bar transparent
 * and sends decoded results back to the host activity. The camera runs between onStart and onStop,
 * but only once CAMERA is granted; a denied request closes the activity. The album button picks an
 * image and hands its file path to a background QrImageDecodeTask that shares scanView. The flash
 * button flips flashOn and updates the icon and torch through updateFlash. A non-empty scan result
 * is returned as the "scanResult" extra with RESULT_OK before the activity finishes.
 */
package app.ui.web;

import app.scan.task.FlashEnableRunnable;
import app.scan.task.QrImageDecodeTask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dravator.client.R;
import com.dravator.client.scan.ZXingView;
import com.dravator.client.scan.core.CameraPreview;
import com.dravator.client.scan.core.QRCodeView;
import com.dravator.client.utils.DeviceUtils;
import com.dravator.client.utils.ImageUtils;

public class QrScanFragment extends Fragment implements QRCodeView.QRCodeScanDelegate {

    /**
     * Set in onViewCreated; the lifecycle and callback methods below dereference it without a null
     * check.
     */
    public ZXingView scanView;
    /**
     * True while the torch is meant to be on; toggleFlash flips it after updateFlash has read the
     * old value.
     */
    public boolean flashOn;
    public View topView;
    public ImageView flashIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.client_fragment_client_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scanView = view.findViewById(R.id.scanView);
        topView = view.findViewById(R.id.topView);
        flashIcon = view.findViewById(R.id.openFlashIv);
        // Registers this fragment so results from live scanning and from decoded album images
        // arrive in onScanResult.
        scanView.setDelegate(this);
        Window window = getActivity().getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The status bar colour can only be set from Lollipop on; translucent status must be
        // cleared and system-bar drawing enabled for the transparent colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Sizes the top spacer to the status bar height, so content laid out under the
        // now-transparent bar is not covered by it; the cast requires topView to sit in a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params.height = DeviceUtils.getStatusBarHeight(requireContext());
        topView.setLayoutParams(params);
        // Without the permission the camera is not started here, and onStart skips it too;
        // onRequestPermissionsResult starts it once request code 16 is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 16);
        }

        view.findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);
        view.findViewById(R.id.openFlashIv).setOnClickListener(this::onFlashClick);
        view.findViewById(R.id.openAlbumIv).setOnClickListener(this::onAlbumClick);
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void onFlashClick(View v) {
        toggleFlash();
    }

    private void onAlbumClick(View v) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {// 如果有权限，直接打开相册
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 18 is matched in onActivityResult, which decodes the chosen image.
            startActivityForResult(intent, 18);
        }else{
            // 否则动态申请权限
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 17);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults counts as a denial, so the scanner closes rather than showing a
        // preview with no camera.
        if (requestCode == 16) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanView.startCamera();
            } else {
                getActivity().finish();
            }
        }else if(requestCode == 17){
            // A storage denial leaves the screen as it is; the album simply does not open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 18);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == 18){
            if(data != null){
                Uri uri = data.getData();
                String path = ImageUtils.getPath(requireContext(),uri);
                // Decode the picked image in the background
                QrImageDecodeTask decodeTask = new QrImageDecodeTask(path, scanView);
                decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                scanView.decodeTask = decodeTask;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanView.startCamera();
        }
    }

    @Override
    public void onStop() {
        // Releases the camera whenever the fragment leaves the screen; onStart reopens it if the
        // permission is held.
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        scanView.stopCamera();
        // Clearing the delegate keeps late scan or decode results from reaching a destroyed
        // fragment.
        scanView.delegate = null;
        super.onDestroy();
    }

    public final void toggleFlash() {
        // runOnUiThread runs updateFlash at once when already on the UI thread, as from the click
        // listener, so it reads flashOn before the flip; called from another thread it is posted
        // and may see the flipped value.
        getActivity().runOnUiThread(this::updateFlash);
        flashOn = !flashOn;
    }

    // Switches the flash to the opposite of what flashOn says
    private void updateFlash(){
        if(flashOn){
            flashIcon.setImageResource(R.drawable.client_open_flash_icon);
            CameraPreview cameraPreview = scanView.cameraPreview;
            if (cameraPreview.isFlashAvailable()) {
                cameraPreview.cameraConfigManager.setFlashlight(cameraPreview.camera, false);
            }
        }else{
            flashIcon.setImageResource(R.drawable.client_close_flash_icon);
            // Enabling goes through FlashEnableRunnable: immediately when the preview is running,
            // otherwise after a 500 ms delay.
            scanView.postDelayed(new FlashEnableRunnable(scanView), scanView.cameraPreview.isPreviewing() ? 0L : 500L);
        }
    }

    public void onScanResult(String result) {
        // A null or empty result shows a toast and keeps the scanner open; any other result is
        // returned to the caller.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(requireContext(), R.string.client_qrcode_no_code, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("scanResult", result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
