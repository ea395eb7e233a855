/*<template>com.rentaza.madaptor.activitys.templates.TeMenu7Activity</template>*/
// 画廊菜单 (TeMenu7): a gallery of the entries with one page dot each.
function item(label, script) {
	return {label: label, script: script};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	{label: "九宫格菜单", script: open("menu/temenu2.js"), icon: "image/menu/menu_icon.png"},
	item("蜂窝菜单", open("menu/temenu3.js")),
	item("四叶草菜单", open("menu/temenu4.js")),
	item("转盘菜单", open("menu/temenu6.js")),
	item("Win7菜单", open("menu/temenuwin7.js"))
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "画廊菜单", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
