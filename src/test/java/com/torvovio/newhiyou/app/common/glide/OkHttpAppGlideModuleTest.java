/*
 * Checks that the app's Glide setup registers exactly one loader for GlideUrl and that it is an
 * OkHttpUrlLoader. It reads the loader's private client field through reflection and checks that
 * this OkHttpClient has an SSL socket factory and a hostname verifier whose class is declared
 * inside UnsafeOkHttpClient. The URL only selects the loaders; nothing is fetched.
 */
package com.torvovio.newhiyou.app.common.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.util.List;

import com.torvovio.newhiyou.app.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OkHttpAppGlideModuleTest extends AppTest {

    @Test
    public void glideFetchesUrlsThroughTheAppsOkHttpClient() throws Exception {
        List<ModelLoader<GlideUrl, ?>> loaders = Glide.get(RuntimeEnvironment.getApplication())
                .getRegistry().getModelLoaders(new GlideUrl("https://example.com/a.png"));
        assertEquals(1, loaders.size());
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
        Field field = OkHttpUrlLoader.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(loaders.get(0));
        assertNotNull(client.getSslSocketFactory());
        // getEnclosingClass matches any nested or anonymous verifier class of UnsafeOkHttpClient,
        // whatever its own name.
        assertEquals(UnsafeOkHttpClient.class, client.getHostnameVerifier().getClass().getEnclosingClass());
    }
}
