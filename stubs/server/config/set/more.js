/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// "更多": a tap on this title opens the settings hub (TeSetActivity: settings, clear cache, update check).
function init() {
	var menus = [{label: "返回主菜单", script: "__teController.back()"}];
	__teView.setConfig("o:" + JSON.stringify({title: "更多", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
