package com.obvoro.mygeomarket;

import com.obvoro.mygeomarket.activity.ConnectionActivty_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The launcher activity of the manifest starts, checks Play services, fetches the manifest and asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheConnectionScreenWithNoSavedAccount() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.launch() instanceof ConnectionActivty_);
        driver.stop();
    }
}
