package app.scan.task;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dravator.client.scan.ZXingView;

/**
 * Reads a code from a picked image off the main thread and hands the text ("" when the image has
 * none) to the scanner's delegate.
 */
@SuppressWarnings("deprecation")
public class QrImageDecodeTask extends AsyncTask<Void, Void, String> {

    private final String path;
    private final ZXingView scanView;

    public QrImageDecodeTask(String path, ZXingView scanView) {
        this.path = path;
        this.scanView = scanView;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        String result = bitmap == null ? null : scanView.decodeBitmap(bitmap);
        return result == null ? "" : result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (scanView.delegate != null) {
            scanView.delegate.onScanResult(result);
        }
    }
}
