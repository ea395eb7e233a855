/*
 * Shows a spinning carousel menu built from a JSON config and optional JSON data, and runs the
 * script attached to whichever entry is tapped. onCreate loads the layout, shows a progress dialog
 * and loads the item-background drawables. create() then reads config and data, applies the
 * background, title and bar buttons, fills menuList and wires the carousel's click handler.
 * call("refresh") rebuilds menuList from the current config and the data object saved by create(),
 * so descriptions only appear once create() has run. The back key asks for confirmation before
 * finishing and ending the process, and one options-menu item passes config, data and script file
 * to a debug activity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractJSActivity;
import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.adapter.PullDownMenuAdapter;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.spinmenu.Carousel;
import com.rentaza.madaptor.spinmenu.CarouselAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeMenu6Activity extends AbstractJSActivity {
    private Activity activity;

    /**
     * 注销
     */
    private static final int DIALOG_LOGOUT = 100;
    /**
     * 退出
     */
    private static final int DIALOG_EXIT = 101;
    /**
     * Set to "1" in both create() and call() and only read again in log output.
     */
    private String menuStyle = null;

    private JSONObject configObject;
    private JSONObject dataObject;
    /**
     * Holds only the visible menu entries, in config order. The carousel click handler indexes it
     * by the tapped position, so it must stay aligned with what the carousel shows.
     */
    private ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

    // 弹出菜单触发按钮
    private ImageButton openOptMenuBtn;

    /**
     * Filled by initStyle() under the keys TeMenu_List_item_bg and TeMenu_List_item_bg_pressed.
     */
    private Map<String, Drawable> drawableContainer = new HashMap<String, Drawable>();

    Carousel carousel;// 转盘
    // 背景
    private RelativeLayout rLayout;

    private PullDownMenuAdapter pullDownMenuAdapter;

    /**
     * Click handler that simply closes this activity.
     */
    View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TeMenu6Activity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_spinmenu);

        // The dialog opened here is closed at the end of create() or in its error handlers, and
        // again on destroy or restart.
        MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

        carousel = (Carousel) findViewById(R.id.carousel01);

        rLayout = (RelativeLayout) this.findViewById(R.id.menu_background);

        // 初始样式
        initStyle(styleMap, drawableContainer);
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still open, so it does not outlive the activity.
        MAdaptorProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Closes a dialog opened by a menu tap once the user returns to this screen.
        MAdaptorProgressDialog.dismiss();
        super.onRestart();
    }

    @Override
    public void call(String callId, String[] args) {
        // 刷新,获取新数据
        if ("refresh".equals(callId)) {


            /* 配置文件config */
            configObject = (JSONObject) config;
            try {
                menuStyle = "1";

                try {
                    if (!configObject.isNull("background_picture")) {// 背景图片
                        Drawable teMenuBgFile;
                        teMenuBgFile = Drawable.createFromStream(
                                FileService.getConfigFile(this, (String) configObject.get("background_picture")),
                                null);
                        rLayout.setBackgroundDrawable(teMenuBgFile);
                    }

                } catch (MAdaptorException e) {
                    e.printStackTrace();
                }

                String title = ""; // 模板标题
                if (configObject.isNull("title")) {
                } else {
                    title = configObject.getString("title").toString();
                }

                JSONArray menus = null; // 组装菜单数据
                if (configObject.isNull("menus")) {
                    menus = new JSONArray();
                } else {
                    menus = configObject.getJSONArray("menus");
                }
                // A new list replaces the old one. The click listener reads the menuList field at
                // each tap, so it picks up the refreshed entries.
                menuList = new ArrayList<Map<String, Object>>();

                Map<String, Object> menudata = null;

                // dataObject is set only in create(), so a refresh reuses the data captured there.
                if (dataObject != null) {
                    menudata = JsonUtil.json2Map(dataObject);
                }

                // Like create(), this loop skips "---" and empty-label entries, so menuList
                // positions here match those built in create().
                for (int i = 0; i < menus.length(); i++) {
                    Map<String, Object> mMap = JsonUtil.json2Map((JSONObject) menus.get(i));
                    if (menudata != null) {
                        // The key is the 1-based position in the config array, counted before
                        // filtering, not the position in menuList. For menus [A, "---", B] and
                        // data {"1":"x","3":"y"}, A gets desc "x" and B gets desc "y".
                        if (menudata.containsKey(i + 1 + "")) {
                            String desc = menudata.get((i + 1) + "").toString();
                            mMap.put("desc", desc);
                        }
                    }
                    Object label = mMap.get("label");
                    if (!(label == null || label.toString().equals("---") || label.toString().equals(""))) {
                        menuList.add(mMap);
                    }
                }
                Log.i("TeMenu1Activity", "call menuStyle:" + menuStyle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void create() {

        // With no config, or a config that is not a JSON object, an error is shown and nothing
        // else is built.
        if (config == null) {
            showErrorMessage("提示信息", "没有配置数据");
            return;
        }
        if (!(config instanceof JSONObject)) {
            showErrorMessage("提示信息", "config数据格式错误");
            return;
        }

        /* 配置文件config */
        configObject = (JSONObject) config;

        /* 数据文件data */
        dataObject = (JSONObject) data;

        // Logs the full config and data objects.
        Log.i("55", "configObject:" + configObject);
        Log.i("55", "dataObject:" + dataObject);

        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            menuStyle = "1";

            try {
                // The background image is loaded through FileService by the name in the config. A
                // MAdaptorException is only printed, so the screen keeps its layout background.
                if (!configObject.isNull("background_picture")) {// 背景图片
                    Log.i("22", "menuBg:" + configObject.get("background_picture").toString());
                    Drawable teMenuBgFile;
                    teMenuBgFile = Drawable.createFromStream(
                            FileService.getConfigFile(this, (String) configObject.get("background_picture")), null);
                    rLayout.setBackgroundDrawable(teMenuBgFile);
                }

            } catch (MAdaptorException e) {
                e.printStackTrace();
            }

            String title = ""; // 模板标题
            if (configObject.isNull("title")) {
            } else {
                // isNull() has already ruled out a missing or null title, so getString() will not
                // fail for absence here.
                title = configObject.getString("title").toString();
            }
            // 标题栏文字部分
            setTitleViewTitle(title);

            /*** 标题栏 **/
            boolean hide_title; // 是否隐藏标题栏
            if (configObject.isNull("hide_title")) {
                hide_title = false;
            } else {
                // getBoolean() throws JSONException for a value it cannot read as a boolean. That
                // exception is caught at the outer handler, which shows the message.
                hide_title = configObject.getBoolean("hide_title");
            }
            this.isHideTitle(hide_title);

            // The whole config is converted to a map just to test for the hide_back_button key.
            Map<String, Object> titleViewConfig = JsonUtil.json2Map(configObject);
            // 标题栏VIEW 左侧:返回按钮
            if (titleViewConfig.containsKey("hide_back_button")) {
                boolean hideBackButton = Boolean.parseBoolean(titleViewConfig.get("hide_back_button").toString());
            }

            List<Map<String, Object>> in_section_buttons = new ArrayList<Map<String, Object>>();// 标题栏范围内部按钮
            List<Map<String, Object>> out_section_buttons = new ArrayList<Map<String, Object>>();// 标题栏范围外部,左侧按钮
            List<Map<String, Object>> bottom_buttons = new ArrayList<Map<String, Object>>();// 底部按钮

            JSONArray buttonAry = null; // 组装按钮数据
            if (configObject.isNull("buttons")) {
                buttonAry = new JSONArray();
            } else {
                buttonAry = configObject.getJSONArray("buttons");
            }

            // Buttons are sorted by their "style" value, compared case-insensitively; any other
            // style is dropped, as is a button without "style".
            for (int i = 0; i < buttonAry.length(); i++) {
                Map<String, Object> mMap = JsonUtil.json2Map((JSONObject) buttonAry.get(i));
                // String.valueOf turns a missing style into the text "null", so toLowerCase()
                // never hits a null and such a button matches no branch.
                if (String.valueOf(mMap.get("style")).toLowerCase().equals("in_section")) {
                    in_section_buttons.add(mMap);
                } else if (String.valueOf(mMap.get("style")).toLowerCase().equals("out_section")) {
                    out_section_buttons.add(mMap);
                } else if (String.valueOf(mMap.get("style")).toLowerCase().equals("bottom")) {
                    bottom_buttons.add(mMap);
                }

            }

            // buttons组装完成，添加到标题栏上
            setTitleViewRightButton(null);
            // in_section buttons become options-menu entries, while out_section buttons go to the
            // bottom bar's left side.
            setOptionsMenu(in_section_buttons);

            // buttons组装完成，添加到底部按钮上
            // 底部按钮
            setBottomViewBackButton(true);
            setBottomViewLeftButton(out_section_buttons);

            JSONArray menus = null; // 组装菜单数据
            if (configObject.isNull("menus")) {
                menus = new JSONArray();
            } else {
                menus = configObject.getJSONArray("menus");
            }
            Map<String, Object> menudata = null;

            if (dataObject != null) {
                menudata = JsonUtil.json2Map(dataObject);
            }

            // Same filtering and desc lookup as in call(), except that a null label is first
            // normalised to "".
            for (int i = 0; i < menus.length(); i++) {
                Map<String, Object> mMap = JsonUtil.json2Map((JSONObject) menus.get(i));
                String label;
                if (mMap.get("label") == null) {
                    label = "";
                } else {
                    label = mMap.get("label").toString();
                }
                if (menudata != null) {
                    // Example: with data {"2":"Due today"}, the second config entry gets desc "Due
                    // today" whether or not the first entry was skipped.
                    if (menudata.containsKey(i + 1 + "")) {
                        String desc = menudata.get((i + 1) + "").toString();
                        Log.i("desc--------------", desc);
                        mMap.put("desc", desc);
                    }
                }
                if (!(label.equals("---") || label.equals(""))) {
                    menuList.add(mMap);
                }
            }
            Log.i("TeMenu1Activity", "menuStyle:" + menuStyle);

            // position is the carousel index of the tapped item, which corresponds to the same
            // index in menuList.
            carousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {


                    // The loop visits every entry. The selected one runs its script if it has a
                    // "script" key, and each other index calls dismiss() on the progress dialog.
                    for (int i = 0; i < menuList.size(); i++) {
                        Map<String, Object> menu = menuList.get(i);

                        if (i == position) {
                            if (menu.containsKey("script")) {
                                // The label is cast to String, so a non-string label would throw
                                // ClassCastException here.
                                Toast.makeText(TeMenu6Activity.this, "您已选择：" + (String) menu.get("label"), Toast.LENGTH_SHORT).show();
                                MAdaptorProgressDialog.show(TeMenu6Activity.this, "数据获取中", "", true, null);
                                String javascript = menu.get("script").toString();
                                // doScript is inherited; the progress dialog shown just before is
                                // closed by onRestart, onDestroy or a later dismiss() call.
                                doScript(javascript);
                            }
                        } else {
                            MAdaptorProgressDialog.dismiss();
                        }
                    }
                }
            });
            // Reached only when all config parsing succeeded; the two catch blocks below close the
            // dialog and show the error message instead.
            MAdaptorProgressDialog.dismiss();

        } catch (JSONException e) {
            MAdaptorProgressDialog.dismiss();
            MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
        } catch (MAdaptorException e) {
            MAdaptorProgressDialog.dismiss();
            MAMessage.ShowMessage(this, R.string.clew_msg, e.getMessage());
        }
    }

    @Override
    public void refreshTeViewData() {

    }

    private LayoutAnimationController getGridAnim() {
        // Loads the layout_wave_scale layout animation resource each time it is called.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_wave_scale);
        return controller;
    }

    private Animation getListAnim() {
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        // Slides in from one full view width to the right, over 250 ms, while the alpha fade
        // finishes within the first 50 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(250);
        set.addAnimation(animation);
        return set;
    }

    /**
     * 选项菜单事件处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only this one item id is handled. The method returns true for every item, so no
        // selection falls through to the superclass.
        switch (item.getItemId()) {
            case 33369: //进入模板调试
                Intent intent = new Intent();
                // The template name sent to the debug activity is fixed as "TeMenu-1", not derived
                // from this class.
                intent.putExtra("temp_name", "TeMenu-1");
                try {
                    // A MAdaptorException while serialising attributes is only printed, and the
                    // intent is then sent without the attributes extra.
                    intent.putExtra("attributes", this.getAttributes() == null ? "" : JsonUtil.object2Json(this.getAttributes().toString()).toString());
                } catch (MAdaptorException e) {
                    e.printStackTrace();
                }
                // Null data, config or script file is sent as an empty string, so the receiver
                // always finds these three extras.
                intent.putExtra("data", this.data == null ? "" : data.toString());
                intent.putExtra("config", this.config == null ? "" : config.toString());
                intent.putExtra("jsFile", this.jsFile == null ? "" : this.jsFile);
                // The target is resolved from the "DEBUG" action alone, with no explicit
                // component.
                intent.setAction("DEBUG");
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Applies the optional TeMenu_bg background from the style object. It also hands the style, as
     * a map, to the pull-down adapter when one exists.
     */
    public void setStyle() {
        if (this.style != null) {
            try {
                if (!this.style.isNull("TeMenu_bg")) {// 列表背景图片
                    Function.setViewBg(this, rLayout, this.style.get("TeMenu_bg").toString());
                }

                if (pullDownMenuAdapter != null) {
                    // Skipped while pullDownMenuAdapter is null, which is its initial value.
                    pullDownMenuAdapter.setStyle(JsonUtil.json2Map(this.style));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始样式
     */
    private void initStyle(Map styleMap, Map<String, Drawable> container) {
        // A missing key becomes "", which is then still passed to FileService.getConfigFile.
        String TeMenu_List_item_bg = (styleMap.get("TeMenu_List_item_bg") == null) ? "" : styleMap.get("TeMenu_List_item_bg").toString();
        String TeMenu_List_item_bg_pressed = (styleMap.get("TeMenu_List_item_bg_pressed") == null) ? ""
                : styleMap.get("TeMenu_List_item_bg_pressed").toString();
        // Both drawables are loaded in one try block, so if the first load throws
        // MAdaptorException, the pressed drawable is not attempted.
        try {
            container.put("TeMenu_List_item_bg",
                    Drawable.createFromStream(FileService.getConfigFile(this, TeMenu_List_item_bg), null));
            container.put("TeMenu_List_item_bg_pressed",
                    Drawable.createFromStream(FileService.getConfigFile(this, TeMenu_List_item_bg_pressed), null));

        } catch (MAdaptorException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press opens the confirm dialog; repeats from a held key are ignored.
        // Back is always consumed, so it never reaches the default finish; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Opens a confirmation dialog; the activity does not close until the user confirms.
            exitApplication();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用程序
     */
    private void exitApplication() {
        // A dialog with confirm and cancel buttons, using string resources for the title, message
        // and buttons.
        new AlertDialog.Builder(this).setTitle(R.string.exit).setMessage(R.string.exit_remind)
                .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TeMenu6Activity.this.finish();
                        // After finish(), this ends the whole app process, not just this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            // Cancel does nothing beyond the dialog's own dismissal, so the activity stays open.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
}
