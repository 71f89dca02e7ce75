/*
 * Checks navigation between the top-level screens: HomeActivity's list names Gallery and Website
 * and starts the one tapped. The Up button sends the gallery back to HomeActivity, while the photo
 * pager simply finishes.
 */
package com.mivorio.dev518376.app501061;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherListsTheScreensAndOpensTheOneTapped() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Gallery", list.getAdapter().getItem(0).toString());
        assertEquals("Website", list.getAdapter().getItem(1).toString());

        // Position 1 is Website, so the started component is Website646749.
        list.performItemClick(null, 1, 1);
        assertEquals(Website646749.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upOnAListedScreenReturnsHomeAndOnThePhotoPagerToTheGallery() {
        Gallery67335 gallery = Robolectric.buildActivity(Gallery67335.class).setup().get();
        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings back the existing HomeActivity rather than stacking a new one, and the
        // gallery finishes itself.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());

        Gallery67335_Content photo = Robolectric.buildActivity(Gallery67335_Content.class).setup().get();
        photo.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The photo pager returns to the gallery by finishing alone and starts nothing.
        assertNull(shadowOf(photo).getNextStartedActivity());
        assertTrue(photo.isFinishing());
    }
}
