/*
 * Shows a full-screen menu of up to five text cells built from a JSON config, with a configured
 * background picture, title and buttons. A progress dialog opens in onCreate; create() closes it
 * after it processes a JSON config, and onRestart and onDestroy close it again. create() fills the
 * cells from the config's "menus" array and attaches a "desc" taken from the data object, keyed by
 * the entry's 1-based position. call("refresh") repeats that pass against the current config and
 * the dataObject saved by create(). The back key asks for confirmation and then ends the whole
 * process.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.PullDownMenuAdapter;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AbstractJSActivity, which supplies the config, data, style and styleMap fields and the
 * title, bottom-bar and options-menu setters used below.
 */
public class TeMenu4Activity extends AbstractJSActivity {
    private Activity activity;
    private JSONObject configObject;
    private JSONObject dataObject;
    private ImageButton openOptMenuBtn;
    private PullDownMenuAdapter pullDownMenuAdapter;
    private String menuStyle = null;
    /**
     * Holds the menu entries that survive filtering, in config order; the first five are bound to
     * the cells one to five. create() appends to this list, while the refresh path replaces it
     * with a new one.
     */
    private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
    private RelativeLayout rLayout;
    /**
     * Filled by initStyle with the item background drawables, keyed by their style names.
     */
    private Map<String, Drawable> drawableContainer = new HashMap<String, Drawable>();


    // 菜单控件
    TextView one;
    TextView two;
    TextView three;
    TextView four;
    TextView five;

    private static final int DIALOG_LOGOUT = 100;    //注销弹出框
    private static final int DIALOG_EXIT = 101;        //退出弹出框

    /**
     * Closes only this activity, unlike the back key dialog, which also kills the process.
     */
    View.OnClickListener leftClickListener = new View.OnClickListener() {//左关闭触发
        public void onClick(View v) {
            TeMenu4Activity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, or they would return null.
        setContentView(R.layout.activity_menu_fourgrass);
        // 显示弹窗
        MAdaptorProgressDialog.show(TeMenu4Activity.this,
                "数据获取中", "", true, null);
        one = (TextView) findViewById(R.id.one);
        two = (TextView) findViewById(R.id.two);
        three = (TextView) findViewById(R.id.three);
        four = (TextView) findViewById(R.id.four);
        five = (TextView) findViewById(R.id.five);
        rLayout = (RelativeLayout) findViewById(R.id.menu_background);

        // Loads the list-item background pictures named in styleMap into drawableContainer; a
        // failed load is only printed.
        initStyle(styleMap, drawableContainer);


    }


    @Override
    protected void onDestroy() {
        // Closes the dialog opened in onCreate in case create() never reached its own dismiss, for
        // example when the config was missing.
        MAdaptorProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Same as in onDestroy: a dialog still open from onCreate is closed when the activity
        // comes back to the front.
        MAdaptorProgressDialog.dismiss();
        super.onRestart();
    }


    // 获取item点击事件
    private AdapterView.OnItemClickListener getOnItemClickListener() {

        AdapterView.OnItemClickListener oIC = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {


            }
        };
        return oIC;
    }

    @Override
    public void call(String callId, String[] parameters) {
        // Only the "refresh" call id is handled; any other id and all parameters are ignored.
        if ("refresh".equals(callId)) {
            // Re-reads config, so changes made to it after create() show up in the cells.
            configObject = (JSONObject) config;
            try {
                menuStyle = "1";

                try {
                    // 设置背景
                    if (!configObject.isNull("background_picture")) {
                        InputStream is;
                        is = FileService.getConfigFile(TeMenu4Activity.this, (String) configObject.get("background_picture"));
                        Drawable dw = Drawable.createFromStream(is, null);
                        rLayout.setBackgroundDrawable(dw);
                    }

                } catch (MAdaptorException e1) {
                    e1.printStackTrace();
                }

                String title = "";
                if (!configObject.isNull("title")) {
                    title = configObject.getString("title").toString();
                }


                JSONArray menus = null;
                if (configObject.isNull("menus")) {
                    menus = new JSONArray();
                } else {
                    menus = configObject.getJSONArray("menus");
                }


                menuList = new ArrayList<Map<String, Object>>();


                Map<String, Object> menudata = null;
                // dataObject is set only in create(), so a refresh before create() attaches no
                // descriptions.
                if (dataObject != null) {
                    menudata = JsonUtil.json2Map(dataObject);
                }

                // Example: labels ["A","---","B"] with data {"1":"x","3":"y"} give A with desc x
                // and B with desc y. The "---" entry still uses up key "2", because keys follow
                // the raw array position.
                for (int i = 0; i < menus.length(); i++) {


                    Map<String, Object> map = JsonUtil.json2Map((JSONObject) menus.get(i));

                    if (menudata != null) {
                        if (menudata.containsKey((i + 1) + "")) {
                            String desc = menudata.get((i + 1) + "").toString();
                            map.put("desc", desc);
                        }
                    }
                    // As in create(), separators and empty labels are dropped, and the five text
                    // views are bound from this list below.
                    String label = map.get("label") == null ? "" : map.get("label").toString();
                    if (!label.equals("---") && !label.equals("")) {
                        menuList.add(map);
                    }

                }

                Log.i("TeMenu1Activity", "call menuStyle:" + menuStyle);
                this.setTitleViewTitle(title);
                // With three entries, i runs from 0 to 2, and the cells four and five keep
                // whatever text they showed before.
                TextView[] cells = {one, two, three, four, five};
                for (int i = 0; i < cells.length && i < menuList.size(); i++) {
                    setTextViewMenu(this, cells[i], menuList.get(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MAdaptorException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void create() {
        // With no config, or a config that is not a JSONObject, only an error message is shown,
        // and the progress dialog from onCreate stays open.
        if (this.config == null) {
            this.showErrorMessage("提示信息", "没有配置数据");
        } else if (this.config instanceof JSONObject) {
            this.configObject = (JSONObject) this.config;
            // A null data leaves dataObject null, which later skips the description lookup both
            // here and in call().
            this.dataObject = (JSONObject) this.data;

            Log.i("55", "configObject:" + this.configObject);
            Log.i("55", "dataObject:" + this.dataObject);
            try {
                LinearLayout.LayoutParams option = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                menuStyle = "1";
                try {
                    // 设置背景
                    if (!configObject.isNull("background_picture")) {
                        InputStream is;
                        Log.i("22", "menuBg:" + configObject.get("background_picture").toString());

                        is = FileService.getConfigFile(TeMenu4Activity.this, (String) configObject.get("background_picture"));
                        Drawable dw = Drawable.createFromStream(is, null);
                        rLayout.setBackgroundDrawable(dw);
                    }

                } catch (MAdaptorException e1) {
                    e1.printStackTrace();
                }
                String title = "";
                if (configObject.isNull("title")) {
                    title = "";
                } else {
                    title = configObject.getString("title").toString();
                }
                this.setTitleViewTitle(title);
                boolean hide_title = false;
                if (configObject.isNull("hide_title")) {
                    hide_title = false;
                } else {
                    // getBoolean throws a JSONException for a value that is neither a boolean nor
                    // the string true or false, which ends in the catch at the bottom.
                    hide_title = configObject.getBoolean("hide_title");
                }
                this.isHideTitle(hide_title);
                Boolean hide_back_button = true;
                Map<String, Object> minfo = JsonUtil.json2Map(this.configObject);
                if (minfo.containsKey("hide_back_button")) {
                    hide_back_button = Boolean.parseBoolean(minfo.get("hide_back_button").toString());
                }

                List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();

                JSONArray btnAry = null;
                if (configObject.isNull("buttons")) {
                    btnAry = new JSONArray();
                } else {
                    btnAry = configObject.getJSONArray("buttons");
                }

                for (int i = 0; i < btnAry.length(); i++) {
                    Map<String, Object> map = JsonUtil.json2Map((JSONObject) btnAry.get(i));
                    // Matching ignores case, and buttons without a "style" key or with other
                    // styles are dropped.
                    if (String.valueOf(map.get("style")).toLowerCase().equals("in_section")) {
                        in_section_buttons.add(map);
                    } else if (String.valueOf(map.get("style")).toLowerCase().equals("out_section")) {
                        out_section_buttons.add(map);
                    } else if (String.valueOf(map.get("style")).toLowerCase().equals("bottom")) {
                        bottom_buttons.add(map);
                    }

                }

                // in_section buttons are passed to setOptionsMenu, and out_section ones to
                // setBottomViewLeftButton.
                this.setTitleViewRightButton(null);
                this.setOptionsMenu(in_section_buttons);

                this.setBottomViewBackButton(true);
                this.setBottomViewLeftButton(out_section_buttons);

                JSONArray menus = null;
                if (configObject.isNull("menus")) {
                    menus = new JSONArray();
                } else {
                    menus = configObject.getJSONArray("menus");
                }


                Map<String, Object> menudata = null;
                if (dataObject != null) {
                    menudata = JsonUtil.json2Map(dataObject);
                }

                for (int i = 0; i < menus.length(); i++) {
                    String label = "";
                    Map<String, Object> map = JsonUtil.json2Map((JSONObject) menus.get(i));
                    if (map.get("label") == null) {
                        label = "";
                    } else {
                        label = map.get("label").toString();
                    }


                    // Descriptions are looked up by the entry's position in the raw array, before
                    // filtering. The first entry looks for key "1", even if an earlier "---" is
                    // dropped later.
                    if (menudata != null) {
                        if (menudata.containsKey((i + 1) + "")) {
                            String desc = menudata.get((i + 1) + "").toString();
                            Log.i("desc--------------", desc);
                            map.put("desc", desc);
                        }

                    }


                    if (!label.equals("---") && !label.equals("")) {
                        menuList.add(map);
                    }

                }


                Log.i("TeMenu1Activity", "menuStyle:" + menuStyle);

                // Fills one text view per entry left after "---" and empty labels are dropped;
                // with fewer than five entries the remaining text views are left as they are.
                if (menuList.size() > 0) {
                    Map<String, Object> menu1 = menuList.get(0);
                    setTextViewMenu(this, one, menu1);
                }
                if (menuList.size() > 1) {
                    Map<String, Object> menu2 = menuList.get(1);
                    setTextViewMenu(this, two, menu2);
                }
                if (menuList.size() > 2) {
                    Map<String, Object> menu3 = menuList.get(2);
                    setTextViewMenu(this, three, menu3);
                }
                if (menuList.size() > 3) {
                    Map<String, Object> menu4 = menuList.get(3);
                    setTextViewMenu(this, four, menu4);
                }
                if (menuList.size() > 4) {
                    Map<String, Object> menu5 = menuList.get(4);
                    setTextViewMenu(this, five, menu5);
                }


                // Dismissed here on success and in each catch below, so the dialog from onCreate
                // closes whichever of these ways the block ends.
                MAdaptorProgressDialog.dismiss();

            } catch (JSONException e) {
                MAdaptorProgressDialog.dismiss();
                // The exception text is shown to the user, whereas call() only prints its errors.
                MAMessage.ShowMessage(TeMenu4Activity.this, R.string.clew_msg, e.getMessage());
            } catch (MAdaptorException e) {
                MAdaptorProgressDialog.dismiss();
                MAMessage.ShowMessage(TeMenu4Activity.this, R.string.clew_msg, e.getMessage());
            }
        } else {
            this.showErrorMessage("提示信息", "config数据格式错误");
        }
    }

    @Override
    public void refreshTeViewData() {
    }

    @Override
    public void onReView() {
    }

    // 获取网格加载动画
    private LayoutAnimationController getGridAnim() {
        // Loads the layout_wave_scale layout animation resource, which is applied to the children
        // of a container.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_wave_scale);
        return controller;
    }

    // 设置列表加载动画
    private Animation getListAnim() {
        // The set shares one interpolator. The alpha fade lasts 50 ms, while the slide runs for
        // 250 ms, from one own-width to the right back to the view's resting place.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(250);
        set.addAnimation(animation);
        return set;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // This item id starts an intent with the "DEBUG" action. It carries the template name,
            // attributes, data, config and script path as strings, with an empty string for each
            // null.
            case 33369:

                Intent debug = new Intent();
                debug.putExtra("temp_name", "TeMenu-1");
                try {
                    // If the attributes cannot be converted, the exception is printed, this extra
                    // is left out, and the intent is still started.
                    debug.putExtra("attributes", this.getAttributes() == null ? "" : JsonUtil.object2Json(this.getAttributes().toString()).toString());
                } catch (MAdaptorException e) {
                    e.printStackTrace();
                }
                debug.putExtra("data", this.data == null ? "" : this.data.toString());
                debug.putExtra("config", this.config == null ? "" : this.config.toString());
                debug.putExtra("jsFile", this.jsFile == null ? "" : this.jsFile);

                debug.setAction("DEBUG");
                startActivity(debug);
                break;

        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    //设置模板样式
    public void setStyle() {

        // Without a style object, nothing is changed.
        if (this.style != null) {
            try {
                if (!this.style.isNull("TeMenu_bg")) {
                    // The TeMenu_bg value is handed to Function.setViewBg for the menu background
                    // layout.
                    Function.setViewBg(this, rLayout, this.style.get("TeMenu_bg").toString());
                }
                // The adapter receives the style as a map, but only when it is not null.
                if (this.pullDownMenuAdapter != null) {
                    this.pullDownMenuAdapter.setStyle(JsonUtil.json2Map(this.style));
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    private void initStyle(Map style, Map<String, Drawable> drawable) {
        // A missing key becomes an empty file name, which is still passed to FileService.
        String item_bg = style.get("TeMenu_List_item_bg") == null ? "" : style.get("TeMenu_List_item_bg").toString();
        String item_bg_pressed = style.get("TeMenu_List_item_bg_pressed") == null ? "" : style.get("TeMenu_List_item_bg_pressed").toString();

        try {
            // Both loads share one try block, so if the first one throws, the pressed background
            // is not stored either.
            drawable.put("TeMenu_List_item_bg", Drawable.createFromStream(FileService.getConfigFile(this, item_bg), null));
            drawable.put("TeMenu_List_item_bg_pressed", Drawable.createFromStream(FileService.getConfigFile(this, item_bg_pressed), null));
        } catch (MAdaptorException e) {
            e.printStackTrace();
        }

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the dialog, so auto-repeat events do not
        // stack up more dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            //  ---- 退出程序
            exitApplication();
        }
        // Back is always reported as consumed, repeats included, so the system never finishes the
        // activity on its own. Other keys fall through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 退出程序
     */
    private void exitApplication() {
        new AlertDialog.Builder(this).setTitle(R.string.exit)
                .setMessage(R.string.exit_remind)
                .setPositiveButton(R.string.make_sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                TeMenu4Activity.this.finish();
                                // Killing the process right after finish() ends every activity
                                // running in it, not just this one.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel does no extra work; the dialog just closes and the activity
                            // stays as it was.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
    }

}
