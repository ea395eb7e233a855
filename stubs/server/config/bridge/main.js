/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 脚本接口：__teView 的方法在本屏；其余各组在下一级菜单里
var config = {
	title: "脚本接口",
	menus: [
		{label: "屏幕状态", script: "screenState()"},
		{label: "等待框", script: "__teView.alertProgressDialog('', '请稍候')"},
		{label: "应用状态与风格", script: "__teController.openView('bridge/state.js', [])"},
		{label: "下一层", script: "__teController.openView('bridge/child.js', ['1', '脚本接口'])"},
		{label: "设备", script: "__teController.openView('bridge/device.js', [])"},
		{label: "服务器与本地库", script: "__teController.openView('bridge/server.js', [])"}
	]
};

function init() {
	__teView.setConfig("o:" + JSON.stringify(config));
	__teView.setData("o:{}");
	__teView.create();
}

// 计数存在本屏属性里，改动后的配置和数据写回本屏，再让模板刷新菜单
function screenState() {
	var n = __teView.getAttribute("count");
	n = n == "o:null" ? 1 : parseInt(n.substring(2), 10) + 1;
	__teView.setAttribute("count", "i:" + n);
	var cfg = JSON.parse(__teView.getConfig().substring(2));
	var dat = JSON.parse(__teView.getData().substring(2));
	cfg.menus[0].label = "屏幕状态：第" + n + "次";
	dat.count = n;
	__teView.setConfig("o:" + JSON.stringify(cfg));
	__teView.setData("o:" + JSON.stringify(dat));
	__teView.call(["s:refresh"]);
}
