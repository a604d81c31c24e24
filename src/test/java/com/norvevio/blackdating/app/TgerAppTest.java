/*
 * Checks under Robolectric that the manifest's application is TgerApp and that starting it set up
 * App's shared instance and Fresco.
 */
package com.norvevio.blackdating.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galbeto.datinglibrary.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TgerAppTest {

    @Test
    public void manifestApplicationStartsThroughOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TgerApp);
        assertNotNull(App.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
