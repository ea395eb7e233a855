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
];
function init() {
	__teView.setConfig("o:" + JSON.stringify({title: "移动应用", menus: menus}));
	__teView.setData("o:{}");
	__teView.create();
}
