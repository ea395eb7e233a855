/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// Second tab of tab/tab.js: a menu of tools.
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "工具", menus: [
		{label: "地图定位", script: "__teController.openView('map/map.js', null)"},
		{label: "打开GPS", script: "__teController.openView('map/gps.js', null)"}
	]}));
	__teView.setData("o:{}");
	__teView.create();
}
