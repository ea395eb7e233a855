/*
 * Lets the user browse the directories under external storage and pick one as a save path, which
 * is returned to the caller. getFieList(String) lists only the subdirectories of a path into
 * fileList and, on success, updates the current path and its text field. updateView then binds a
 * fresh adapter to that list. Tapping a row descends into that folder, "返回" moves to the parent
 * but never above the storage root, "取消" closes with no result, and "确定" returns the current path.
 * If SD storage is unusable, only a message is shown and the list stays empty.
 */
package com.rentaza.madaptor.activitys.templates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.AbstractActivity;
import com.rentaza.madaptor.common.FileVo;
import com.rentaza.madaptor.common.Function;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表显示
 *
 */
public class TeFileChoiceActivity extends AbstractActivity {
	private RelativeLayout titleView = null;//标题
	private LinearLayout bottomView = null;//底部button
	private ListView listView = null;// 用于显示数据的列表控件
	private EditText currentFilePathText = null;
	private String strCurrentFilePath = "";//当前文件路径
	private List<FileVo> fileList = new ArrayList<FileVo>();// 列表显示的数据
	private String strRootPath = "";
	
	/**
	 * listView点击事件
	 */
	private AdapterView.OnItemClickListener listViewItemClickListener=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.file_choice);
		super.onCreate(savedInstanceState);
		titleView = (RelativeLayout) this.findViewById(R.id.title);
		bottomView = (LinearLayout) this.findViewById(R.id.bottom);
		listView = (ListView) this.findViewById(R.id.file_list);
		currentFilePathText = (EditText) this.findViewById(R.id.current_file_path);
		// This calls the private String overload below, which writes into the layout's title text
		// view.
		this.setTitle("选择存储路径");
		this.setBottoView();
		
		//1.判断sd卡是否可用
		if (!Function.isSDUseable()){
			MAMessage.ShowMessage(this,R.string.clew_msg,"请坚持SD卡");
		}else{
			//2.展示文件夹内容
			strCurrentFilePath = Environment.getExternalStorageDirectory().getPath();
			strRootPath = Environment.getExternalStorageDirectory().getPath();
			currentFilePathText.setText(strCurrentFilePath);
			//初始化事件
			listViewItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position check keeps a tap from reading past the end of the list.
					if (fileList != null && position<fileList.size()){
						// The file name holds the folder's full path, as stored by getFieList, so
						// it can be passed straight back in to descend.
						String strFilePathPosition = fileList.get(position).getFileName();
						if (getFieList(strFilePathPosition)){
							 updateView();
						}
					}
				}
			
			};
			if (getFieList(strRootPath)){
				 updateView();
			}
		}

	}
	
	/**
	 * 设置标题文字
	 */
	private void setTitle(String title){
		if (titleView != null){
			TextView titleText = (TextView)this.findViewById(R.id.title_TitleText);
			titleText.setText(title);
		}
	}
	/**
	 * 设置底部按钮
	 */
	private void setBottoView(){
		bottomView.setVisibility(View.VISIBLE);
		Button closeButton = (Button) bottomView.findViewById(R.id.bottomButton3);
		Button upPageButton = (Button) bottomView.findViewById(R.id.bottomButton2);
		Button positiveButton = (Button) bottomView.findViewById(R.id.bottomButton1);
		//取消事件
		 View.OnClickListener closeListener = new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
				 TeFileChoiceActivity.this.finish();
			}
		};
		//返回上级目录
		 View.OnClickListener upPageListener = new View.OnClickListener() {
			  @Override
			public void onClick(View v) {
				 File currentFile = new File(strCurrentFilePath);
				 File parentFile =  currentFile.getParentFile(); 
				 // A missing parent becomes "", which getFieList rejects, so the view stays where
				 // it is.
				 String fileParentPath = parentFile == null ? "" : parentFile.getPath();
				 // Going up stops at the root. For example, with root /mnt/sdcard the parent of
				 // /mnt/sdcard/DCIM loads, while at /mnt/sdcard itself nothing happens.
				 if (!strCurrentFilePath.equals(strRootPath) && !currentFile.equals("")  ){
 					if (getFieList(fileParentPath)){
						 updateView();
					} 
				 }
			}
		};
		//确定选择
		 View.OnClickListener positiveListener = new View.OnClickListener() {
			 @Override
			public void onClick(View v) {
				 // The launching intent is reused, so its existing extras are kept and save_path
				 // is added alongside them.
				 Intent intent = getIntent();
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString("save_path", strCurrentFilePath);
					intent.putExtras(bundle);
					// The caller receives result code 199 with the chosen directory in the
					// "save_path" extra.
					TeFileChoiceActivity.this.setResult(199, intent);
					TeFileChoiceActivity.this.finish();
				}
			}
		};
		
		//设置事件
		if (closeButton != null){
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setText("取消");
			closeButton.setOnClickListener(closeListener);
		}
		if (upPageButton != null){
			upPageButton.setText("返回");
			upPageButton.setVisibility(View.VISIBLE);
			upPageButton.setOnClickListener(upPageListener);
		}
		if (positiveButton != null){
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(positiveListener);
		}
		
	}
	
	/**
	 * This asynchronous variant appends subdirectories to the existing fileList without clearing
	 * it and leaves the current path unchanged. The listener is called on the worker thread, so
	 * any view updates in it must be posted to the main thread. A null or empty path reports an
	 * error right away with code -1.
	 */
	private void getFieList(String filePath,final ServiceSyncListener listener){
		final ActionResponse returnObject = new ActionResponse(-1,"路径不存在");
		if (filePath != null && !"".equals(filePath)){
			final String path = filePath;
			//新建线程
			new Thread(){
				@Override
				public void run() {
					File file = new File(path);
					if (file.isDirectory()){
						File[] subFiles = file.listFiles();
						if (subFiles != null){
							for (File subFile : subFiles) {
								if (subFile.isDirectory()){
									FileVo fileVo = new FileVo();
									fileVo.setFileName(subFile.getPath());
									fileVo.setIconId(R.drawable.folder_default);
									fileList.add(fileVo);
								}
							}
						}
						returnObject.setCode(0);
						listener.onSuccess(returnObject);
					}else{
						returnObject.setCode(-1);
						returnObject.setMessage(path+"不是文件夹");
						listener.onError(returnObject);
					}
				};
			}.start();
		}else{
			listener.onError(returnObject);
		}
	}
	/**
	 * Returns false, leaving fileList and the current path untouched, for a null or empty path, a
	 * non-directory, or a directory whose listing is null, for example when it is unreadable. On
	 * success it builds a new list rather than clearing the old one, so an adapter already bound
	 * keeps its previous data until updateView runs. Plain files are skipped.
	 */
	private boolean getFieList(String filePath){
		boolean isSuccess = false;
		if (filePath != null && !"".equals(filePath)){
			File file = new File(filePath);
			if (file.isDirectory()){
				File[] subFiles = file.listFiles();
				if (subFiles != null){
					this.fileList = new ArrayList<FileVo>();
					for (File subFile : subFiles) {
						if (subFile.isDirectory()){
							FileVo fileVo = new FileVo();
							fileVo.setFileName(subFile.getPath());
							fileVo.setIconId(R.drawable.folder_default);
							fileList.add(fileVo);
						}
					}
					strCurrentFilePath = filePath;
					currentFilePathText.setText(strCurrentFilePath);
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}
		/**
		 * 通知适配器，更新ListView
		 */
	private void updateView(){
		Log.i("5566", " after return on itemclick");
		// A new adapter is created on each update, and it is bound to whatever list getFieList
		// last assigned.
		FileChoiceAdaptor mAdaptor = new FileChoiceAdaptor(fileList,
				this);
		

		// 绑定适配器和点击事件
		listView.setAdapter(mAdaptor);
		listView.setOnItemClickListener(listViewItemClickListener);
	}
	
	/**
	 * Adapter类用来管理和加载ListView中的数据
	 * 
	 */
	class FileChoiceAdaptor extends BaseAdapter {

		private List<FileVo> dataList;
		private Context context;

		public FileChoiceAdaptor(List<FileVo> data, Context context) {
			this.dataList = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList == null ?0:dataList.size();
		}


		@Override
		public Object getItem(int position) {
			if (position>0){
				return dataList.get(position-1);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids are not stable across folder changes.
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout itemView;
			// A recycled row is reused and has its icon and text overwritten below, so nothing
			// from the previous folder stays visible.
			if (convertView == null) {
				itemView = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.file_choice_item, null);
			} else {
				itemView = (LinearLayout) convertView;
			}

			ImageView iconView = (ImageView) itemView
					.findViewById(R.id.file_icon);
			TextView filePathView = (TextView) itemView
					.findViewById(R.id.file_path);

			FileVo fileVo = null;
			// For a position beyond the list, the row's views are returned without being updated.
			if (position<dataList.size()){
				fileVo = dataList.get(position);
			}

			if (fileVo != null) {

				if (iconView != null) {
					iconView.setImageResource(fileVo.getIconId());
				}
				if (filePathView != null) {
					filePathView.setText(fileVo.getFileName());
				}
			}
			return itemView;
		}

	}

	
	
}
