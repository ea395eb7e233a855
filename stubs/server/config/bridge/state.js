/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 应用状态（__teController 的属性，存进属性文件）、风格（config/style.xml）和对话框
function init() {
	__teView.setConfig("o:" + JSON.stringify({
		title: "应用状态与风格",
		menus: [
			{label: "保存应用状态", script: "saveState()"},
			{label: "恢复应用状态", script: "restoreState()"},
			{label: "切换风格", script: "switchStyle()"},
			{label: "提示", script: "__teController.alert('这是一条提示')"},
			{label: "确认", script: "__teController.confirm('确认', '要记下已确认吗？', 'confirmed()')"}
		]
	}));
	__teView.setData("o:{}");
	__teView.create();
}

function saveState() {
	__teController.setAttribute("bridge_note", "o:" + JSON.stringify({text: "已保存的状态"}));
	__teController.saveAttribute("bridge_note");
	__teController.setAttribute("bridge_note", "s:未保存的改动");
	__teController.alert("已保存");
}

function restoreState() {
	__teController.restoreAttributes();
	var note = __teController.getAttribute("bridge_note");
	__teController.alert(note == "o:null" ? "没有保存的状态" : JSON.parse(note.substring(2)).text);
}

function switchStyle() {
	var current = __teController.getAttribute("m-adaptor-current-style");
	__teController.setStyle(current == "s:blue" ? "s:default" : "s:blue");
	var style = JSON.parse(__teController.getStyle().substring(2));
	__teController.alert("标题颜色：" + style.title_font_color);
}

function confirmed() {
	__teView.setAttribute("confirmed", "b:true");
	__teController.alert("已记下：已确认");
}
