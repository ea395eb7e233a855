/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 下一层：参数是 [层数, 来自哪里]；菜单项演示 __teController 的各种返回方式
var depth = 1;

function init() {
	var args = JSON.parse(__teView.getArguments().substring(2));
	if (args.length > 0) {
		depth = parseInt(args[0], 10);
	}
	__teView.setConfig("o:" + JSON.stringify({
		title: args.length > 1 ? "第" + depth + "层（来自" + args[1] + "）" : "第" + depth + "层",
		menus: [
			{label: "再下一层", script: "deeper()"},
			{label: "标记此层", script: "__teController.savePoint('mark')"},
			{label: "回到标记", script: "__teController.gotoPoint('mark')"},
			{label: "返回", script: "__teController.back()"},
			{label: "返回并执行", script: "backWithScript()"},
			{label: "重开本页", script: "__teController.refreshView('bridge/child.js', null)"},
			{label: "后退两层", script: "__teController.goBack(2)"},
			{label: "退出", script: "__teController.exit()"},
			{label: "注销", script: "__teController.logout()"}
		]
	}));
	__teView.setData("o:{}");
	__teView.create();
}

function deeper() {
	__teController.openView("bridge/child.js", [String(depth + 1), "第" + depth + "层"]);
}

// 上一层在它自己的脚本里执行这段
function backWithScript() {
	__teController.backAndDoScript("__teController.alert('从第" + depth + "层返回')");
}
