/*
 * Asks the JS interface for a poster by sending it a getPostImage action. The interface is held
 * only weakly, so this callback does not keep it alive, and once it has been collected the call
 * does nothing.
 */
package app.uniapp.callback;

import com.dravator.client.bridge.JsEntity;
import com.dravator.client.bridge.O2OJsInterface;
import com.dravator.client.callback.O2OPostImageCallback;

import java.lang.ref.WeakReference;

public class WeakPostImageCallback implements O2OPostImageCallback {
    public final WeakReference<O2OJsInterface> ref;

    public WeakPostImageCallback(O2OJsInterface o2OJsInterface) {
        ref = new WeakReference<>(o2OJsInterface);
    }

    @Override
    public void getPostImage() {
        O2OJsInterface postImage = ref.get();
        if (postImage != null) {
            JsEntity jsEntity = new JsEntity();
            jsEntity.setActionName("getPostImage");
            postImage.nativeCallJS(jsEntity);
        }
    }
}
