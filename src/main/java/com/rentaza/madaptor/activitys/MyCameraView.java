/*
 * Lists the image files found directly in the external storage root, shows each one as a 100×100
 * thumbnail row with a checkbox, and returns the checked entries to the caller. Each entry lives
 * in fileList as a map with "name", "path" and, once its box is touched, "isSelected".
 * CameraAdapter holds the same list object, so every change to fileList must be followed by
 * notifyDataSetChanged. When the activity is started with takePhoto false, onCreate opens
 * ActivityCameraView at once, and onActivityResult rescans the directory on return. Tapping a row
 * deletes that file after a confirmation, and the title's right button opens a menu whose second
 * item hands the checked entries back through savePicture.
 */
package com.rentaza.madaptor.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.common.MAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照展示
 */
public class MyCameraView extends  AbstractActivity{

	private TextView titleText;
	private Button leftBtn,rightBtn;
	private View titleView;
	private RelativeLayout cameraRelative;
	/**
	 * Shared by every getView call, so it holds the thumbnail of whichever row was bound most
	 * recently.
	 */
	private Bitmap bm;
	private ListView cameraList;
	CameraAdapter cameraAdapter;
	/**
	 * Copy of the takePhoto extra; false means the camera screen was opened on entry.
	 */
	boolean tp  =true;
	private LayoutInflater inflater;
	/**
	 * The one backing list, also held by CameraAdapter; mutilFileChoiceAction appends to it and
	 * onActivityResult clears it before refilling.
	 */
	final List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
	private Handler handler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_camera_item);
		inflater = LayoutInflater.from(this);
		cameraList = (ListView) findViewById(R.id.camera_list);
		cameraRelative = (RelativeLayout)findViewById(R.id.camerarelative);
		// The title bar is inflated on its own and added into cameraRelative, so its buttons are
		// looked up on titleView and not on the activity.
		titleView = inflater.inflate(R.layout.title,null);
		leftBtn = (Button)titleView.findViewById(R.id.title_leftBtn); 
		rightBtn = (Button)titleView.findViewById(R.id.title_rightBtn);
		titleText = (TextView)titleView.findViewById(R.id.title_TitleText);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(leftListener);
		rightBtn.setOnClickListener(operatingListener);
		rightBtn.setText("操作");
		titleText.setText("图片预览");
		titleText.setGravity(Gravity.CENTER);  
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		cameraRelative.addView(titleView);
		// When storage is not mounted, getSDPath shows a dialog and returns an empty string.
		String path = getSDPath();
		Log.i("22", "图片预览路径：" + path);
		mutilFileChoiceAction(path);
	    // The adapter is built after the first scan so the first layout sees the filled list; it
	    // keeps a reference to fileList and does not copy it.
	    cameraAdapter = new CameraAdapter( this,fileList );
		cameraList.setAdapter(cameraAdapter);
		cameraList.setOnItemClickListener(new OnItemClickListener() {
			// attachItemNum is final so the dialog callback can use it; it indexes fileList when
			// the dialog is confirmed, so the row must still sit at that position.
			public void onItemClick(AdapterView<?> parent, View view, final int attachItemNum,
					long id) {
           
				 AlertDialog.Builder dialog = new AlertDialog.Builder(MyCameraView.this);
	                dialog.setTitle(R.string.clew_msg);
	                dialog.setMessage("确定删除图片吗!");
	                dialog.setPositiveButton("确定 ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//删除附件
                           Map<String, Object> attach = fileList.get(attachItemNum);
                           // Deletes the file from disk first, then drops the list entry, then
                           // refreshes the rows; if the file is already gone, only the entry is
                           // dropped.
                           String path = attach.get("path") == null ? "" : attach.get("path").toString();
                           File file = new File( path );
                           if ( file.exists() )
                           {
                               file.delete();
                           }
                           fileList.remove( attachItemNum);
							dialog.dismiss();
							cameraAdapter.notifyDataSetChanged();
							
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
				 
			}
		});
        // The activity must be started with extras, because getExtras() is used without a null
        // check. A missing takePhoto key reads as false, which opens the camera.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean takePhoto  = bundle.getBoolean("takePhoto");
        String fieldName = bundle.getString("fieldName");
        tp  = takePhoto;
        if(!tp){
        	//跳转拍照
			Intent iPhoto = new Intent( MyCameraView.this,ActivityCameraView.class);
			Bundle extras = new Bundle();
			extras.putBoolean("takePhoto", takePhoto);
			extras.putString("fieldName", fieldName);
			iPhoto.putExtras(extras);
			Log.i("iPhoto.get()-------------", iPhoto.getExtras().getString("fieldName") + "");
			Log.i("extras-------------", extras + "");
			Log.i("iPhoto-------------", iPhoto.getExtras() + "");
			// Request code 998 is not checked on return: onActivityResult rescans for any result,
			// so a photo newly saved in the scanned directory shows up in the list.
			startActivityForResult( iPhoto, 998 );
        	
        }
	}
	OnClickListener leftListener = new OnClickListener(){

		public void onClick(View v) {
			finish();
		}
		
	};
	OnClickListener operatingListener = new OnClickListener(){

		public void onClick(View v) {
			 MAlertDialog alertDialog = new MAlertDialog(MyCameraView.this);
	            alertDialog.setTitle(R.string.clew_msg);
	            // Position 1 of this menu ("确认") sends the checked entries back through
	            // savePicture.
	            final CharSequence[] itemsd = { "删除" , "确认" } ;
	            alertDialog.setItems(itemsd, new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
                     if(position == 0){
                   	   
                   	  }else if(position == 1){
                   		  //保存选中的图片
                   		  savePicture();
                   	  }
					}
				});
	            alertDialog.show();
		}
		
	};
	/**
	 * 删除图片
	 */
	public void delPicture(){
		// Checked entries are collected first and removed afterwards, because removing from
		// fileList while the for-each loop walks it would throw ConcurrentModificationException.
		// Only list entries are dropped; the files stay on disk.
		List<Map<String, Object>> listCamera = new ArrayList<Map<String, Object>>();
		for( Map<String, Object> mAttach : fileList )
        {
            // The adapter's checkbox listener stores isSelected as a Boolean. Entries whose box
            // was never touched have no such key and count as unchecked.
            boolean isSelected = mAttach.get("isSelected") == null ? false : Boolean.parseBoolean( mAttach.get("isSelected").toString() );
            if ( isSelected )
            {
            	listCamera.add( mAttach );
            }
        }
		Log.i("fileList==========11111111111", fileList.size() + "");
		for (int i = 0; i < listCamera.size(); i++) {
			fileList.remove( listCamera.get(i) );
		}
		Log.i("fileList==========11111111111", fileList.size() + "");
		cameraAdapter.notifyDataSetChanged();
	}
	/**
	 * 保存图片
	 */
	public void savePicture(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// fieldName is read from the launching extras and written back, so the caller gets back
		// the same value it sent.
		String fieldName = (String)bundle.get("fieldName");
		List<Map<String, Object>> listCamera = new ArrayList<Map<String, Object>>();
		for( Map<String, Object> mAttach : fileList )
        {
            boolean isSelected = mAttach.get("isSelected") == null ? false : Boolean.parseBoolean( mAttach.get("isSelected").toString() );
            if ( isSelected )
            {
            	listCamera.add( mAttach );
            	
            }
        }
		
		// The cast holds because listCamera is created as an ArrayList, which is Serializable; the
		// HashMaps inside it are Serializable as long as their values are.
		bundle.putSerializable("listCamera", (ArrayList<Map<String, Object>>) listCamera);
		bundle.putString("fieldName",fieldName);
		intent.putExtras(bundle);
		// Returns result code 100 with the extras written back, then closes. If nothing is
		// checked, listCamera is sent empty.
		setResult(100, intent);
		finish();
	}
	public void mutilFileChoiceAction( String filePath )
    {
        // Scans only the top level of the directory, not subfolders. listFiles returns null when
        // the path is not a readable directory, and fileList is then left unchanged.
        File fileDir = new File( filePath );
        Log.i("22", "图片预览文件夹：" + fileDir.toString());
        File[] files = fileDir.listFiles();
        
        if ( files != null )
        {
            for ( int i = 0;i < files.length;i++ )
            {
                File file = files[i];
                Map<String, Object> attach = new HashMap<String, Object>();
                attach.put("name", file.getName() );
                attach.put("path", file.getPath() );
                // The suffix check is case-sensitive: "a.jpg" is kept, while "a.JPG" and "a.gif"
                // are skipped. Entries follow the order listFiles returns, which is not sorted.
                if ( file.getName().endsWith( ".jpg" ) || file.getName().endsWith( ".png" ) || file.getName().endsWith( ".jpeg" ) )
                    fileList.add( attach );
            }
        }
        
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i("22", "requestCode:" + requestCode + ",resultCode:" + resultCode
				+ "");
		String path = getSDPath();
		Log.i("22", "图片预览路径：" + path);

		// Clearing before the rescan stops the appended entries from being duplicated. Checkbox
		// state is lost, because fresh maps are built for every file.
		fileList.clear();
		mutilFileChoiceAction(path);
		cameraAdapter.notifyDataSetChanged();

	}

	private String getSDPath() {
		File sdDir = null;
		String sdPath = "";
		// Only MEDIA_MOUNTED counts as present; any other state goes to the dialog branch and
		// returns an empty string.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			sdPath = sdDir.toString();
		} else {
			AlertDialog.Builder ad =new AlertDialog.Builder(this);
			ad.setTitle(R.string.clew_msg)
					.setMessage("SD卡不存在，请插入SD卡!")
					.setNegativeButton("关闭",new DialogInterface.OnClickListener(){
				
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				}
			
			).show();
		}
		return sdPath;
	}
	/**
	 * Binds fileList entries to view_camera_list_item rows; each item id is simply its position.
	 */
	private class  CameraAdapter extends  BaseAdapter{

		private LayoutInflater flater;
		
         List<Map<String, Object>> fList;
		public CameraAdapter(Context context, List<Map<String, Object>> fileList)
        {
            this.fList = fileList;
            flater = LayoutInflater.from(context);
        }
		
		public int getCount() {
			return fList.size();
		}

		public Object getItem(int position) {
			return fList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
            View view  = null;
			 Map<String, Object> attach = fList.get(position);
	            String imgpath = attach.get("path") == null ? "" : attach.get("path").toString();
	            String imgname= attach.get("name") == null ? "" : attach.get("name").toString();
	            // A recycled row keeps its old content, so every view inside it is reset below for
	            // the current entry.
	            if (convertView != null ) 
	               view = convertView;
	            else
	               view = flater.inflate(R.layout.view_camera_list_item, null);
	            
	            ImageView cameraImg = (ImageView)view.findViewById(R.id.camera_image);
	            TextView cameraText = (TextView)view.findViewById(R.id.camera_text);
	            CheckBox cameraCheck = (CheckBox)view.findViewById(R.id.camera_check);
	            // A recycled row gets a new listener, which replaces the old one, so checks always
	            // write to the map for the current position. The box's checked state is reset from
	            // the map before the new listener is attached.
	            cameraCheck.setOnCheckedChangeListener( null );
	            cameraCheck.setChecked( attach.get("isSelected") == null ? false : Boolean.parseBoolean( attach.get("isSelected").toString() ) );
	            cameraCheck.setOnCheckedChangeListener( new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						 if( isChecked )
				            {
				            	attach.put( "isSelected", isChecked );
				            }else{
				            	
				            	attach.put( "isSelected", isChecked );
				            }
					}
				} );
	    		
	    			// Each bind decodes the full image and then scales it on both axes separately.
	    			// For example, a 400×200 photo gives scalX 0.25 and scaly 0.5 and becomes a
	    			// 100×100 bitmap, so the aspect ratio is not kept.
	    			bm = BitmapFactory.decodeFile(imgpath);
	                if(bm !=null){
	                	//原始宽、高度  
	                	int width = bm.getWidth();
	                	int height = bm.getHeight();
	                	//设置想要的大小
	                	int newWidth = 100;
	                	int newHeight = 100;
	                	//计算缩放比例
	                	float scalX = ((float) newWidth)/width;
	                	float scaly = ((float) newHeight)/height;
	                	//创建矩阵用于缩放
	                	Matrix matrix = new Matrix();
	                	Log.i( "img","scalX:" + scalX + ",scaly:" + scaly);
	                	matrix.postScale(scalX, scaly);
	    	            Log.i( "img","width:" + bm.getWidth() + ",height:" + bm.getHeight());
	    	            // The matrix is applied to the whole source area (0,0,width,height), with
	    	            // filtering on, so the result is newWidth×newHeight up to rounding.
	    	            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
	    	            cameraImg.setImageBitmap(bm);
	                }
	                
	                cameraText.setText( imgname );
	                cameraText.setTextColor(Color.GRAY);
	                cameraText.setTextSize(20);
	                cameraText.setGravity(Gravity.CENTER_HORIZONTAL);
	                
	             return view;
		}
		
	}
}
