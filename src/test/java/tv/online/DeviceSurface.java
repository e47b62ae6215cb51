package tv.online;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric leaves out of a SurfaceView: a valid Surface behind its holder,
 * and {@link #create} to report the surface created, as a device does once the view shows.
 */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static void create(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : ((Holder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    public static class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
