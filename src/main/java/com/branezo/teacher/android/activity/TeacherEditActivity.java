/*
 * Edits one piece of teacher profile text and then returns to MySelfEditActivity. The mode comes
 * from SharedPreferenceUtil.getTEACHERINFORMATION(): "2" is the name (up to 12 characters), "3"
 * the signature (20), "4" allows 20, and "5" is one entry of the info list (100, prefilled from
 * the "context" extra). Saving stores the name or signature in SharedPreferenceUtil, or for mode
 * "5" rebuilds the list with the edited entry. Every exit resets the mode to "1" and starts
 * MySelfEditActivity again with the myselfimages, myselfinfo and list extras, so that screen can
 * rebuild itself.
 */
package com.branezo.teacher.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.teacher.android.R;
import com.branezo.teacher.android.cache.SharedPreferenceUtil;
import com.branezo.teacher.android.common.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *简述:编辑信息的编辑界面
 */
public class TeacherEditActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = TeacherEditActivity.class.getSimpleName();

    TextView teacher_edit_name_cancels;  // 编辑界面的返回键
    TextView teacher_name_bc;    // 教师姓名保存
    TextView teacher_name_signature;  //  教师姓名+签名
    Activity context;
    EditText teacher_edit_name_one;  // 教师姓名编辑输入内容
    /**
     * Info entries from the "totalList" extra, each a map with "infotype" and "content". They are
     * passed back unchanged on cancel or back.
     */
    private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
    /**
     * Rebuilt copy of totalList, filled only by a mode "5" save. It starts empty and the activity
     * finishes after that one save, so entries do not accumulate.
     */
    private List<Map<String, String>> totalLists = new ArrayList<Map<String, String>>();
    private String myselfimages;
    private String myselfinfo;
    /**
     * infotype of the entry being edited. It is shown in the title and used to choose which entry
     * a mode "5" save replaces.
     */
    private String edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_edit_interface);
        // The extras are used without a null check, so they must be present. In mode "5" the
        // "context" extra must also be set, because its length is used to place the cursor.
        Bundle data = getIntent().getExtras(); // 获得Bundle
        myselfimages = data.getString("myselfimages");
        myselfinfo = data.getString("myselfinfo");
        edit = data.getString("edit");
        teacher_edit_name_one = (EditText) findViewById(R.id.teacher_edit_name_one);
        edit = (String) getIntent().getExtras().get("edit");
        teacher_name_bc = (TextView) findViewById(R.id.teacher_name_bc);
        teacher_name_signature = (TextView) findViewById(R.id.teacher_name_signature);
        teacher_edit_name_cancels = (TextView) findViewById(R.id.teacher_edit_name_cancels);
        teacher_edit_name_cancels.setOnClickListener(this);
        teacher_name_bc.setOnClickListener(this);
        teacher_name_signature.setText(edit+"编辑");
        totalList = (List<Map<String, String>>) (List) data.getStringArrayList("totalList");
        // Each mode caps the input with a LengthFilter. Only mode "5" prefills the field, putting
        // the cursor at the end of the existing text.
        if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("2")) {  // 判断是姓名还是签名
            teacher_edit_name_one.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("3")) {
            teacher_edit_name_one.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("4")) {
            teacher_edit_name_one.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("5")) {
            teacher_edit_name_one.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            teacher_edit_name_one.setText(data.getString("context"));
            teacher_edit_name_one.setSelection(data.getString("context").length());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferenceUtil.setTEACHERINFORMATION("1");
        Intent intent = new Intent(
                TeacherEditActivity.this,
                MySelfEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("myselfimages", myselfimages);
        bundle.putString("myselfinfo", myselfinfo);
        bundle.putStringArrayList("totalList", (ArrayList) totalList);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_edit_name_cancels:  // 返回键
                SharedPreferenceUtil.setTEACHERINFORMATION("1");
                Intent intent = new Intent(
                        TeacherEditActivity.this,
                        MySelfEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("myselfimages", myselfimages);
                bundle.putString("myselfinfo", myselfinfo);
                bundle.putStringArrayList("totalList", (ArrayList) totalList);
                intent.putExtras(bundle);
                startActivity(intent);
                this.finish();
                break;
            case R.id.teacher_name_bc:       // 保存
                // An empty field blocks the save and shows a toast asking for content. Spaces
                // count as content because the text is not trimmed.
                if (teacher_edit_name_one.getText().toString().length() != 0) {
                    if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("2")) {
                        SharedPreferenceUtil.setTEACHERINFORMATION("1");
                        SharedPreferenceUtil.setTEACHERNAME(teacher_edit_name_one.getText().toString());  // 保存用户名字
                        Intent intent1 = new Intent(
                                TeacherEditActivity.this,
                                MySelfEditActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("myselfimages", myselfimages);
                        bundle1.putString("myselfinfo", myselfinfo);
                        bundle1.putStringArrayList("totalList", (ArrayList) totalList);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        this.finish();
                    } else if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("3")) {
                        SharedPreferenceUtil.setTEACHERINFORMATION("1");
                        SharedPreferenceUtil.setTEACHERSIGNATURE(teacher_edit_name_one.getText().toString());  // 保存用户签名
                        Intent intent1 = new Intent(
                                TeacherEditActivity.this,
                                MySelfEditActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("myselfimages", myselfimages);
                        bundle1.putString("myselfinfo", myselfinfo);
                        bundle1.putStringArrayList("totalList", (ArrayList) totalList);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        this.finish();
                    } else if (SharedPreferenceUtil.getTEACHERINFORMATION().equals("5")) {
                        SharedPreferenceUtil.setTEACHERINFORMATION("1");

                        // Copies every entry, putting the typed text in place of the content whose
                        // infotype equals edit. Example: entries {A, x} and {B, y} with edit B and
                        // text z give {A, x} and {B, z}. If no infotype matches, the list comes
                        // back with the same contents.
                        for (int i = 0; i < totalList.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            if (totalList.get(i).get("infotype").equals(edit)) {
                                map.put("infotype", totalList.get(i).get("infotype"));
                                map.put("content", teacher_edit_name_one.getText().toString());
                                totalLists.add(map);
                            } else {
                                map.put("infotype", totalList.get(i).get("infotype"));
                                map.put("content", totalList.get(i).get("content"));
                                totalLists.add(map);
                            }
                        }
                        Intent intent1 = new Intent(
                                TeacherEditActivity.this,
                                MySelfEditActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("myselfimages", myselfimages);
                        bundle1.putString("myselfinfo", myselfinfo);
                        bundle1.putStringArrayList("totalList", (ArrayList) totalLists);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        this.finish();
                    }
                } else {
                    T.showLong(getApplicationContext(), "请编写内容");
                }
                break;
            default:
                break;
        }
    }
}
