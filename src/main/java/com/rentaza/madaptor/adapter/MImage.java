package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.rentaza.madaptor.activitys.MAdaptorException;
import com.rentaza.madaptor.common.FileCacheManager;
import com.rentaza.madaptor.common.FileService;
import com.rentaza.madaptor.common.MAlertDialog;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.InputStream;

import org.json.JSONObject;

public  class MImage extends ImageView{
    private Context context;
    private Handler mHandler;
    /**
     * Starts empty, and when an "mserver:" JSON can't be parsed, the value from the previous call
     * is kept. It decides whether scaling is skipped and which cache file is deleted on failure.
     */
    private String fileName = "";
    public MImage(Context mContext) {
        super(mContext);
        context = mContext;
        // The no-argument Handler binds to the Looper of the constructing thread. Every bitmap
        // reaches the view through this handler, whichever thread decodes it.
        mHandler = new Handler() {  
            public void handleMessage(Message msg) {   
                setImageBitmap((Bitmap)msg.obj); 
            } 
        };
    }
    
    public void setValue(String url){
       // For "mserver:" the text after the first colon is parsed as JSON and its "name" field
       // becomes the file name. Any other URL uses its last path segment, so "a/b/pic.png" gives
       // "pic.png".
       if(url.startsWith("mserver:")){            
           int index = url.indexOf(":");
           try {
               JSONObject obj = new JSONObject(url.substring(index+1));
               fileName = obj.getString("name");
               Log.i("nn", "name:" + fileName);
           } catch (Exception e) {
               e.printStackTrace();
           }
       }else{
           String[] attrUrlSplitValues = url.split("/");
          
           fileName = attrUrlSplitValues[attrUrlSplitValues.length-1];
       }
        if(url.startsWith("http://") || url.startsWith("https://")||url.startsWith("mserver:")){
             FileService.getImage(context, url,new ServiceSyncListener() {
				@Override
				public void onSuccess(ActionResponse returnObject) {
					 try {
				             // Only code 0 is handled. Other codes in onSuccess leave the image
				             // unchanged and show no dialog.
				             if (returnObject.getCode() == 0) {
				                 Message msg = mHandler.obtainMessage();  
				                 // A stream that doesn't decode gives a null bitmap, and the calls
				                 // that follow then throw into the catch, which deletes the cache
				                 // entry and alerts the user.
				                 Bitmap bm = BitmapFactory.decodeStream((InputStream)returnObject.getData());
				                 Log.i("MImage", "11"+returnObject.getData().toString());
				                 Log.i("MImage", "22"+bm.toString());
				                 Matrix mat = new Matrix();
				                 // Scales to 75%: a 400x300 bitmap becomes 300x225. A file named
				                 // 2.jpg keeps its original size.
				                 mat.postScale(0.75f, 0.75f);
				                 int width = bm.getWidth();
				                 int height = bm.getHeight();
				                 if(!fileName.equals("2.jpg")){
				                 bm = Bitmap.createBitmap(bm, 0, 0, width, height, mat, true);
				                 }
				                 msg.obj= bm;
				                 mHandler.sendMessage(msg);
				             }
				             
				         } catch (Exception e) {
				               // Deleting the cached file means the next request fetches it again
				               // instead of reusing bad data.
				               FileCacheManager.delCacheFile(context, fileName);
				               MAlertDialog mDialog = new  MAlertDialog(context);
				               mDialog.setTitle("提示");
				               mDialog.setMessage(fileName+"下载失败");
				               mDialog.setNegativeButton("确定", new OnClickListener() {
				                 @Override
				                 public void onClick(View v) {
				                   mDialog.dismiss();
				                 }
				               });
				               mDialog.show();            	            	
				             e.printStackTrace();
				         }
				}

				@Override
				public void onError(ActionResponse returnObject) {
					MAlertDialog mDialog = new MAlertDialog(context);
					mDialog.setTitle("提示信息");
					mDialog.setMessage("图片下载失败");
					mDialog.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog.show();
				}
        	 });
        }else{
            try {
                // The config file is opened twice: once for this Drawable, whose result is not
                // kept, and once below for the bitmap.
                Drawable.createFromStream(FileService.getConfigFile(context, url), null); 
                Message msg = mHandler.obtainMessage();  
                Bitmap bm = BitmapFactory.decodeStream(FileService.getConfigFile(context, url));
                Matrix mat = new Matrix();
                // Local images are scaled to 70%: a 400x300 bitmap becomes 280x210.
                mat.postScale(0.7f, 0.7f);
                int width = bm.getWidth();
                int height = bm.getHeight();
                if(!fileName.equals("2.jpg")){
                bm = Bitmap.createBitmap(bm, 0, 0, width, height, mat, true); 
                }
                msg.obj= bm;
                mHandler.sendMessage(msg);  
            } catch (MAdaptorException e) {
                 e.printStackTrace();
            }catch (Exception e) {
	               	  FileCacheManager.delCacheFile(context, fileName);
					  
					  MAlertDialog mDialog = new  MAlertDialog(context);
			          mDialog.setTitle("提示");
			          mDialog.setMessage(fileName+"下载失败");
			          mDialog.setNegativeButton("确定", new OnClickListener() {
			            @Override
			            public void onClick(View v) {
			              mDialog.dismiss();
			            }
			          });
			          mDialog.show();            	            	
	                e.printStackTrace();
            }
        }
    }
    
}
