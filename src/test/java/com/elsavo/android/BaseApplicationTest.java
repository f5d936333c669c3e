package com.elsavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void manifestApplicationStartsWithApiUrlSetting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertEquals(System.getProperty("api.url"), BaseApplication.getInstance().apiUrl);
    }
}
