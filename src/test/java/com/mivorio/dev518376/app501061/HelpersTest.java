/*
 * Exercises small helpers under Robolectric: ObjectPool's mapping from index to element, the
 * ClearingTarget that keeps Glide requests in a RequestHolder, AudioServiceReceiver's static
 * pending-item handoff, the gallery adapter's teardown, and the manifest Glide configuration.
 * Glide's global instance is torn down after every test so requests and configuration never carry
 * into the next one. The audio tests write the statically imported audioItem and pendingItem
 * fields directly, so those values persist between tests unless a test resets them.
 */
package com.mivorio.dev518376.app501061;

import static com.mivorio.dev518376.app501061.InterstitialHelperBase.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideReset;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    static final Uri PHOTO = Uri.parse("file:///android_asset/Gallery67335/gallery_0/photo1.jpg");

    /**
     * Pool numbers each created element by creation order through made and logs every recycled
     * element, so tests can count creations and see which element was handed back.
     */
    static class Pool extends ObjectPool<int[]> {
        int made;
        final List<int[]> recycled = new ArrayList<>();
        protected int[] create() { return new int[] {made++}; }
        protected int[][] newArray(int n) { return new int[n][]; }
        protected void recycle(int[] e) { recycled.add(e); }
    }

    @After
    public void tearDown() { GlideReset.tearDown(); }

    @Test
    public void objectPoolGivesLazyElementsByIndexInBothModes() {
        Pool p = new Pool();
        // ensureCapacity creates nothing; an element is made only on the first get of its index,
        // so after reading indices 2 and 0 exactly two exist.
        p.ensureCapacity(3, 3);
        assertEquals(0, p.made);
        int[] e = p.get(2);
        assertSame(e, p.get(2));
        assertNotSame(e, p.get(0));
        assertEquals(2, p.made);

        Pool q = new Pool();
        // Here the index range, 10, is larger than the capacity, 2, so different indices can share
        // one element.
        q.ensureCapacity(2, 10);
        int[] a = q.get(1);
        assertSame(a, q.get(1));
        assertTrue(q.recycled.isEmpty());
        // Index 3 gets the element index 1 had: it is recycled once and the same object is
        // returned instead of a new one, which is why only two elements are ever made.
        assertSame(a, q.get(3));
        assertEquals(List.of(a), q.recycled);
        assertNotSame(a, q.get(0));
        assertEquals(2, q.made);
    }

    @Test
    public void objectPoolGrowthKeepsEachIndexElement() {
        Pool p = new Pool();
        p.ensureCapacity(2, 2);
        int[] e = p.get(1);
        // Growing must keep the element already handed out for an index.
        p.ensureCapacity(4, 4);
        assertSame(e, p.get(1));
        assertNotNull(p.get(3));

        Pool q = new Pool();
        q.ensureCapacity(2, 10);
        int[] a = q.get(3);
        // Growing from 2 to 3 slots in the shared mode still leaves index 3 on element a, and
        // nothing is recycled.
        q.ensureCapacity(3, 10);
        assertSame(a, q.get(3));
        assertTrue(q.recycled.isEmpty());
    }

    @Test
    public void clearingTargetClearsTheHolderRequestAndRefusesSizes() {
        RequestHolder h = new RequestHolder();
        // override(8, 8) gives Glide explicit dimensions, so the request starts without asking the
        // target for a size, which ClearingTarget refuses; the target stores the running request
        // in h.
        Glide.with(RuntimeEnvironment.getApplication()).load(PHOTO).override(8, 8).into(new ClearingTarget<>(h));
        Request r = h.getRequest();
        assertTrue(r.isRunning());
        // A fresh ClearingTarget over the same holder is enough to clear the load, because the
        // request is read back from h rather than from the first target.
        Glide.clear(new ClearingTarget<>(h));
        assertNull(h.getRequest());
        assertTrue(r.isCancelled());

        int[] size = {0};
        // getSize passes SIZE_ORIGINAL to the callback and then throws, as the following assertion
        // checks.
        assertThrows(IllegalArgumentException.class, () -> new ClearingTarget<>(h).getSize((w, x) -> size[0] = w));
        assertEquals(Target.SIZE_ORIGINAL, size[0]);
    }

    @Test
    public void audioReceiverStoresTheNextPausedItemOnceArmed() {
        AudioServiceReceiver r = new AudioServiceReceiver();
        AudioItem old = new AudioItem("a");
        // Arming: with pendingItem true, the next Paused broadcast supplies the new item.
        audioItem = old;
        pendingItem = true;
        // A Playing broadcast neither consumes the arming nor touches the item.
        r.onReceive(RuntimeEnvironment.getApplication(), state("Playing"));
        assertTrue(pendingItem);
        assertSame(old, audioItem);
        r.onReceive(RuntimeEnvironment.getApplication(), state("Paused"));
        assertFalse(pendingItem);
        assertNull(audioItem); // the item's extra name is the state's "", so it holds no AudioItem
        audioItem = old;
        // With pendingItem now false, a further Paused broadcast leaves audioItem alone.
        r.onReceive(RuntimeEnvironment.getApplication(), state("Paused"));
        assertSame(old, audioItem);
    }

    @Test
    public void audioReceiverThrowsOnUnknownStateAndIgnoresOtherActions() {
        AudioServiceReceiver r = new AudioServiceReceiver();
        assertThrows(IllegalArgumentException.class, () -> r.onReceive(RuntimeEnvironment.getApplication(), state("Loud")));
        // The same extras under another action raise no exception, so the action is checked before
        // the state name.
        r.onReceive(RuntimeEnvironment.getApplication(), state("Loud").setAction("x"));
    }

    @Test
    public void detachingRecyclerViewDropsTheGalleryAdapterOnDestroy() {
        ActivityController<Gallery67335> c = Robolectric.buildActivity(Gallery67335.class).setup();
        RecyclerView v = c.get().findViewById(R.id.recycler);
        RecyclerView.Adapter<?> a = v.getAdapter();
        // The adapter is registered while the activity lives; destroy must both detach it from the
        // RecyclerView and remove its observer.
        assertTrue(a.hasObservers());
        c.pause().stop().destroy();
        assertNull(v.getAdapter());
        assertFalse(a.hasObservers());
    }

    @Test
    public void glideConfigurationFromManifestDecodesArgb8888() throws Exception {
        Bitmap[] got = {null};
        Glide.with(RuntimeEnvironment.getApplication()).load(PHOTO).asBitmap().into(new SimpleTarget<Bitmap>(16, 16) {
            public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> g) { got[0] = b; }
        });
        // Polls up to 300 times at 10 ms, about three seconds, idling the main looper each time so
        // Glide's result, which is delivered on the main thread, reaches the target.
        for (int i = 0; i < 300 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // ARGB_8888 shows the manifest-declared Glide configuration was applied, since Glide 3
        // prefers RGB_565 unless configured otherwise.
        assertEquals(Bitmap.Config.ARGB_8888, got[0].getConfig());
    }

    /**
     * Builds the broadcast the receiver reads, with the state name as an extra; callers change its
     * action with setAction to check filtering.
     */
    private static Intent state(String name) { return new Intent("").putExtra("", name); }
}
