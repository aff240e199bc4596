package com.norriro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.AddChildActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SameDeviceActivity;
import com.norriro.parent.ui.activity.ShowChildPinActivity;
import com.norriro.parent.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddChildTest extends AppTest {

    static Activity home() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(3000);
        Activity home = next(splash);
        idle(500);
        return home;
    }

    @Test
    public void addChildOnAnotherDeviceShowsPairingKey() throws Exception {
        signedInParent("add1@example.com", "secret1");
        Activity home = home();
        assertTrue(home instanceof ParentHomeActivity);
        home.findViewById(R.id.btnAddChild).performClick();
        SameDeviceActivity same = next(home);
        same.findViewById(R.id.btnDifferentDevice).performClick();
        AddChildActivity add = next(same);
        ((EditText) add.findViewById(R.id.etChildName)).setText("Mia");
        Spinner grades = add.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        grades.setSelection(2);
        idle(200);
        add.findViewById(R.id.btnAddChild).performClick();
        idle(200);
        // stage two: the button of the second fragment
        TextView submit = add.getSupportFragmentManager().findFragmentByTag("ChildProfileStageTwoFragment").getView().findViewById(R.id.btnAddChild);
        submit.performClick();
        ShowChildPinActivity pin = next(add);
        waitFor(() -> ((PinView) pin.findViewById(R.id.tvUniqueCode)).getText().length() == 6);
    }
}
