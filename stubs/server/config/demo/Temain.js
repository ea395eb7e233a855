/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// The demo menu: opened by a login answered with code 1 (a demo account).
function init() {
	var menus = [
		{label: "更多", script: "__teController.openView('set/more.js', [])"},
		{label: "退出", script: "__teController.exit()"}
	];
	__teView.setConfig("o:" + JSON.stringify({title: "演示", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
