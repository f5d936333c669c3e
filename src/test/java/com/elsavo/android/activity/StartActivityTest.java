package com.elsavo.android.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        Screens.bindUserInfoService();
    }

    @Test
    public void firstRunGoesThroughGuideToMain() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        GuideActivity guide = Screens.next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_svp_pager);
        pager.setCurrentItem(3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.item_guide_btn_start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        MainActivity main = Screens.next(MainActivity.class);
        System.out.println(Screens.text(main));
        assertTrue(Screens.text(main).length() > 0);
    }
}
