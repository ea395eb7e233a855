/*<template>com.rentaza.madaptor.activitys.templates.TeMenu4Activity</template>*/
// 四叶草菜单 (TeMenu4): exactly five cells, one..five.
function cell(label, script) {
	return {label: label, script: script, font_color: "FFFFFF", text_font: {font_size: "14", font_style: "b"}};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	cell("九宫格菜单", open("menu/temenu2.js")),
	cell("蜂窝菜单", open("menu/temenu3.js")),
	cell("转盘菜单", open("menu/temenu6.js")),
	cell("画廊菜单", open("menu/temenu7.js")),
	cell("Win7菜单", open("menu/temenuwin7.js"))
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "四叶草菜单", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
