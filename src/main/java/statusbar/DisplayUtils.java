package statusbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import net.dravator.uniplugin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DisplayUtils {

    /** dp to whole pixels on this device's screen. */
    public static int dp(int dp) {
        return Math.round(dp * Utils.getApp().getResources().getDisplayMetrics().density);
    }

    /** Saves the image as a PNG in the app's pictures folder and says where. */
    public static void saveImage(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(context, context.getString(R.string.share_saved, file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, R.string.share_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
