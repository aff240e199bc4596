package com.norriro.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParentHomeTest extends AppTest {

    @Test
    public void signedInParentSeesChildren() throws Exception {
        signedInParent("home1@example.com", "secret1");
        AddChildInfo kid = new AddChildInfo("Mia", "Grade 1", "Grade 1", "60", "10", 3, 4, "other_device_child", "", "", "false", 0);
        kid.setParent(SessionManager.getInstance().getParentId(), "1234");
        ApiClient.getInstance().getApiClient().addChildInfo(kid).execute();
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(3000);
        Activity home = next(splash);
        assertTrue(home instanceof ParentHomeActivity);
        idle(1000);
        RecyclerView list = home.findViewById(R.id.rvChildList);
        list.measure(0, 0); list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
