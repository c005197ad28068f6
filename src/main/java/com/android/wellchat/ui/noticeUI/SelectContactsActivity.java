/*
 * Lets the user pick message recipients on three swipeable pages (students, teachers, labels) and
 * returns the choice to the activity that started it. A RadioGroup and a ViewPager keep each other
 * in sync, so tapping a tab or swiping lands on the same page. The pages report what was picked
 * through local broadcasts using the five action strings. Each broadcast's members are added to
 * one shared list, and only the finishing actions package that list, the group names and a count
 * into the result before closing. Callers build the start intent with createIntent, because
 * initPager needs the "type" extra.
 */
package com.android.wellchat.ui.noticeUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends ActionBarBaseActivity {
    private RadioButton rbStudent;
    private RadioButton rbTeacher;
    private RadioButton rbLabel;
    private ViewPager viewPager;

    private RadioGroup radioGroup;

    //接收到的type值，用以区分在选择标签时，是不是从作业发布过来的，发送作业不能选标签
    private String type;

    /**
     * Collects members from every broadcast received while the activity lives; it is never cleared
     * and addAll keeps duplicates, so a member picked on two pages appears twice in the result.
     */
    private ArrayList<String> sendto = new ArrayList<String>();
    /**
     * Each of these holds the member list from the most recent broadcast of one action; they are
     * read only when merging into sendto.
     */
    private ArrayList<String> sendto1;
    private ArrayList<String> sendto2;
    private ArrayList<String> sendto3;
    private ArrayList<String> sendto4;

    /**
     * Holds only the plain concatenation of two page names, used just to test for emptiness before
     * the tab-separated name is built.
     */
    private String groupName;
    private String groupName1;
    private String groupName2;
    private String groupName3;
    private String groupName4;

    /**
     * The pages must broadcast these exact strings; the receiver compares them ignoring case.
     */
    public static final String STUDENT_ACTION = "action_select_student";
    public static final String TEACHER_ACTION = "action_select_teacher";
    public static final String TEACHER_ACTION_ONE = "action_teacher_one";
    public static final String TEACHER_ACTION_TWO = "action_teacher_two";
    public static final String LABEL_ACTION = "action_select_label";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        Button rightButton = (Button) findViewById(R.id.head_right_btn);
        rightButton.setVisibility(View.GONE);
        TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
        mHeadTitle.setText(R.string.choose_group);
        getSupportActionBar().setTitle(getString(R.string.choose_group));
        // initPager must run first because it reads the "type" extra; a missing extra makes
        // type.equals throw a NullPointerException.
        initPager();
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STUDENT_ACTION);
        intentFilter.addAction(TEACHER_ACTION);
        intentFilter.addAction(TEACHER_ACTION_ONE);
        intentFilter.addAction(TEACHER_ACTION_TWO);
        intentFilter.addAction(LABEL_ACTION);
        // The chosen members come from this app's own pages; RECEIVER_NOT_EXPORTED (API 33) keeps
        // other apps from sending a selection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The student branch only records the name and merges members without finishing, so
            // the result is sent later by TEACHER_ACTION or TEACHER_ACTION_TWO.
            if (action.equalsIgnoreCase(STUDENT_ACTION)){
                groupName1 = intent.getStringExtra("groupName");
                String sendSize = intent.getStringExtra("sendSize");
                sendto1 = intent.getStringArrayListExtra("groupMembers");
                // The sender must include "groupMembers"; addAll on a null list throws.
                sendto.addAll(sendto1);
                Log.e("123","sendto_Activity1===>>>" + sendto.toString());
            }else if (action.equalsIgnoreCase(TEACHER_ACTION)){
                groupName2 = intent.getStringExtra("groupName");
                String sendSize = intent.getStringExtra("sendSize");
                sendto2 = intent.getStringArrayListExtra("groupMembers");
                sendto.addAll(sendto2);
                Log.e("123","sendto_Activity2===>>>" + sendto.toString());
                Log.e("123","sendto_Activity5===>>>" + sendto.size());
                Intent in = new Intent();
                // Concatenation turns a null part into the text "null", so groupName is never null
                // and the else branch runs only when both names are empty strings; with "A" and
                // "B" the result name is "A\tB".
                groupName = groupName1 + groupName2;
                if (groupName != null && !groupName.equals("")) {
                    in.putExtra("groupName", groupName1 + "\t" + groupName2);
                } else {
                    in.putExtra("groupName",groupName1 + groupName2);
                }
                // sendto is never null here, so only the size decides; three members give "(3)",
                // none give an empty string.
                if (sendto != null && sendto.size() != 0) {
                    in.putExtra("sendSize", "(" + sendto.size() + ")");
                } else {
                    in.putExtra("sendSize","");
                }
                // The whole accumulated list is returned, including members added earlier by any
                // other member broadcast, not just this page's.
                in.putStringArrayListExtra("groupMembers", sendto);
                // setResult must come before finish so the starting activity receives RESULT_OK
                // with this intent.
                SelectContactsActivity.this.setResult(RESULT_OK, in);
                finish();
            }else if (action.equalsIgnoreCase(TEACHER_ACTION_ONE)){
                groupName3 = intent.getStringExtra("groupName");
                String sendSize = intent.getStringExtra("sendSize");
                sendto3 = intent.getStringArrayListExtra("groupMembers");
                sendto.addAll(sendto3);
                Log.e("123","sendto_Activity3===>>>" + sendto.toString());
            }else if (action.equalsIgnoreCase(TEACHER_ACTION_TWO)){
                groupName4 = intent.getStringExtra("groupName");
                String sendSize = intent.getStringExtra("sendSize");
                sendto4 = intent.getStringArrayListExtra("groupMembers");
                sendto.addAll(sendto4);
                Log.e("123","sendto_Activity4===>>>" + sendto.toString());
                Log.e("123","sendto_Activity5===>>>" + sendto.size());
                Intent in = new Intent();
                // Same naming rule as the TEACHER_ACTION branch, but built from the names of the
                // two TEACHER_ACTION_ONE and TEACHER_ACTION_TWO pages.
                groupName = groupName3 + groupName4;
                if (groupName != null && !groupName.equals("")) {
                    in.putExtra("groupName", groupName3 + "\t" + groupName4);
                } else {
                    in.putExtra("groupName",groupName3 + groupName4);
                }
                if (sendto != null && sendto.size() != 0) {
                    in.putExtra("sendSize", "(" + sendto.size() + ")");
                } else {
                    in.putExtra("sendSize","");
                }
                in.putStringArrayListExtra("groupMembers", sendto);
                SelectContactsActivity.this.setResult(RESULT_OK, in);
                finish();
            }else if (action.equalsIgnoreCase(LABEL_ACTION)){
                String labelnames = intent.getStringExtra("labelnames");
                String labelNumbers = intent.getStringExtra("labelNumbers");
                Intent in = new Intent();
                in.putExtra("labelNumbers", labelNumbers);
                in.putExtra("labelnames",labelnames);
                in.putExtra("type",1);
                SelectContactsActivity.this.setResult(RESULT_OK, in);
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; leaving the receiver registered would leak
        // it once the activity is gone.
        SelectContactsActivity.this.unregisterReceiver(mReceiver);
    }

    private void initPager() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rbStudent = (RadioButton) findViewById(R.id.rb_student);
        rbTeacher = (RadioButton) findViewById(R.id.rb_teacher);
        rbLabel = (RadioButton) findViewById(R.id.rb_label);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        type = getIntent().getStringExtra("type");

        // In homework mode only the student tab stays visible.
        if (type.equals("home_work")){
            rbTeacher.setVisibility(View.GONE);
            rbLabel.setVisibility(View.GONE);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Passing false jumps without animation; the indices must match the order the
                // fragments are added to alFragment.
                switch (checkedId) {
                    case R.id.rb_student:
                        viewPager.setCurrentItem(0, false);
                        break;

                    case R.id.rb_teacher:
                        viewPager.setCurrentItem(1, false);
                        break;

                    case R.id.rb_label:
                        viewPager.setCurrentItem(2, false);
                        break;
                }
            }
        });

        StudentGroupFragment studentFragment = new StudentGroupFragment();
        TeacherGroupFragment teacherFragment = new TeacherGroupFragment();
        LabelGroupFragment labelFragment = new LabelGroupFragment();


        /**
         * 定义Fragment
         * */
        List<Fragment> alFragment = new ArrayList<Fragment>();
        // This order fixes the page indices 0, 1 and 2 that both listeners rely on.
        alFragment.add(studentFragment);
        alFragment.add(teacherFragment);
        alFragment.add(labelFragment);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), alFragment));
        viewPager.setCurrentItem(0);
        // Keeps the radio tabs in step with swipes; checking a tab here fires onCheckedChanged,
        // which sets the same page again and so causes no further change.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_student);
                        break;

                    case 1:
                        // 作业模式下没有教师页，退回学生页
                        if (type.equals("home_work")){
                            radioGroup.check(R.id.rb_student);
                            viewPager.setCurrentItem(0);
                        }else {
                            radioGroup.check(R.id.rb_teacher);
                        }
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_label);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Puts the required "type" string on the intent; passing "home_work" hides the teacher and
     * label tabs.
     */
    public static Intent createIntent(Context cxt, String type) {
        Intent it = new Intent(cxt, SelectContactsActivity.class);
        it.putExtra("type",type);
        return it;
    }

}
