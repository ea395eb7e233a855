/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 下一层：参数是 [层数, 来自哪里]；菜单项是 __teController 的各种返回方式
var depth = 1;

function init() {
	var args = JSON.parse(__teView.getArguments().substring(2));
	if (args.length > 0) {
		depth = parseInt(args[0], 10);
	}
	var menus = [{label: "再下一层", script: "deeper()"}];
	if (depth == 1) {
		menus.push({label: "标记此层", script: "__teController.savePoint('mark')"});
		menus.push({label: "重开本页", script: "__teController.refreshView('bridge/child.js', null)"});
	} else {
		menus.push({label: "回到标记", script: "__teController.gotoPoint('mark')"});
		menus.push({label: "后退两层", script: "__teController.goBack(2)"});
	}
	menus.push({label: "返回", script: "__teController.back()"});
	menus.push({label: "返回并执行", script: "backWithScript()"});
	menus.push({label: "退出", script: "__teController.exit()"});
	menus.push({label: "注销", script: "__teController.logout()"});
	__teView.setConfig("o:" + JSON.stringify({
		title: args.length > 1 ? "第" + depth + "层（来自" + args[1] + "）" : "第" + depth + "层",
		menus: menus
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
