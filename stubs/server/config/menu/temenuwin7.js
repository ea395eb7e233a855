/*<template>com.rentaza.madaptor.activitys.templates.TeMenuWin7Activity</template>*/
// Win7菜单 (TeMenuWin7): exactly ten tiles, one..ten.
function tile(label, script) {
	return {label: label, script: script, font_color: "FFFFFF", text_font: {font_size: "14"}};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
function note(text) {
	return "__teController.alert('" + text + "')";
}
var menus = [
	tile("九宫格菜单", open("menu/temenu2.js")),
	tile("蜂窝菜单", open("menu/temenu3.js")),
	tile("四叶草菜单", open("menu/temenu4.js")),
	tile("转盘菜单", open("menu/temenu6.js")),
	tile("画廊菜单", open("menu/temenu7.js")),
	tile("邮件", note("邮件磁贴")),
	tile("日历", note("日历磁贴")),
	tile("天气", note("天气磁贴")),
	tile("说明", note("Win7菜单：十个磁贴")),
	tile("返回", "__teController.back()")
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "Win7菜单", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
