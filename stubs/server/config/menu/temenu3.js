/*<template>com.rentaza.madaptor.activitys.templates.TeMenu3Activity</template>*/
// 蜂窝菜单 (TeMenu3): exactly seven cells, one..seven.
function cell(label, script) {
	return {label: label, script: script, font_color: "FFFFFF", text_font: {font_size: "14", font_style: "b"}};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	cell("九宫格菜单", open("menu/temenu2.js")),
	cell("四叶草菜单", open("menu/temenu4.js")),
	cell("转盘菜单", open("menu/temenu6.js")),
	cell("画廊菜单", open("menu/temenu7.js")),
	cell("Win7菜单", open("menu/temenuwin7.js")),
	cell("说明", "__teController.alert('蜂窝菜单：七个格子')"),
	cell("返回", "__teController.back()")
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "蜂窝菜单", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
