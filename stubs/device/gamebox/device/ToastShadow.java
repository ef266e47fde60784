/*
 * Part of the device (see Device): a toast made without its text, to be set later with setText,
 * as Android allows (Toast.makeText(context, null, duration)); Robolectric's own ShadowToast would
 * throw there. Registered in src/test/resources/robolectric.properties.
 */
package gamebox.device;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
