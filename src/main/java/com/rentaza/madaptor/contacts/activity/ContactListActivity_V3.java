/*
 * Shows a contacts screen whose content area switches between a letter-indexed contact list, a
 * drill-down organisation tree and a "more" operations menu, chosen by three bottom buttons. Loads
 * go through one Handler, whose message code picks the source: -1 is failure, 0 is organisation, 1
 * and 2 are local contacts, 3 to 5 are contact books and 6 means the phone import finished.
 * Network results carry their JSON in the message bundle. Rows are saved and queried through
 * PersonService, and the shared personList field is reassigned whenever a list is shown so click
 * and letter handlers can index into it. Two stacks keep the list views, and personType must be
 * set before each message is sent because the handler and every query read it.
 */
package com.rentaza.madaptor.contacts.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentaza.madaptor.R;
import com.rentaza.madaptor.activitys.templates.BaseActivity;
import com.rentaza.madaptor.common.Contants;
import com.rentaza.madaptor.common.JsonUtil;
import com.rentaza.madaptor.common.MAMessage;
import com.rentaza.madaptor.contacts.adapter.OperateAdapterV3;
import com.rentaza.madaptor.contacts.adapter.PopWindowListAdapter;
import com.rentaza.madaptor.contacts.adapter.RightCharacterListView;
import com.rentaza.madaptor.contacts.pojo.MoreOperateBean;
import com.rentaza.madaptor.contacts.pojo.PersonBean;
import com.rentaza.madaptor.contacts.pojo.PopWindowBean;
import com.rentaza.madaptor.contacts.service.PersonService;
import com.rentaza.madaptor.contacts.views.ContactPersonListView;
import com.rentaza.madaptor.contacts.views.InternalPersonListView;
import com.rentaza.madaptor.httpcommunication.ActionResponse;
import com.rentaza.madaptor.httpcommunication.ServerAdaptor;
import com.rentaza.madaptor.httpcommunication.ServiceSyncListener;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表界面（tab界面）
 */
public class ContactListActivity_V3 extends BaseActivity {
	private static final String TAG = "ContactListActivityV3";
	private PopupWindow popupWindow;
	private InternalPersonListView internalPersonLv;
	private ContactPersonListView contactPersonLv;
	private List<PersonBean> personList;
	private Handler handler;
	private PersonService personService;
	/**
	 * Holds one view per organisation level opened, with the one on screen on top; the contact
	 * stack below only ever holds the current contact view, because its single push is preceded by
	 * clear().
	 */
	private Stack<InternalPersonListView> internalPersonStack;
	private Stack<ContactPersonListView> contactPersonStack;
	private ProgressDialog pd;
	/**
	 * Shared source code: 0 is organisation, 2 is phone import and 3 to 5 are contact books; it is
	 * also used as the message code and passed to every PersonService query.
	 */
	private int personType = 1;// 联系人默认显示类型
	private String titleStr = "全部联系人";
	private boolean isOpenPop = false;
	private RightCharacterListView letterListView;
	/**
	 * 0 is the contacts tab, 1 the organisation tab and -1 the more menu; only 1 makes back
	 * navigation pop the organisation stack instead of finishing.
	 */
	private int selectIndex=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "in onCreate method");
		// 消息体的回调
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(final Message msg) {
				// Every message, including failures, closes any progress dialog first.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// For messages sent with sendEmptyMessage, getData returns an empty Bundle, so
				// jsonData is null and isNetWorkData is false, which selects the local branch.
				Bundle bundle = msg.getData();
				String jsonData = bundle.getString("respData");
				boolean isNetWorkData = bundle.getBoolean("isNetWorkData");
				// 判断是数据来源
				switch (msg.what) {
				case -1:// 数据导入失败
					Toast.makeText(ContactListActivity_V3.this, "数据导入失败", Toast.LENGTH_SHORT).show();
					break;
				case 0:// 组织机构类型、本地和网络模式
					// 数据来源于网络
					if (isNetWorkData) {
						// A reply of exactly "{}" only shows a toast; nothing is saved.
						if (jsonData != null && "{}".equals(jsonData)) {
							Toast.makeText(ContactListActivity_V3.this, "暂无新联系人", Toast.LENGTH_SHORT).show();
						} else {
							initDataFromNetWork(jsonData, false);
							Toast.makeText(ContactListActivity_V3.this, "组织机构导入成功", Toast.LENGTH_SHORT).show();
						}
					} else {// 数据来源于本地
							// 从数据库中查询所有顶级既组织机构初始化视图
						initDataFromLocal(false, false);
					}
					break;
				case 1:// 从本地加载全部联系人
					// The all-contacts flag makes the query use mode 1 instead of 2.
					initDataFromLocal(true, true);
					setTitleText(titleStr, buttonClickListener);
					break;
				case 2:// 从本地加载联系人
					initDataFromLocal(true, false);
					setTitleText(titleStr, buttonClickListener);
					break;
				case 3:// 客户通讯录
					if (isNetWorkData) {
						if (jsonData != null && "{}".equals(jsonData)) {
							Toast.makeText(ContactListActivity_V3.this, "暂无新联系人", Toast.LENGTH_SHORT).show();
						} else {
							initDataFromNetWork(jsonData, true);
							Toast.makeText(ContactListActivity_V3.this, "客户通讯录导入成功", Toast.LENGTH_SHORT).show();
						}
					} else {
						initDataFromLocal(true, false);
						setTitleText(titleStr, buttonClickListener);
					}
					break;
				case 4:// 个人通讯录
					if (isNetWorkData) {
						if (jsonData != null && "{}".equals(jsonData)) {
							Toast.makeText(ContactListActivity_V3.this, "暂无新联系人", Toast.LENGTH_SHORT).show();
						} else {
							initDataFromNetWork(jsonData, true);
							Toast.makeText(ContactListActivity_V3.this, "个人通讯录导入成功", Toast.LENGTH_SHORT).show();
						}
					} else {
						initDataFromLocal(true, false);
						setTitleText(titleStr, buttonClickListener);
					}
					break;
				case 5:// 公共通讯录
					if (isNetWorkData) {
						if (jsonData != null && "{}".equals(jsonData)) {
							Toast.makeText(ContactListActivity_V3.this, "暂无新联系人", Toast.LENGTH_SHORT).show();
						} else {
							initDataFromNetWork(jsonData, true);
							Toast.makeText(ContactListActivity_V3.this, "公共通讯录导入成功", Toast.LENGTH_SHORT).show();
						}
					} else {
						initDataFromLocal(true, false);
						setTitleText(titleStr, buttonClickListener);
					}
					break;
				case 6:// 本地通讯录导入完成
					// Clearing the stack makes the next contacts-button tap find it empty and
					// reload from the database through message 3 instead of showing the old view.
					contactPersonStack.clear();
					Toast.makeText(ContactListActivity_V3.this, "本地联系人导入成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

				// Returning false leaves the message unhandled, so the Handler's own handleMessage
				// also runs; it is not overridden here.
				return false;
			}
		});
		// 初始化视图
		initView();

	}

	/**
	 * Parses the JSON array into PersonBean rows with a Gson TypeToken and saves them under the
	 * current personType. It then clears the matching stack so the next tab visit rebuilds from
	 * the database; it does not redraw the screen.
	 */
	private void initDataFromNetWork(String jsonData, boolean isContactPersonStack) {
		TypeToken<List<PersonBean>> targetType = new TypeToken<List<PersonBean>>() {
		};
		personList = JsonUtil.fromJson(jsonData, targetType);
		personService.savePerson(personList, personType, true);
		if (isContactPersonStack) {
			contactPersonStack.clear();
		} else {
			internalPersonStack.clear();
		}
	}

	// 从数据库中查询联系人初始化视图
	private void initDataFromLocal(boolean isContactPersonStack, boolean isAllPerson) {
		// The first flag chooses the contact list or the organisation tree; the second picks query
		// mode 1 or 2 for contacts.
		if (isContactPersonStack) {
			if (isAllPerson) {
				personList = personService.queryPersonByType(personType, 0, "", 1);
			} else {
				personList = personService.queryPersonByType(personType, 0, "", 2);
			}

			if (personList != null && !personList.isEmpty()) {
				contactPersonLv = new ContactPersonListView(ContactListActivity_V3.this, personList, personType);
				contactPersonLv.setOnItemClickListener(internalPersonListClickListener);
				refreshMainView(contactPersonLv);
			} else {
				// A blank list view is still created here so the stack below gets a non-null
				// entry.
				mainView.removeAllViews();
				contactPersonLv = new ContactPersonListView(this);
				Toast.makeText(this, "暂无成员", Toast.LENGTH_SHORT).show();
			}

			contactPersonStack.clear();
			contactPersonStack.push(contactPersonLv);
		} else {
			// Mode 4 with group 0 reads the top organisation level.
			personList = personService.queryPersonByType(personType, 0, "", 4);
			if (personList != null && !personList.isEmpty()) {
				internalPersonLv = new InternalPersonListView(ContactListActivity_V3.this, personList);
				internalPersonLv.setOnItemClickListener(internalPersonListClickListener);
				refreshInternalView(internalPersonLv);
			} else {
				mainView.removeAllViews();
				setTitleText("组织机构");
				Toast.makeText(this, "暂无成员", Toast.LENGTH_SHORT).show();
			}
			// On an empty result the previous internalPersonLv, at first the blank one from
			// initView, is pushed instead.
			internalPersonStack.push(internalPersonLv);
		}

	}

	/**
	 * Sets up titles and buttons, the service and both stacks, then posts message 1. The handler
	 * uses the stacks, so they must exist before any message is handled; the message is processed
	 * after onCreate returns.
	 */
	private void initView() {
		// 重新build页面按钮标题等初始化
		setTitleText("联系人", buttonClickListener);
		setBottomButton1("联系人", buttonClickListener);
		setBottomButton2("组织机构", buttonClickListener);
		setBottomButton3("更多", buttonClickListener);
		setBottomBackButton("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化personService
		personService = new PersonService(this);
		// 创建联系人列表
		contactPersonLv = new ContactPersonListView(this);
		// 创建组织机构列表
		internalPersonLv = new InternalPersonListView(this);
		// 创建列表视图栈
		internalPersonStack = new Stack<InternalPersonListView>();
		contactPersonStack = new Stack<ContactPersonListView>();
		// 首页初始化联系人视图
		handler.sendEmptyMessage(1);
	}

	/** 组织机构和联系人显示列表 **/
	private void refreshInternalView(View view) {
		mainView.removeAllViews();
		mainView.addView(view);
	}

	/**
	 * Puts the A–Z side bar at the right with id 12 and lays the list out LEFT_OF that id, so the
	 * id must be set before the list is added.
	 */
	private void refreshMainView(View view) {
		mainView.removeAllViews();
		// 设置右侧[A-Z]快速导航栏
		RelativeLayout.LayoutParams StoryListViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// FILL_PARENT equals -1, the same value as RelativeLayout.TRUE, so this simply turns on
		// right alignment.
		StoryListViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.FILL_PARENT);
		View layout = getLayoutInflater().inflate(R.layout.sidebar, null);
		layout.setId(12);
		letterListView = (RightCharacterListView) layout.findViewById(R.id.indexSideBar);
		// Each redraw attaches a new listener, and letter touches scroll contactPersonLv.
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mainView.addView(layout, StoryListViewParam);

		// 设置左侧联系人列表
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(RelativeLayout.LEFT_OF, layout.getId());
		mainView.addView(view, layoutParam);
	}

	private void initPopupWindow(View view) {
		View layout = getLayoutInflater().inflate(R.layout.pop_list_v3, null, false);
		ListView listview = (ListView) layout.findViewById(R.id.popWindowList);
		PopWindowListAdapter adapter = new PopWindowListAdapter(this);
		adapter.setList(popWindowDataInit());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(popWindowClickListener);
		// The popup is 200 px wide and focusable, and it is shown 150 px to the right of the
		// anchor view.
		popupWindow = new PopupWindow(layout, 200, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// 设置popupWindow的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_bubble_pop));
		// Any ACTION_UP inside the popup dismisses it; returning false still lets the list receive
		// the touch.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				isOpenPop = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					destroyPopupWindow();
				}
				return false;
			}
		});
		popupWindow.update();
		popupWindow.showAsDropDown(view, 150, 0);
	}

	private void destroyPopupWindow() {
		// Setting the field to null makes the next initPopupWindow build a fresh window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bottomButton1:// 返回联系人显示
				selectIndex = 0;
				// 定义类型加载联系人
				personType = 3;
				// 判断联系人栈顶元素
				if (contactPersonStack != null && contactPersonStack.isEmpty()) {// 栈为空初始化视图
					handler.sendEmptyMessage(personType);
				} else {// 栈不为空拿出栈顶控件初始化视图
					saveContactPersonStack();
				}
				break;
			case R.id.bottomButton2: // 显示组织机构
				selectIndex = 1;
				personType = 0;
				// 判断组织机构栈顶元素
				if (internalPersonStack != null && internalPersonStack.isEmpty()) {// 栈为空初始化视图
					handler.sendEmptyMessage(0);
				} else {
					// 拿出栈顶控件初始化视图
					InternalPersonListView listView = internalPersonStack.peek();
					personList = listView.getPersonList();
					refreshInternalView(listView);
				}
				setTitleText("组织机构");
				break;
			case R.id.bottomButton3:// 更多
				selectIndex = -1;
				contactOperateView();
				break;
			case R.id.title_leftBtn:
				// The title's left button behaves like the system back key.
				if(selectIndex==1){
					back();
				}else{				
				finish();
				}
				break;
			default:
				break;
			}
		}

	};

	// 保存联系人
	public void saveContactPersonStack() {
		// 拿出栈顶控件初始化视图
		mainView.removeAllViews();
		ContactPersonListView listView = contactPersonStack.peek();
		// When the flag equals 1 the list is rebuilt from the database with mode 2. Otherwise the
		// stacked view is reused and personList is reset from it so click positions match the rows
		// shown.
		if (Contants.ISREPEAT == 1) {
			personList = personService.queryPersonByType(personType, 0, "", 2);
			contactPersonLv = new ContactPersonListView(this, personList, personType);
			contactPersonLv.setOnItemClickListener(internalPersonListClickListener);
			listView = contactPersonLv;
		} else {
			// 注意：取出栈中的对象要为当前选中对象
			// 视图和逻辑数据进行重新赋值，保证数据的一致性
			personList = listView.getPersonList();
		}
		// An empty list leaves the content area cleared by the first step.
		if (personList != null && !personList.isEmpty()) {
			refreshMainView(listView);
		}
		setTitleText(titleStr, buttonClickListener);
	}

	AdapterView.OnItemClickListener internalPersonListClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PersonBean person = null;
			// Organisation lists have no header row, but contact lists have one, so contact
			// position 1 maps to personList index 0.
			if (personType == 0) {
				person = personList.get(position);
			} else {
				person = personList.get(position - 1);// 减去HeadView
			}
			// 判断联系人的parentId值是否为空，如果不为空则表示非最后一级，继续初始化视图，否则初始化详情视图
			if ("".equals(person.getParentId())) {// 加载详情
				Intent intent = new Intent();
				intent.setClass(ContactListActivity_V3.this, ContactDetailActivity.class);
				intent.putExtra("personDetailInfo", person);
				startActivity(intent);
			} else {// 初始化视图
				// Otherwise the children of the entry's groupId are queried with mode 4;
				// Integer.valueOf throws NumberFormatException if groupId is not numeric.
				List<PersonBean> personDataList = personService.queryPersonByType(personType, Integer.valueOf(person.getGroupId()), "", 4);
				// 如果没有所属联系人则提示暂无联系人
				if (personDataList != null && !personDataList.isEmpty()) {
					internalPersonLv = new InternalPersonListView(ContactListActivity_V3.this, personDataList);
					// 赋值给personList
					personList = personDataList;
					refreshInternalView(internalPersonLv);
					// 栈中不存在时，将列表压入栈中，方便出栈显示上级视图。
					if (!internalPersonStack.contains(internalPersonLv)) {
						internalPersonStack.push(internalPersonLv);
					}
					internalPersonLv.setOnItemClickListener(internalPersonListClickListener);
				} else {
					Toast.makeText(ContactListActivity_V3.this, "暂无联系人", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	AdapterView.OnItemClickListener popWindowClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked name is looked up in a freshly built entry list, and position 0 gives
			// personType 1, so message 1 loads all contacts from the database.
			PopWindowBean bean = popWindowDataInit().get(position);
			setTitleText(bean.getName(), buttonClickListener);
			titleStr = bean.getName();
			personType = position + 1;
			handler.sendEmptyMessage(personType);
			destroyPopupWindow();
		}
	};

	/**
	 * Scrolls the contact list to the touched letter by counting rows whose sort index is below
	 * it. For "B", character2ASCII gives 66, plus 32 is 98, so rows with sort index "a" (97) are
	 * counted. With three such rows and one header, the list scrolls to position 4. The count
	 * assumes personList is sorted by sortIndex.
	 */
	public class LetterListViewListener implements RightCharacterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			int num = 0;
			for (int i = 0; i < personList.size(); i++) {
				// When "a" is touched, num is reset on every pass, so the list scrolls to the
				// first row after the headers.
				if ("a".equals(s)) {
					num = 0;
				} else if (character2ASCII(personList.get(i).getSortIndex()) < (character2ASCII(s) + 32)) {
					num = num + 1;
				}
			}
			contactPersonLv.setSelectionFromTop(num + contactPersonLv.getHeaderViewsCount(), 0);
		}
	}

	/** 把字母（S）对应成ASCII **/
	public static int character2ASCII(String s) {
		char[] temp = s.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : temp) {
			sb.append((int) c);
		}
		String re = sb.toString();
		return Integer.parseInt(re);
	}

	/**
	 * Builds a new entry list on each call, because popWindowClickListener rebuilds it to find the
	 * clicked name by position.
	 */
	private List<PopWindowBean> popWindowDataInit() {
		List<PopWindowBean> data = new ArrayList<PopWindowBean>();
		PopWindowBean bean = new PopWindowBean("", "全部联系人");
		bean = new PopWindowBean("", "公共联系人");
		data.add(bean);
		return data;
	}

	/**
	 * Shows a cancelable progress dialog and calls the server action. On success the response data
	 * is sent to the handler as network data; on error a message box is shown and the dialog is
	 * closed. Exceptions thrown while starting the call are only printed.
	 */
	private void doAsyncJsonAction(String actionStr, HashMap<String, Object> paraMap, String dialogMsg) {
		// 显示progressBar
		this.pd = ProgressDialog.show(this, "", dialogMsg, true, true);
		try {
			// 调用云端接口
			ServerAdaptor.getInstance(this).doAction(1, actionStr, paraMap, new ServiceSyncListener() {

				@Override
				public void onSuccess(ActionResponse returnObject) {
					String respData = returnObject.getData().toString();
					// 将返回的数据，封装为消息体进行发送
					Message message = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("respData", respData);
					bundle.putBoolean("isNetWorkData", true);
					message.setData(bundle);
					// personType is read when the reply arrives, so a change made between the
					// request and the reply sends the result to a different handler case.
					message.what = personType;
					handler.sendMessage(message);
				}

				@Override
				public void onError(ActionResponse returnObject) {
					Log.i(TAG, "error" + returnObject.getMessage());
					MAMessage.ShowMessage(ContactListActivity_V3.this, "数据获取失败", returnObject.getMessage());
					// 中断progressBar
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of this list sets the positions that the switch in moreOperateListener handles as
	 * cases 0 to 3.
	 */
	private List<MoreOperateBean> moreOperateDataInit() {
		List<MoreOperateBean> listData = new ArrayList<MoreOperateBean>();
		MoreOperateBean bean = new MoreOperateBean("本地联系人导入", R.drawable.menu_txl);
		listData.add(bean);
		bean = new MoreOperateBean("客户联系人导入", R.drawable.menu_txl);
		listData.add(bean);
		bean = new MoreOperateBean("组织机构导入", R.drawable.menu_txl);
		listData.add(bean);
		listData.add(new MoreOperateBean("联系人去重", R.drawable.menu_txl));
		return listData;
	}

	/**
	 * Replaces the content area with the operations menu.
	 */
	private void contactOperateView() {
		mainView.removeAllViews();
		setTitleText("更多");
		ListView operateCountLv = new ListView(this);
		operateCountLv.setCacheColorHint(0);
		operateCountLv.setDivider(getResources().getDrawable(R.drawable.line));
		OperateAdapterV3 adap = new OperateAdapterV3(this, moreOperateDataInit());
		operateCountLv.setAdapter(adap);
		operateCountLv.setOnItemClickListener(moreOperateListener);
		mainView.addView(operateCountLv);
	}

	AdapterView.OnItemClickListener moreOperateListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			StringBuilder actionStr = new StringBuilder("com.xguanjia.client.action.ContactsAction");
			switch (position) {
			case 0:// 同步本地通讯录
				Log.d(TAG, "同步本地联系人");
				pd = ProgressDialog.show(ContactListActivity_V3.this, "", "正在导入本地通讯录", true, true);
				// Phone contacts are read on a worker thread; on success, message 6 is posted so
				// the toast and the stack clearing run on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						personList = personService.getPhoneContacts(ContactListActivity_V3.this);
						if (personList != null && !personList.isEmpty()) {
							// Type 2 is set before saving, so the imported rows are stored under
							// the phone-contacts type.
							personType = 2;
							personList = personService.getPhoneContacts(ContactListActivity_V3.this);// 重新获取联系人
							// 保存联系人
							personService.savePerson(personList, personType, true);
							handler.sendEmptyMessage(6);
						} else {
							pd.dismiss();
							// Toast 只能在主线程中显示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ContactListActivity_V3.this, "暂无联系人", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
				break;
			case 10:// 同步个人联系人
				personType = 4;
				actionStr.append("$getContacts");
				paraMap.put("type", "1");
				paraMap.put("userId", Contants.userName);
				paraMap.put("lastContactsTime", "");
				importContactData("通讯录同步中");
				break;
			case 20:// 同步公共联系人
				personType = 5;
				actionStr.append("$getContacts");
				paraMap.put("type", "0");
				paraMap.put("userId", "");
				paraMap.put("lastContactsTime", "");
				importContactData("通讯录同步中");
				break;
			case 1:// 同步客户联系人
				personType = 3;
				actionStr.append("$getContacts");
				paraMap.put("type", "2");
				paraMap.put("userId", Contants.userName);
				paraMap.put("lastContactsTime", "");
				importContactData("通讯录同步中");
				break;
			case 2:// 同步组织机构
				personType = 0;
				actionStr.append("$getOrganization");
				paraMap.put("lastContactsTime", "");
				importContactData("通讯录同步中");
				break;
			case 3:
				// Mode 5 queries for duplicate entries. Only a non-null empty list shows the
				// toast; any other result opens RemoveRepeatPersonActivity with the list cast to
				// Serializable.
				List<PersonBean> repeatPersonList = personService.queryPersonByType(0, 0, "", 5);
				if (repeatPersonList != null && repeatPersonList.isEmpty()) {
					Toast.makeText(ContactListActivity_V3.this, "暂无重复联系人", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(ContactListActivity_V3.this, RemoveRepeatPersonActivity.class);
					intent.putExtra("repeatPersonList", (Serializable) repeatPersonList);
					startActivityForResult(intent, 0);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the inherited data field. When it is a JSONObject with a records object, dept_records
	 * is sent for personType 0 and common_records for personType 3, each as network data with what
	 * set to personType. Any other combination sends -1, which shows the failure toast. The
	 * progress dialog is shown first and closed by the handler.
	 */
	private void importContactData(String actionStr) {
		if (data == null) {
			Toast.makeText(ContactListActivity_V3.this, "数据导入失败", Toast.LENGTH_SHORT).show();
		} else {
			// 开启对话框
			this.pd = ProgressDialog.show(ContactListActivity_V3.this, "", "正在导入数据", true, true);
			if (data instanceof JSONObject) {
				// 判断返回的数据包对象
				JSONObject jsonData = (JSONObject) data;
				// 将返回的数据，封装为消息体进行发送
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				try {
					// isNull is true both for a missing key and for a JSON null value.
					if (!jsonData.isNull("records")) {
						JSONObject jsonRecordsData = jsonData.getJSONObject("records");
						if (!jsonRecordsData.isNull("dept_records") && personType == 0) {
							bundle.putString("respData", jsonRecordsData.getString("dept_records"));
							bundle.putBoolean("isNetWorkData", true);
							message.setData(bundle);
							message.what = personType;
						} else if (!jsonRecordsData.isNull("common_records") && personType == 3) {
							bundle.putString("respData", jsonRecordsData.getString("common_records"));
							bundle.putBoolean("isNetWorkData", true);
							message.setData(bundle);
							message.what = personType;
						} else {
							message.what = -1;
						}
					} else {
						message.what = -1;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ContactListActivity_V3.this, "js数据格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onReView() {

	}

	@Override
	public void refreshTeViewData() {

	}

	@Override
	public void create() {
		// Only logs the inherited data when it is present.
		if (data != null) {
			Log.i("6688", "********data:" + data);
		}
	}

	@Override
	public void call(String callId, String[] args) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Pops the current organisation level. If a level remains, it is shown and personList is reset
	 * to it; otherwise the activity finishes. For example, with [top, dept] the dept view is
	 * popped and top is shown, but with only [top] the stack empties and the activity finishes.
	 */
	private void back() {
		if (!internalPersonStack.empty()) {
			InternalPersonListView listView = internalPersonStack.pop();
			if (!internalPersonStack.empty()) {
				listView = internalPersonStack.peek();
				personList = listView.getPersonList();
				refreshInternalView(listView);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	// 物理返回键的监听事件
	@Override
	public void onBackPressed() {
		// The system back key follows the same rule as the title's left button.
		if(selectIndex==1){
			back();
		}else{
			finish();
		}

	}

}
