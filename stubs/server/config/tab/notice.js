/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// First tab of tab/tab.js: a menu of notices.
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "通知", menus: [
		{label: "系统升级通知", script: "__teController.alert('系统将于周六升级')"},
		{label: "放假安排", script: "__teController.alert('国庆放假七天')"}
	]}));
	__teView.setData("o:{}");
	__teView.create();
}
