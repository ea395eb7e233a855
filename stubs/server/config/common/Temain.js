/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// The main menu: one item per screen of the app.
function item(label, script) {
	return {label: label, script: script};
}
function open(js) {
	return "__teController.openView('" + js + "', [])";
}
var menus = [
	item("员工列表（翻页）", "__teController.openView('list/list1.js', ['1'])"),
	item("员工列表（滚动）", "__teController.openView('list/list1.js', ['2'])"),
	item("员工列表（更多）", "__teController.openView('list/list1.js', ['3'])"),
	item("员工通讯录", open("list/list2.js")),
	item("组织机构", open("list/tree2.js")),
	item("新消息", open("list/list3.js")),
	item("脚本接口", open("bridge/main.js")),
	item("通讯录", open("contacts/contacts.js")),
	item("报表", open("report/menu.js")),
	item("附件", open("form/attach.js")),
	item("扫码与地图", open("form/scan.js")),
	item("更多", open("set/more.js")),
	item("选项卡", open("tab/tab.js")),
	item("地图定位", "__teController.openView('map/map.js', null)"),
	item("打开GPS", open("map/gps.js")),
	item("事件上报", open("form/form1.js")),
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
