/*
 * Checks that creating AppActivity sets up TJ, the Facebook logger and billing, and registers the
 * activity as the AdHost anchor.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.dialog.AdHost;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startCreatesAnalyticsAndBilling() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertNotNull(TJ.self);
        assertNotNull(AppActivity.getFacebookLogger());
        assertTrue(AppActivity.googlePlay.isInit);
        // Non-null means the inventory query of init already answered during onCreate.
        assertNotNull(AppActivity.googlePlay.lastInventory);
        assertSame(activity, AdHost.anchorActivity);
    }
}
