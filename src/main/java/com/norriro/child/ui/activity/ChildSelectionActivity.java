/*
 * Screen for choosing which child profile on the session's list to use on this device. onCreate
 * binds the views and fills the list from the session's child records through ChildListAdapter.
 * onResume wires the sign-up button to read the adapter's current selection and open PIN
 * verification with that child.
 */
package com.norriro.child.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norriro.AppController;
import com.norriro.R;
import com.norriro.adapter.ChildListAdapter;
import com.norriro.helpers.AppUtils;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;

import java.util.ArrayList;

public class ChildSelectionActivity extends AppCompatActivity {

    RecyclerView childRecyclerView;
    ArrayList<ChildAddedInfoResult> childList;
    TextView signUpButton;
    ChildListAdapter adapter;

    private void setupChildList(){
        // Assumes the session already holds child info; unlike the home screen, nothing checks for
        // null here.
        childList = SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult();
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext());
        childRecyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when the adapter's
        // content changes.
        childRecyclerView.setHasFixedSize(true);
        adapter = new ChildListAdapter(AppController.getAppContext(), childList);
        childRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_child_selection);
        childRecyclerView = findViewById(R.id.rvChildList);
        signUpButton = findViewById(R.id.btnSignUp);
        setupChildList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.getSelectedChild() != null){
                    // A verified child, matched case-insensitively against "YES", also triggers
                    // the switch notification and is sent with SWITCH_CHILD set to true.
                    if(adapter.getSelectedChild().getisVerified().equalsIgnoreCase("YES")) {
                        ChildMonitorUtils.sendNotificationRequest(adapter.getSelectedChild().getChild_id(), ChildSelectionActivity.this, "SWITCH_SAME_DEVICE_CHILD");
                        Intent intent = new Intent(ChildSelectionActivity.this, PinVerificationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("childData", adapter.getSelectedChild());
                        bundle.putBoolean("SWITCH_CHILD", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        // An unverified child is sent only with childData, so SWITCH_CHILD is
                        // absent from the extras.
                        Intent intent = new Intent(ChildSelectionActivity.this, PinVerificationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("childData", adapter.getSelectedChild());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }else{
                    // Pressing the button with nothing selected only shows a toast.
                    AppUtils.showToast(AppController.getAppContext(), "Please Choose Child");
                }

            }
        });
    }
}
