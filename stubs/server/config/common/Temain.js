/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// The main menu: one item per screen of the app.
function item(label, script) {
	return {label: label, script: script};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	item("九宫格菜单", open("menu/temenu2.js")),
	item("蜂窝菜单", open("menu/temenu3.js")),
	item("四叶草菜单", open("menu/temenu4.js")),
	item("转盘菜单", open("menu/temenu6.js")),
	item("画廊菜单", open("menu/temenu7.js")),
	item("Win7菜单", open("menu/temenuwin7.js")),
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "移动应用", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
