/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 设备：邮件、短信、电话、联系人，以及按模板名直接打开的定位设置提示
function init() {
	__teView.setConfig("o:" + JSON.stringify({
		title: "设备",
		menus: [
			{label: "发邮件", script: "__teController.sendMail('service@example.com', '问候', '你好')"},
			{label: "发短信", script: "__teController.sendSMS('10010', '查询余额')"},
			{label: "打电话", script: "__teController.callPhone('10010')"},
			{label: "保存联系人", script: "__teController.saveContact('张三', '示例公司', '13800000000', '', 'zhangsan@example.com', '', '', '')"},
			{label: "定位设置", script: "__teController.openView('@com.rentaza.madaptor.activitys.templates.MessageAlertDialog', [])"}
		]
	}));
	__teView.setData("o:{}");
	__teView.create();
}
