/*
 * Shows a form described by a JSON config as Android views inside a scrolling container, fills
 * those views from JSON data and gathers the edited values back. create() reads the config and
 * data from the parent activity, sorts the config's buttons into title-bar, menu and bottom-bar
 * groups, and builds the field views through TeForm1UI_v2, passing name2Id so field names can
 * later be turned into view ids. setFormData then pushes values into those views and stores each
 * value as a one-entry map in the view's tag. refreshTeViewData reads the views and tags back into
 * saveData and publishes them as this.data. onActivityResult writes the results of other screens
 * (downloads, chosen or captured photos, scanner codes, map coordinates) into the same views and
 * tags.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.activitys.templates.teform.TeForm1UI_v2;
import com.rentaza.madaptor.activitys.templates.teform.TeFormFunction;
import com.rentaza.madaptor.adapter.MImage;
import com.rentaza.madaptor.common.AttachManager;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MAdaptor:编辑页面
 */
public class TeForm1Activity extends AbstractJSActivity {
    private static final String TAG = "TeForm1Activity";
    /**
     * Config object from the parent activity, set in create() only when the config is a
     * JSONObject.
     */
    private JSONObject formConfig;
    /**
     * Field values to display; create() sets it to an empty object when no usable data exists, and
     * a refresh call replaces it.
     */
    private JSONObject formData;
    /**
     * Vertical container for the generated field views; every lookup of a field view by id
     * searches this view.
     */
    private LinearLayout mainView;
    private ScrollView scrollView;
    /**
     * Local path of the last recompressed camera photo; empty until that succeeds, and read by
     * getImageBinary.
     */
    String path = "";

    /** 保存表单内容 */
    private Map<String, Object> saveData = new HashMap<String, Object>();

    /**
     * Field name to generated view id. Without an entry a field's view cannot be found, so its
     * value is neither shown nor collected.
     */
    private Map<String, Integer> name2Id = new HashMap<String, Integer>();
    private String title = "";
    @SuppressWarnings("unused")
    private JSONArray fields = null;

    /**
     * Map form of formConfig; its "fields" list drives setFormData, refreshTeViewData and the
     * scanner/map result handling, and it stays empty until create() converts the config.
     */
    Map<String, Object> mFormConfig = new HashMap<String, Object>();

    private Map<String, Object> topRightButtons = new HashMap<String, Object>();
    private Map<String, Object> pageBottomButtons = new HashMap<String, Object>();
    private Map<String, Object> menuButtons = new HashMap<String, Object>();
    /**
     * Host from the layout; create() clears it and puts scrollView inside it.
     */
    private RelativeLayout formView = null;
    private RelativeLayout bgView = null;
    /**
     * Layout rules for placing scrollView in formView, built in create().
     */
    private RelativeLayout.LayoutParams params = null;
    private LinearLayout bottomButtonLayout = null;

    /**
     * Builds the scroll view and its inner container and shows a loading dialog, which later code
     * must dismiss. The parent's onCreate is called last, so formView, scrollView and mainView are
     * already set when it runs.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "------------before" + System.currentTimeMillis());
        // Dismissing first clears any dialog still open from an earlier screen before the new
        // loading dialog appears.
        MAdaptorProgressDialog.dismiss();
        MAdaptorProgressDialog.show(this, "数据获取中", "数据读取中，请稍等...",
                true, null);

        // The layout must provide form_content and list_advance_background; a missing id leaves
        // the field null and create() fails at formView.removeAllViews().
        setContentView(R.layout.activity_edit_form);
        Log.e(TAG, "------------after:" + System.currentTimeMillis());
        this.formView = (RelativeLayout) this.findViewById(R.id.form_content);
        this.bgView = (RelativeLayout) this.findViewById(R.id.list_advance_background);
        // scrollView and mainView are only built here; create() adds scrollView to formView once
        // the fields are generated.
        this.scrollView = new ScrollView(this);
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.mainView = new LinearLayout(this);
        this.mainView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mainView.setLayoutParams(mainParams);
        this.mainView.setBackgroundResource(R.drawable.yuan);
        // White, padded scroll area around the container, which draws the yuan background.
        this.scrollView.setPadding(3, 3, 3, 3);
        this.scrollView.setBackgroundColor(Color.WHITE);
        this.scrollView.addView(mainView);

        Log.i(TAG, "super.onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * Acts only on the "refresh" and "refresh_field" ids and ignores every other id. The new
     * values come from this.data, cast to JSONObject, and go into the existing views without
     * rebuilding the form.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void call(String callId, String[] args) {

        Log.i(TAG, "callId:" + callId);
        if ("refresh".equals(callId) || "refresh_field".equals(callId)) {
            formData = (JSONObject) this.data;
            Log.i("teform", "formData:" + formData);
            MAdaptorProgressDialog.show(this, "更新中...", "", true, null);
            // A null data object changes nothing on screen, but the update dialog is still shown
            // and then dismissed.
            if (formData != null) {
                try {
                    setFormData(JsonUtil.json2Map(formData), mainView);
                } catch (JSONException e) {
                    // On a JSON conversion error the dialog is dismissed here and again just
                    // after; the views keep whatever setFormData reached before the failure.
                    MAdaptorProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            MAdaptorProgressDialog.dismiss();

        }
    }

    /**
     * Builds the whole form: checks the config, sets title and buttons, generates the field views
     * and fills them. Each path through this method dismisses the loading dialog from onCreate
     * except the wrong-type config branch. Calling it again rebuilds from scratch because formView
     * and mainView are cleared first.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void create() {
        Log.i(TAG, "in create method");
        // 创建界面
        formView.removeAllViews();
        // With no config the screen stays empty and only an error message is shown.
        if (this.config == null) {
            MAdaptorProgressDialog.dismiss();
            showErrorMessage("提示信息", "没有配置数据");
            return;
        }
        // A config that is not a JSONObject falls through to the format error at the end.
        if (this.config instanceof JSONObject) {
            MAdaptorProgressDialog.dismiss();
            this.formConfig = (JSONObject) this.config;

            // Absent or non-object data becomes an empty object, so the length check that decides
            // between formData and saveData cannot meet null.
            if (this.data != null && this.data instanceof JSONObject) {
                this.formData = (JSONObject) this.data;
            } else {
                this.formData = new JSONObject();
            }
            Log.i(TAG, "11111formData:" + formData.toString());
            Log.i(TAG, "111111formConfig:" + formConfig.toString());

            if (this.formData != null) {
                // Writes the raw data and config to cache files named after this activity, for
                // later inspection.
                FileCacheManager.writeJson(this, "TeForm1Activity.data.log", formData.toString());
                Log.i(TAG, "11111formData:" + formData.toString());
            }
            if (this.formConfig != null) {
                FileCacheManager.writeJson(this, "TeForm1Activity.config.log", formConfig.toString());
                Log.i(TAG, "111111formConfig:" + this.config.toString());
            }
            try {
                // get throws JSONException when the config has no "fields" key; the catch below
                // then shows the message and the form is not built.
                Log.i("fields", formConfig.get("fields").toString());

                // A missing or null title becomes an empty string, used for the title bar, the
                // bottom back button and the download dialog.
                this.title = (formConfig.isNull("title")) ? "" : formConfig.getString("title");
                this.mFormConfig = JsonUtil.json2Map(this.formConfig);
                List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();
                // Each button is a map; a missing "buttons" key gives an empty list, so all three
                // button groups below come out empty.
                buttons = (this.mFormConfig.get("buttons") == null) ? new ArrayList<Map<String, Object>>()
                        : (List<Map<String, Object>>) this.mFormConfig.get("buttons");

                // Buttons are sorted by type: in_section ones go to the options menu, out_section
                // ones to the right of the title bar and bottom ones to the bottom bar.
                List<Map<String, Object>> bl = Function.getButtonByType(buttons, "in_section");
                List<Map<String, Object>> topbl = Function.getButtonByType(buttons, "out_section");
                List<Map<String, Object>> bottombl = Function.getButtonByType(buttons, "bottom");

                // set title view
                this.setTitleViewTitle(title);
                this.setTitleViewRightButton(topbl);
                this.setOptionsMenu(bl);
                // A missing or null hide_title counts as false, so the title bar is shown.
                boolean isHideTitle = (formConfig.isNull("hide_title")) ? false : formConfig.getBoolean("hide_title");
                this.isHideTitle(isHideTitle);
                this.setBottomViewBackButton(true, title);
                this.setBottomViewLeftButton(bottombl);

                // 该版本是否需要可以返回：hidden_back_button
                boolean isBackButton = false;
                Map<String, Object> m = JsonUtil.json2Map(formConfig);
                // The flag is read from its string form, so only the text "true" in any case gives
                // true; a missing key leaves false. The value is passed to setTitleViewBackButton
                // unchanged.
                if (m.containsKey("hidden_back_button"))
                    isBackButton = Boolean.parseBoolean(m.get("hidden_back_button").toString());
                this.setTitleViewBackButton(isBackButton);
                // Clearing first keeps a second create() call from adding every field twice.
                mainView.removeAllViews();
                TeForm1UI_v2.creatFormUI(this, this.mFormConfig, mainView, name2Id, this.styleMap);

                // 动态设置参数
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

                formView.addView(scrollView, params);

                // Data from the parent wins; saveData from an earlier refreshTeViewData call is
                // used only when formData is empty.
                if (this.formData != null && this.formData.length() > 0) {
                    this.setFormData(JsonUtil.json2Map(this.formData), mainView);

                } else if (this.saveData != null
                        && this.saveData.size() > 0) {
                    this.setFormData(saveData, mainView);
                }
                MAdaptorProgressDialog.dismiss();
            } catch (JSONException e) {
                MAdaptorProgressDialog.dismiss();
                MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
            } catch (MAdaptorException ex) {
                MAdaptorProgressDialog.dismiss();
                MAMessage.ShowMessage(this, R.string.clew_msg, ex.getMessage());
            }
        } else {
            showErrorMessage("提示信息", "config数据格式错误");
        }
    }

    /**
     * 刷新表单数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refreshTeViewData() {
        // Collects the current form values into saveData and sets this.data to their JSON form.
        // Any exception is only printed, and this.data keeps its earlier value.
        Log.i(TAG, "in refreshTeViewData method");
        try {

            // Starting from formData keeps keys that have no field, such as __key, while the field
            // values read below overwrite the matching keys.
            this.saveData = (this.formData == null) ? new HashMap<String, Object>() : JsonUtil
                    .json2Map(this.formData);
            List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
            // Without a "fields" list nothing is read, and saveData holds only the formData
            // values.
            fields = (this.mFormConfig.get("fields") == null) ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) this.mFormConfig.get("fields");
            for (Map<String, Object> field : fields) {

                String fieldName = (field.get("name") == null) ? "" : (String) field.get("name");
                String fieldType = (field.get("type") == null) ? "" : (String) field.get("type");
                // A field whose view is not in mainView is skipped, so its value stays as formData
                // had it.
                int fieldId = this.name2Id.get(fieldName);
                Log.i("22", "activity--groupId:" + fieldType);

                View v = this.mainView.findViewById(fieldId);
                if (v == null)
                    continue;
                // Text-like types are read from the displayed text. EditText is tested first
                // because it is a subclass of TextView; both paths store the same {name: text}
                // entry.
                if ("text".equals(fieldType) || "numeric".equals(fieldType)
                        || "link".equals(fieldType) || "scanner".equals(fieldType) || "location".equals(fieldType)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if ((v instanceof EditText)) {
                        EditText editText = (EditText) v;
                        String value = editText.getText().toString();
                        map = new HashMap<String, Object>();
                        map.put(fieldName, value);
                        this.saveData.putAll(map);
                        System.out.println("-------" + this.saveData);
                    } else if (v instanceof TextView) {
                        TextView editText = (TextView) v;
                        String value = editText.getText().toString();
                        map = new HashMap<String, Object>();
                        map.put(fieldName, value);
                        this.saveData.putAll(map);
                    }
                } else {
                    Log.i(TAG, "v.name:" + v);
                    Map<String, Object> m = (Map<String, Object>) v.getTag();
                    Log.i(TAG, "fieldValue:" + m);
                    if (m != null)
                        this.saveData.putAll(m);
                }
            }
            // The record key is copied as a string so the saved data still names the record it
            // came from.
            if (this.formData != null && !this.formData.isNull("__key")) {
                Map<String, Object> key = new HashMap<String, Object>();
                key.put("__key", this.formData.getString("__key"));
                this.saveData.putAll(key);
            }
            // Later reads of this.data see the collected values instead of the data originally
            // passed in.
            this.data = JsonUtil.object2Json(this.saveData);
            Log.i(TAG, "saveData:" + JsonUtil.object2Json(this.saveData).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示表单数据
     *
     * @param datas
     */
    @SuppressWarnings("unchecked")
    private void setFormData(Map<String, Object> datas, LinearLayout fView) {

        int childCount = fView.getChildCount();

        int i = 0;
        // Walks the data keys, not the config fields, so only values present in datas are shown. A
        // key without an entry in name2Id gets id -1, which is View.NO_ID; findViewById returns
        // null for it, and every type branch below is passed over.
        for (String fieldName : datas.keySet()) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>) this.mFormConfig.get("fields");

            int currentViewId = (this.name2Id.get(fieldName) == null) ? -1
                    : this.name2Id.get(fieldName);
            View v = fView.findViewById(currentViewId);
            Log.i(TAG, "fieldName=" + fieldName + ";fieldId=" + currentViewId + ";v.type=" + v);

            Map<String, Object> currentField = TeFormFunction.getFieldByName(fieldName, fields);
            String fieldType = (currentField.get("type") == null) ? ""
                    : (String) currentField.get("type");
            Log.e(TAG, "fieldType::" + fieldType + "," + "fieldName=" + fieldName + ",value=" + datas.get(fieldName));
            // Each branch checks both the field type and the view class, because one type can be
            // built as different widgets: checkbox as TextView or RelativeLayout, radiobox as
            // TextView or RadioGroup, file as MImage or TextView. Most branches store {fieldName:
            // value} as the view's tag, which refreshTeViewData reads back.
            if (v != null) {
                Log.i(TAG, "v=" + v.toString());

                // 单行文本
                if ("text".equals(fieldType) && v instanceof EditText) {

                    EditText mTextView = (EditText) v;
                    // The value is cast to String; the same cast is used for datetimepicker,
                    // numeric, link, telephone and location, so those values must be strings or
                    // null.
                    mTextView.setText((String) datas.get(fieldName));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, (String) datas.get(fieldName));
                    mTextView.setTag(map);
                }

                // 单选下拉字典
                else if ("combo".equals(fieldType) && v instanceof TextView) {

                    TextView mTextView = (TextView) v;
                    Object optionValues = (datas.get(fieldName) == null) ? new Object()
                            : datas.get(fieldName);
                    List<Map<String, Object>> options = (List<Map<String, Object>>) currentField.get("options");
                    String value = null;
                    if (optionValues instanceof ArrayList) {
                        List<String> optionValuesList = (List<String>) optionValues;
                        value = TeFormFunction.getValueFromOptions(optionValuesList, options);
                    }
                    if (optionValues instanceof String) {
                        String optionValuesString = (String) optionValues;
                        value = TeFormFunction.getValueFromOption(optionValuesString, options);
                    }
                    mTextView.setText(value);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, optionValues);
                    mTextView.setTag(map);
                }

                // 单选字典
                else if ("radiobox".equals(fieldType) && v instanceof TextView) {

                    TextView mTextView = (TextView) v;
                    String optionValues = (datas.get(fieldName) == null) ? ""
                            : datas.get(fieldName).toString();
                    List<Map> options = (List<Map>) currentField.get("options");
                    String value = TeFormFunction.getValueFromOptions(optionValues, options);
                    mTextView.setText(value);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, optionValues);
                    mTextView.setTag(map);
                }

                // 多选下拉字典
                else if ("checkbox".equals(fieldType) && v instanceof TextView) {
                    TextView mTextView = (TextView) v;
                    Object optionValues = datas.get(fieldName);
                    List<Map<String, Object>> options = (List<Map<String, Object>>) currentField.get("options");
                    String value = "";
                    if (optionValues instanceof ArrayList) {
                        List<String> listArry = (List<String>) optionValues;
                        value = TeFormFunction.getValueFromOptions(listArry, options);
                    }
                    if (optionValues instanceof String) {
                        String listS = (String) optionValues;
                        value = TeFormFunction.getValueFromOption(listS, options);

                    }
                    mTextView.setText(value);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, optionValues);
                    mTextView.setTag(map);

                }

                // 多选字典
                else if ("checkbox".equals(fieldType) && v instanceof RelativeLayout) {

                    RelativeLayout ll = (RelativeLayout) v;
                    CheckBox cb = null;
                    Log.i("RelativeLayout-------------", "" + ll.getTag());
                    Object optionValues = (datas.get(fieldName) == null) ? new Object()
                            : datas.get(fieldName);
                    List<Map<String, Object>> options = (List<Map<String, Object>>) currentField.get("options");
                    // A single string value goes into the tag here; a list value is stored after
                    // the loop. Any other value type leaves the layout's tag unchanged.
                    if (optionValues instanceof String) {
                        String optionValuesString = (String) optionValues;
                        Map<String, Object> map = new HashMap();
                        map.put(fieldName, optionValuesString);
                        ll.setTag(map);
                    }

                    for (int j = 0; j < options.size(); j++) {
                        Map<String, Object> currentOption = options.get(j);
                        for (String key : currentOption.keySet()) {
                            if (optionValues.equals(key) || optionValues instanceof List && ((List) optionValues).contains(key)) {

                                cb = (CheckBox) ll.findViewById(1000 + j);
                                cb.setChecked(true);

                            }

                        }
                    }
                    if (optionValues instanceof ArrayList) {
                        List<String> optionValuesList = (List<String>) optionValues;
                        String value = TeFormFunction.getValueFromOptions(optionValuesList, options);
                        Log.i("Value-----------------", value + "");
                        Map<String, Object> map = new HashMap();
                        map.put(fieldName, optionValues);
                        ll.setTag(map);
                    }

                    if (cb != null)
                        cb.setChecked(true);

                }

                // 单选字典
                else if ("radiobox".equals(fieldType) && v instanceof RadioGroup) {

                    RadioGroup rg = (RadioGroup) v;
                    String optionValues = (datas.get(fieldName) == null) ? "" : datas.get(
                            fieldName).toString();
                    List<Map> options = (List<Map>) currentField.get("options");
                    RadioButton rbb = null;
                    for (int j = 0; j < options.size(); j++) {
                        Map<String, Object> currentOption = options.get(j);
                        for (String key : currentOption.keySet()) {
                            if (optionValues.equals(key)) {
                                rbb = (RadioButton) rg.findViewById(5000 + j);
                                break;
                            }
                        }
                    }
                    String value = TeFormFunction.getValueFromOptions(optionValues, options);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, optionValues);
                    rg.setTag(map);
                    if (rbb != null)
                        rbb.setChecked(true);
                }

                // 日期控件
                else if ("datetimepicker".equals(fieldType) && v instanceof TextView) {

                    TextView mTextView = (TextView) v;
                    mTextView.setText((String) datas.get(fieldName));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, (String) datas.get(fieldName));
                    mTextView.setTag(map);

                }

                // 数字
                else if ("numeric".equals(fieldType) && v instanceof EditText) {

                    EditText mTextView = (EditText) v;
                    mTextView.setText((String) datas.get(fieldName));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, (String) datas.get(fieldName));
                    mTextView.setTag(map);
                }

                // 链接
                else if ("link".equals(fieldType) && v instanceof EditText) {

                    EditText mTextView = (EditText) v;
                    mTextView.setText((String) datas.get(fieldName));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, (String) datas.get(fieldName));
                    mTextView.setTag(map);

                }
                // telephone
                else if ("telephone".equals(fieldType)
                        && v instanceof EditText) {

                    EditText mTextView = (EditText) v;
                    mTextView.setText((String) datas.get(fieldName));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, (String) datas.get(fieldName));
                    mTextView.setTag(map);
                }
                // location
                else if ("location".equals(fieldType) && v instanceof EditText) {

                    EditText mTextView = (EditText) v;
                    mTextView.setText((String) datas.get(fieldName));
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, (String) datas.get(fieldName));
                    mTextView.setTag(map);
                }
                // 附件
                else if ("file".equals(fieldType)) {

                    // An image field shows only the url of the first attachment, with "" when the
                    // list is empty or has no url; its tag is not set here.
                    if (v instanceof MImage) {

                        MImage mImageView = (MImage) v;
                        List<Map<String, Object>> attachs = (List<Map<String, Object>>) datas.get(fieldName);
                        Map<String, Object> attach = (attachs.size() > 0) ? attachs.get(0)
                                : new HashMap<String, Object>();
                        String url = (attach.get("url") == null) ? "" : attach.get("url")
                                .toString();
                        mImageView.setValue(url);
                    } else if (v instanceof TextView) {

                        // A text field shows a summary of all attachments built by
                        // getValueFromAttachs, while the tag keeps the full list for
                        // refreshTeViewData.
                        TextView mTextView = (TextView) v;

                        List<Map<String, Object>> attachs = (List<Map<String, Object>>) datas.get(fieldName);
                        String value = TeFormFunction.getValueFromAttachs(attachs);
                        mTextView.setText(value);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put(fieldName, attachs);
                        mTextView.setTag(map);

                    }
                }
                // html
                else if ("html".equals(fieldType) && v instanceof WebView) {
                    WebView webView = (WebView) v;

                    // The default zoom follows screen density: low gives CLOSE, medium gives
                    // MEDIUM, high gives FAR, and any other density keeps MEDIUM.
                    int screenDensity = getResources().getDisplayMetrics().densityDpi;
                    WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;// 默认
                    switch (screenDensity) {
                        case DisplayMetrics.DENSITY_LOW:// 低分辨率
                            zoomDensity = WebSettings.ZoomDensity.CLOSE;
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:// 中分辨率
                            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                            break;
                        case DisplayMetrics.DENSITY_HIGH:// 高分辨率
                            zoomDensity = WebSettings.ZoomDensity.FAR;
                            break;
                    }
                    Log.i("222-----webView", zoomDensity + "");
                    // 35 is the starting scale in percent; user zoom and the built-in controls are
                    // turned on next.
                    webView.setInitialScale(35);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);

                    // With a null base URL the value is loaded as an HTML string in UTF-8 rather
                    // than fetched from the network.
                    webView.loadDataWithBaseURL(null, datas.get(fieldName).toString(),
                            "text/html", "UTF-8", null);

                    Log.i("test", "TeForm---476----datas--->" + datas.get(fieldName).toString());
                    webView.getSettings().setDefaultZoom(zoomDensity);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(fieldName, datas.get(fieldName));
                    v.setTag(map);
                }
            }
            i++;
        }
    }

    /**
     * 处理返回值：附件下载、照片、扫码、拍照
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles several kinds of result, each selected by its own request or result code and
        // checked in turn; one result can pass more than one check (RESULT_OK with request 666
        // reaches both the scanner/map block and the camera block). The parent's handler runs last
        // in every case.
        Log.i(TAG, "resultCode:" + resultCode);

        Bundle mbundle;
        // A missing intent is replaced by an empty one with an empty bundle, so the checks below
        // read absent extras instead of a null intent.
        if (data == null) {
            data = new Intent();
            mbundle = new Bundle();
        } else {
            mbundle = data.getExtras();
        }

        // 下载附件功能
        if (resultCode == 199) {
            // 参数1，照片集合，参数2保存路径，参数3保存单个字段的正在下载视图ID
            final List<Map<String, Object>> attachs = (List<Map<String, Object>>) mbundle.getSerializable("files");
            final String savePath = mbundle.getString("save_path");
            final int viewId = mbundle.getInt("view_id");// 保存单个字段的正在下载视图ID
            // Nothing is downloaded without a file list and a save path.
            if (attachs == null || attachs.size() == 0 || savePath == null
                    || "".equals(attachs))
                return;
            MAdaptorProgressDialog.getInstance();
            MAdaptorProgressDialog.show(this, "数据获取中", this.title, true, null);
            // 下载多个文件 参数1，字段对应的VIEWid 参数2，照片集合，参数3保存路径，回掉
            AttachManager.getInstance(this).downLoadMutilAttach(viewId, attachs, savePath, new ServiceSyncListener() {

                @Override
                public void onError(ActionResponse returnObject) {
                    MAMessage.ShowMessage(TeForm1Activity.this, R.string.clew_msg, "下载失败");
                    MAdaptorProgressDialog.getInstance();
                    MAdaptorProgressDialog.dismiss();
                }

                @Override
                public void onSuccess(ActionResponse returnObject) {
                    MAMessage.ShowMessage(TeForm1Activity.this, R.string.clew_msg, "下载成功");
                    MAdaptorProgressDialog.getInstance();
                    MAdaptorProgressDialog.dismiss();
                }
            });
        }
        // Attachments chosen or taken on another screen come back as "listCamera" with the target
        // "fieldName"; results without listCamera are ignored.
        if (resultCode == 100 || resultCode == 200
                || requestCode == 555) {
            if (data != null && data.getExtras() != null
                    && data.getExtras().containsKey("listCamera")) {
                List<Map<String, Object>> listForm = (data.getExtras()
                        .getSerializable("listCamera") == null) ? new ArrayList<Map<String, Object>>()
                        : (List<Map<String, Object>>) data.getExtras()
                        .getSerializable("listCamera");

                String name = (data.getExtras().getString("fieldName") == null) ? new String()
                        : data.getExtras().getString("fieldName");
                Log.i("22", "name:" + name);
                int viewId = (this.name2Id.get(name) == null) ? -1 : this.name2Id.get(name);
                Log.i("22", "name2Id:" + this.name2Id);
                Log.i("22", "viewId:" + viewId);

                View v = this.mainView.findViewById(viewId);
                Log.i("22", "v:" + v);
                List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();

                for (Map<String, Object> mAttach : listForm) {
                    // Each entry becomes {name, url}, with the url marked as local. Example: path
                    // "/photos/a.jpg" gives url "local:/photos/a.jpg".
                    String imgname = ((String) mAttach.get("name")) == null ? new String()
                            : (String) mAttach.get("name");
                    String imgpath = ((String) mAttach.get("path")) == null ? new String()
                            : (String) mAttach.get("path");

                    Map<String, Object> attach = new HashMap<String, Object>();
                    attach.put("name", imgname);
                    attach.put("url", "local:" + imgpath);
                    files.add(attach);
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(name, files);
                Log.i("TeFormFunction", "---map:" + map);
                // The tag is replaced by the new list, so earlier attachments of that field are
                // dropped; an EditText also shows the list summary.
                v.setTag(map);
                if (v instanceof EditText) {
                    ((EditText) v).setText(TeFormFunction.getValueFromAttachs(files));

                }
            }


        }

        // 表单自带扫码返回值
        if (resultCode == 2000
                || resultCode == RESULT_OK) {
            // Every configured field is visited: a scanner field shows the "code" extra, and a map
            // field shows the returned coordinates when a "latitude" extra is present.
            List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
            fields = (this.mFormConfig.get("fields") == null) ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) this.mFormConfig.get("fields");
            for (Map<String, Object> field : fields) {

                String fieldName = (field.get("name") == null) ? "" : (String) field.get("name");
                String s = (field.get("type") == null) ? "" : (String) field.get("type");
                int fieldId = this.name2Id.get(fieldName);
                View v = this.mainView.findViewById(fieldId);
                if (v == null)
                    continue;

                if ("scanner".equals(s) && v instanceof TextView && data.hasExtra("code")) {
                    Bundle bundle = data.getExtras();

                    CharSequence result = bundle.getCharSequence("code");
                    TextView scanner_et = (TextView) v;
                    scanner_et.setText(result);
                }
                // 地图返回的经纬度是E6整数，换算成度数，按定位字段的格式显示
                if ("map".equals(s) && v instanceof TextView && data.hasExtra("latitude")) {
                    // A value of 0 counts as S or W because only values above zero give N or E.
                    // Example: latitude 39904200 gives 39.904200N and longitude -75000000 gives
                    // 75.000000W.
                    double lat = data.getDoubleExtra("latitude", 0) / 1E6, lon = data.getDoubleExtra("longitude", 0) / 1E6;
                    ((TextView) v).setText(String.format("%.6f%s\n%.6f%s", Math.abs(lat), lat > 0 ? "N" : "S", Math.abs(lon), lon > 0 ? "E" : "W"));
                }
            }
        }
        // The camera writes its photo under the package folder on external storage; it is decoded
        // and written back in place as JPEG at quality 50, replacing the original file.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            try {

                // 创建目录
                File dirpath = new File(getSDPath() + "/" + getPackageName());
                dirpath.mkdirs();
                // 按50%质量重新压缩照片
                Bitmap bm = BitmapFactory.decodeFile(getSDPath() + "/"
                        + getPackageName() + "/"
                        + Contants.FILENANE_PHOTO_NAME);
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(getSDPath() + "/" + getPackageName()
                                + "/" + Contants.FILENANE_PHOTO_NAME));
                bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.close();

                // path is set only after the rewrite succeeds; on failure it keeps its earlier
                // value, starting as "", and the attachment below uses that value.
                path = getSDPath() + "/" + getPackageName() + "/" + Contants.FILENANE_PHOTO_NAME;
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Map<String, Object>> listCamera = new ArrayList<Map<String, Object>>();
            Map<String, Object> attach = new HashMap<String, Object>();
            attach.put("name", Contants.FILENANE_PHOTO_NAME);
            attach.put("path", path);
            listCamera.add(attach);

            // The photo is attached to the field named by Contants.FILENANE_PHOTO and replaces
            // that field's tag with one attachment.
            int viewId = (this.name2Id.get(Contants.FILENANE_PHOTO) == null) ? -1
                    : this.name2Id.get(Contants.FILENANE_PHOTO);

            View v = this.mainView.findViewById(viewId);
            List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();

            for (Map<String, Object> mAttach : listCamera) {
                String imgname = ((String) mAttach.get("name")) == null ? new String()
                        : (String) mAttach.get("name");
                String imgpath = ((String) mAttach.get("path")) == null ? new String()
                        : (String) mAttach.get("path");

                Map<String, Object> attach2 = new HashMap<String, Object>();
                attach2.put("name", imgname);
                attach2.put("url", "local:" + imgpath);
                files.add(attach2);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(Contants.FILENANE_PHOTO, files);
            v.setTag(map);
            if (v instanceof EditText)
                ((EditText) v).setText(TeFormFunction.getValueFromAttachs(files));
        }

        // The parent's handler runs after the form handling, with the replacement intent when the
        // original was null.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 动作执行按钮点击事件
     *
     * @param button 传入BUTTON对应的FIELD字段
     */
    private void buttonPressedAction(Map<String, Object> button) {

        // 检查是否有enable字段
        Log.i(TAG, "enable=======================");
        // A button with "enable" runs only if the value reads as "true" in any case; any other
        // text, such as "yes", blocks it. A button without the key always runs.
        if (button.containsKey("enable")) {
            Log.i(TAG, "enable=======" + button.get("enable").toString());
            if (!Boolean.parseBoolean(button.get("enable").toString()))
                return;
        }
        // The button's script text is run by the parent's doScript.
        this.doScript(button.get("script").toString());
    }

    @Override
    public void onReView() {

    }

    /**
     * 获取SD卡根目录，SD卡不存在时返回空字符串
     */
    private String getSDPath() {

        boolean isHsaSDcard = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        // Stays empty when no card is mounted, so callers then build paths that start with "/"
        // followed by the package name.
        String filePath = "";
        if (isHsaSDcard) {
            File sdDir = Environment.getExternalStorageDirectory();
            System.out.println("获取根目录" + sdDir.toString());
            filePath = sdDir.toString();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.clew_msg)
                    .setMessage("SD卡不存在，请插入SD卡!")
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface v, int which) {
                            v.dismiss();
                        }
                    });
        }

        return filePath;
    }

    /**
     * 读取path对应的图片文件内容并转换成字符串
     *
     * @return Type: String
     */
    public String getImageBinary() {
        System.out.println("path--->" + path);
        try {
            // The whole file is read into memory in 8 KB chunks until read returns -1.
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = fis.read(buffer)) >= 0) {
                baos.write(buffer, 0, count);
            }
            // Each byte becomes one char (ISO-8859-1), so the string turns back into the same
            // bytes. Returns null when the file cannot be opened or read.
            String uploadBuffer = new String(baos.toByteArray(), "ISO-8859-1");
            fis.close();
            System.out.println("图片信息转换成字符串为：---->" + uploadBuffer);
            return uploadBuffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按指定格式格式化日期
     *
     * @param date
     * @param format
     * @return
     */
    public static String formatDatetime(Date date, String format) {
        // A new formatter is built on every call with the default locale, so calls share no
        // formatter state; an invalid pattern makes the constructor throw
        // IllegalArgumentException.
        DateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }
}
