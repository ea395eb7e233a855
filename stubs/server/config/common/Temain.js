/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// The main menu: one item per screen of the app.
function item(label, script) {
	return {label: label, script: script};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	item("脚本接口", open("bridge/main.js")),
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "移动应用", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
