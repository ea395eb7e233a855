/*
 * Downloads a document's pages one at a time as JPEG images through ServerAdaptor and shows each
 * page in a zoomable view. onCreate reads fileName and fileNamePath from the intent, builds the
 * view and a Handler, and requests page 1. filePreview writes the download to a cache file, and
 * its listener reports back through the Handler. The Handler then either decodes and displays the
 * image or shows a failure dialog that closes the activity. The previous and next menu items move
 * currentPage by one and reload it, bounded by 1 and totalPage, and each successful response
 * updates both values.
 */
package com.rentaza.madaptor.activitys.templates;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentaza.madaptor.activitys.AbstractActivity;
import com.rentaza.madaptor.activitys.templates.teimage.ImageZoomView;
import com.rentaza.madaptor.activitys.templates.teimage.SimpleZoomListener;
import com.rentaza.madaptor.activitys.templates.teimage.ZoomState;
import com.rentaza.madaptor.common.MAdaptorProgressDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页下载并预览图片，支持缩放。
 */
public class TeImageViewActivity extends AbstractActivity {
    private ImageZoomView imageZoomView;
    private Bitmap mBitmap = null;
    private ZoomState mZoomState;
    private SimpleZoomListener mZoomListener;
    private String fileName, fileNamePath;
    private Handler mHandler;
    /**
     * Starts at 1, so before any response the next item reports the last page. Each successful
     * download replaces it with total_page, or with 0 when that key is absent.
     */
    private int totalPage = 1;
    private int page;
    /**
     * One-based page to show. It is sent to the server and then overwritten by the page value the
     * server returns.
     */
    private int currentPage = 1;
    private JSONObject imageConfig;
    private JSONObject imageData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
            fileNamePath = bundle.getString("fileNamePath");
        }
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);

        imageZoomView = new ImageZoomView(this);
        imageZoomView.setBackgroundColor(0xFF000000);
        android.widget.FrameLayout.LayoutParams imParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageZoomView.setLayoutParams(imParams);
        linearLayout.addView(imageZoomView, params);
        setContentView(linearLayout);

        MAdaptorProgressDialog.getInstance();
        MAdaptorProgressDialog.show(this, "数据获取中", "", true, null);

        // Download callbacks post here so the image and the dialogs are handled on the thread that
        // created the Handler, which is the main thread since this runs in onCreate. what 1
        // carries the cached file path; what 0 signals a failure.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MAdaptorProgressDialog.dismiss();
                if (msg.what == 1) {
                    Log.i("test", "TeImageViewA-->88_what==1");
                    BitmapFactory bpf = new BitmapFactory();
                    String url = msg.obj.toString();
                    // A new ZoomState and touch listener are built for every page, so
                    // resetZoomState starts each page centred at zoom 1.
                    Bitmap bm = BitmapFactory.decodeFile(url);
                    imageZoomView.setImage(bm);
                    mZoomState = new ZoomState();
                    imageZoomView.setZoomState(mZoomState);
                    mZoomListener = new SimpleZoomListener();
                    mZoomListener.setZoomState(mZoomState);
                    imageZoomView.setOnTouchListener(mZoomListener);
                    resetZoomState();
                }
                if (msg.what == 0) {
                    // Closing the failure dialog finishes the activity, so any failed page,
                    // including one reached by a later page turn, leaves the viewer.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeImageViewActivity.this);
                    builder.setTitle("提示信息");
                    builder.setMessage("下载失败!");
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        };
        // Requests the first page; a missing or empty fileNamePath goes straight to the failure
        // dialog.
        filePreview(fileName, fileNamePath, currentPage);
    }

    /**
     * Downloads one page into <external storage>/dianyiMAdaptorV2/<fileName>/<page>.jpg; for
     * example, page 3 of fileName doc goes to .../dianyiMAdaptorV2/doc/3.jpg. The file name uses
     * the page argument while the request body uses the field currentPage; both callers pass
     * currentPage, so the two match.
     */
    private void filePreview(String fileName, String fileNamePath, int page) {
        if (fileNamePath != null && !fileNamePath.equals("")) {
            MAdaptorProgressDialog.show(this, "图片下载中", "", false, null);
            try {
                final String previewFileCacheDir = Environment.getExternalStorageDirectory()
                        + "/dianyiMAdaptorV2/" + fileName + "/";
                final File previewFile = new File(previewFileCacheDir
                        + page + ".jpg");
                // Any cached copy of the page is removed so the download starts from an empty
                // file, and the parent folders are created if needed.
                if (previewFile.exists()) {
                    previewFile.delete();
                }
                previewFile.getParentFile().mkdirs();
                previewFile.createNewFile();
                int viewInstance = 0;
                HashMap<String, Object> body = new HashMap<String, Object>();
                body.put("viewId", viewInstance);
                body.put("url", fileNamePath);
                body.put("page", currentPage);
                OutputStream os = new FileOutputStream(previewFile);
                ServerAdaptor.getInstance(this).previewFile(body, os,
                        new ServiceSyncListener() {
                            @Override
                            public void onError(final ActionResponse returnObject) {
                                // A failed download deletes the partial file and triggers the
                                // failure dialog.
                                previewFile.delete();
                                MAdaptorProgressDialog.dismiss();
                                Message msg = mHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = "";
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onSuccess(final ActionResponse returnObject) {
                                MAdaptorProgressDialog.dismiss();
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = previewFile.getPath();
                                JSONObject result = (JSONObject) returnObject.getData();
                                try {
                                    // A missing total_page or page sets that field to 0. With
                                    // totalPage at 0 the next item always reports the last page,
                                    // and with currentPage at 0 the previous item does nothing. A
                                    // JSONException here is only printed, and the image is still
                                    // shown.
                                    totalPage = result.isNull("total_page") ? 0
                                            : result.getInt("total_page");
                                    currentPage = result.isNull("page") ? 0
                                            : result.getInt("page");
                                    Log.d("Preview_TotalPage", totalPage + "");
                                    Log.d("Preview_CurrentPage", currentPage + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mHandler.sendMessage(msg);
                            }
                        });
            } catch (Exception e) {
                // A local error, such as the cache file not being creatable, dismisses the dialog
                // without sending a message, so no error dialog appears.
                MAdaptorProgressDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = "";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Centres the view (pan 0.5, 0.5) at zoom 1 and notifies the state's observers of the change.
     */
    private void resetZoomState() {
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }

    /**
     * 初始化menu菜单
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids 0 and 1 are the values onMenuItemSelected switches on.
        menu.add(0, 0, 0, "上一页");// 上一页
        menu.add(0, 1, 1, "下一页");// 下一页
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(final int featureId,
                                      final MenuItem item) {
        Log.i("test", "TeImageViweA-->273_item:" + item.getItemId());
        switch (item.getItemId()) {
            case 0:// 上一页
                // At page 1 only a toast shows; above 1 the page is decremented and downloaded.
                // Example: currentPage 2 goes to 1 and 1.jpg is fetched.
                if (currentPage == 1) {

                    Toast.makeText(this, "当前已是第一页", Toast.LENGTH_SHORT).show();
                }
                if (currentPage > 1) {
                    currentPage--;
                    filePreview(fileName, fileNamePath, currentPage);
                }
                break;
            case 1:// 下一页
                // Example: with totalPage 5, currentPage 4 becomes 5 and page 5 is fetched; at 5
                // only the last-page toast shows.
                if (currentPage >= totalPage) {
                    Toast.makeText(this, "当前已是最后一页", Toast.LENGTH_SHORT).show();
                }
                if (currentPage < totalPage) {
                    currentPage++;
                    filePreview(fileName, fileNamePath, currentPage);
                }
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

}
