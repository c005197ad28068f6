/*
 * Shows a performance-entry screen for one student. The student's name comes from the launching
 * intent and is formatted into the action bar title. Five check boxes behave as a single-choice
 * rating: each click checks its own box, clears the other four and stores that box's label in
 * status. A text field is bound for free-text detail. A submit item is added to the action bar in
 * onCreateOptionsMenu and recognized by its title in onOptionsItemSelected, which then calls
 * submit().
 */
package com.android.wellchat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;

public class StudentPerformActivity extends ActionBarBaseActivity {
    /**
     * Free-text detail field, looked up in initView after the layout has been set.
     */
    private EditText et_perform_detail;
    /**
     * Five boxes used as one exclusive choice; cb1 to cb5 match, in order, the five labels
     * assigned in the listeners below.
     */
    private CheckBox cb1, cb2, cb3, cb4, cb5;
    /**
     * status stays empty until a box is clicked. studentName first holds the raw extra and is then
     * overwritten with the formatted title.
     */
    private String status = "", studentName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_performance_detail);
        // The launcher must put the name under the exact key "studentname". This runs before
        // initActionBar because the title is built from it.
        studentName = getIntent().getExtras().getString("studentname");
        initActionBar();
        initView();
    }

    private void initActionBar() {
        // Replaces the bare name with the formatted title string, so the field no longer holds
        // only the name after this.
        studentName = getString(R.string.ac_title_student_perform, studentName);
        getSupportActionBar().setTitle(studentName);
    }

    private void initView() {
        et_perform_detail = (EditText) findViewById(R.id.et_perform_detail);
        cb1 = (CheckBox) findViewById(R.id.cb_perform_detail_item1);
        cb2 = (CheckBox) findViewById(R.id.cb_perform_detail_item2);
        cb3 = (CheckBox) findViewById(R.id.cb_perform_detail_item3);
        cb4 = (CheckBox) findViewById(R.id.cb_perform_detail_item4);
        cb5 = (CheckBox) findViewById(R.id.cb_perform_detail_item5);
        // Clicking an already checked box first unchecks it, then this listener checks it again,
        // so one box stays selected once any has been clicked.
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(true);
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                // status always holds the label of the box clicked last.
                status = "极差";
            }
        });
        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(false);
                cb2.setChecked(true);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                status = "较差";
            }
        });
        cb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(true);
                cb4.setChecked(false);
                cb5.setChecked(false);
                status = "中等";
            }
        });
        cb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(true);
                cb5.setChecked(false);
                status = "良好";
            }
        });
        cb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(true);
                status = "优秀";
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item has no id, so it is matched by comparing its title with the same string
        // resource used when it was added; both places must use the same resource.
        if (item.getTitle().equals(getString(R.string.ac_perform_detail_submit))) {
            submit();
        }
        // Still defers to the superclass after submitting, so the superclass's handling of this
        // and other items still runs.
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown in the action bar with its text when there is room, otherwise in the overflow
        // menu.
        menu.add(getString(R.string.ac_perform_detail_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

}
