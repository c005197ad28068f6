/*
 * Form for entering a new teacher. It binds the text fields, the gender radio buttons and a
 * spinner of sixteen string-resource labels, then on submit returns RESULT_OK to the caller and
 * finishes. The result intent carries treePeopleModel as JSON under the TreePeopleModel key only
 * when that field is set. There is no controller, and all setup happens in findViews; setListener
 * attaches the submit handler to the button found there, so findViews must run before setListener.
 */
package com.android.wellchat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.wellchat.R;
import com.android.wellchat.bean.TreePeopleModel;
import com.android.wellchat.ui.BaseSherlockActivity;
import com.android.wellchat.ui.listener.GroupManagerAddTeacherActivityListener;
import com.google.gson.Gson;

/**
 * 添加教师界面
 */
public class GroupManagerAddTeacherActivity extends BaseSherlockActivity implements GroupManagerAddTeacherActivityListener {
    /**
     * Shares its name with the bean class. Where an expression is expected, as in putExtra, the
     * name resolves to this string constant; where a type is expected, it still means the class.
     */
    public static final String TreePeopleModel = "TreePeopleModel";
    private EditText et_name;
    private EditText et_loginname;
    private EditText et_tel;
    private EditText et_realname;
    private RadioButton rb_gender_male;
    private RadioButton rb_gender_female;
    private Button btn_subitm;
    private Spinner spinner_type;
    /**
     * Serialized with Gson on submit, but only when non-null.
     */
    private TreePeopleModel treePeopleModel;

    @Override
    protected BaseController<?> getController() {
        // This screen has no controller, and nothing in this class calls getController.
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_teacher;
    }

    @Override
    protected void findViews() {
        getSupportActionBar().setTitle(R.string.newly_added_teacher);
        et_name = (EditText) findViewById(R.id.et_name);
        et_loginname = (EditText) findViewById(R.id.et_loginname);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_realname = (EditText) findViewById(R.id.et_realname);
        rb_gender_male = (RadioButton) findViewById(R.id.rb_gender_male);
        rb_gender_female =(RadioButton) findViewById(R.id.rb_gender_female);
        btn_subitm = (Button)findViewById(R.id.btn_subitm);

        spinner_type =(Spinner)findViewById(R.id.spinner_type);
        // The array's order fixes the spinner positions: index 0 is the fuqin string and index 15
        // the jiazhang string.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.fuqin), getString(R.string.muqin), getString(R.string.yeye),
                        getString(R.string.nainai), getString(R.string.waigong),
                        getString(R.string.waipo), getString(R.string.baomu), getString(R.string.gege),
                        getString(R.string.jiejie), getString(R.string.shushu),
                        getString(R.string.shenshen), getString(R.string.jiujiu), getString(R.string.jiuma),
                        getString(R.string.gugu), getString(R.string.gufu),getString(R.string.jiazhang)});

        // 为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将适配器添加到下拉列表上
        spinner_type.setAdapter(adapter);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        btn_subitm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                // When the model is null the extra is left out entirely, so the caller has to
                // handle a missing TreePeopleModel extra.
                if(treePeopleModel!=null){
                    Gson gson = new Gson();
                    intent.putExtra(TreePeopleModel,gson.toJson(treePeopleModel));
                }
                // RESULT_OK is returned even when no extra was added.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void onEvent(BaseEvent event) {

    }
}
