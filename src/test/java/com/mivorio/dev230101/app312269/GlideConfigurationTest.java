package com.mivorio.dev230101.app312269;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void manifestsGlideModuleAsksForArgb8888() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        f_2 builder = new f_2();

        for (String key : metaData.keySet()) {
            if ("GlideModule".equals(metaData.get(key))) {
                ((a) Class.forName(key).newInstance()).a(builder);
            }
        }

        assertEquals(DecodeFormat.PREFER_ARGB_8888, builder.g);
    }
}
