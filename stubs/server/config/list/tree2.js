/*<template>com.rentaza.madaptor.activitys.templates.TeTree2Activity</template>*/
// 组织机构（TeTree2）：部门和人员来自 StaffAction$tree；点部门名展开或收起，
// 展开时向服务器读取该部门的人员；点一行运行它的 click_script。
var ACTION = "com.rentaza.madaptor.longcheng.action.StaffAction$";
var roots = null;
var children = {};
var created = false;
var config = {title: "组织机构", image: "image/item_bg.png", height: 5};

// 本屏读取的值（"o:{...}"）在标记之后都是JSON
function untag(v) {
	return JSON.parse(String(v).substring(2));
}

function init() {
	__teServer.doActionAsync(ACTION + "tree", "o:" + JSON.stringify({parent: ""}), "loaded");
}

function loaded(code, msg, res) {
	if (code != 0) {
		__teController.alert(msg);
		return;
	}
	if (res.parent == "") {
		roots = res.nodes;
	} else {
		children[res.parent] = res.nodes;
	}
	render();
}

function node(n) {
	var t = {id: n.id, label: n.label, node_html: n.label, click_script: "pick()"};
	if (n.leaf) return t;
	if (children[n.id]) {
		t.collapse_script = "collapse('" + n.id + "')";
		t.nodes = [];
		for (var i = 0; i < children[n.id].length; i++) t.nodes.push(node(children[n.id][i]));
	} else {
		t.expand_script = "expand('" + n.id + "')";
	}
	return t;
}

function render() {
	var nodes = [];
	for (var i = 0; i < roots.length; i++) nodes.push(node(roots[i]));
	__teView.setData("o:" + JSON.stringify({nodes: nodes}));
	if (created) {
		__teView.call(["s:refresh"]);
	} else {
		created = true;
		__teView.setConfig("o:" + JSON.stringify(config));
		__teView.create();
	}
}

function expand(id) {
	__teServer.doActionAsync(ACTION + "tree", "o:" + JSON.stringify({parent: id}), "loaded");
}

function collapse(id) {
	delete children[id];
	render();
}

function pick() {
	__teController.alert("已选择：" + untag(__teView.getAttribute("currentNode")).label);
}
