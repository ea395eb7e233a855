/*<template>com.rentaza.madaptor.activitys.templates.TeMenu2Activity</template>*/
// 九宫格菜单 (TeMenu2): a grid of the other menu templates; data key "1" puts a badge on the first cell.
function item(label, script) {
	return {label: label, script: script};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	{label: "蜂窝菜单", script: open("menu/temenu3.js"), icon: "image/menu/menu_icon.png",
		font: {font_color: "1565C0", text_font: {font_size: "12", font_style: "b"}}},
	item("四叶草菜单", open("menu/temenu4.js")),
	item("转盘菜单", open("menu/temenu6.js")),
	item("画廊菜单", open("menu/temenu7.js")),
	item("Win7菜单", open("menu/temenuwin7.js"))
];
var buttons = [
	{label: "说明", style: "out_section", script: "__teController.alert('九宫格菜单：每格打开一个菜单模板')"}
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "九宫格菜单", hide_back_button: true, buttons: buttons, menus: menus}));
	__teView.setData("o:" + JSON.stringify({"1": "7格"}));
	__teView.create();
}
