/*
 * Checks under Robolectric that the Glide singleton built for the test application decodes with
 * PREFER_ARGB_8888.
 */
package com.mivorio.dev230101.app312269;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void manifestsGlideModuleAsksForArgb8888() throws Exception {
        // Glide.get reads the manifest's GlideModule entries and builds Glide with their options.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The method is looked up among Glide's declared methods and made accessible, so the test
        // reaches it whatever its visibility; if Glide has no such method, getDeclaredMethod
        // throws NoSuchMethodException and the test errors.
        Method getDecodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        getDecodeFormat.setAccessible(true);

        assertEquals(DecodeFormat.PREFER_ARGB_8888, getDecodeFormat.invoke(glide));
    }
}
