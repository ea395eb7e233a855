/*<template>com.rentaza.madaptor.activitys.templates.TeList2Activity</template>*/
// 员工通讯录（TeList2）：每行是一段 HTML，记录来自 StaffAction$page；
// 列表末行“更多”调用 page_function() 读取下一页并接在后面。
var ACTION = "com.rentaza.madaptor.longcheng.action.StaffAction$";
var ROWS = 5;
var query = {};
var shown = [];
var created = false;
var config = {
	title: "员工通讯录",
	height: 5,
	query_fields: [
		{label: "姓名", tip: "按姓名查询", jsfunc: "search('name')"},
		{label: "部门", tip: "按部门查询", jsfunc: "search('dept')"}
	]
};

// 本屏读取的值（"o:{...}"、"i:2"）在标记之后都是JSON
function untag(v) {
	return JSON.parse(String(v).substring(2));
}

function init() {
	load(1);
}

function load(page) {
	if (page == 1) shown = [];
	query.page = page;
	query.rows = ROWS;
	__teServer.doActionAsync(ACTION + "page", "o:" + JSON.stringify(query), "show");
}

function show(code, msg, res) {
	if (code != 0) {
		__teController.alert(msg);
		return;
	}
	for (var i = 0; i < res.records.length; i++) {
		var r = res.records[i];
		shown.push({
			html_text: "<b>" + r.name + "</b> " + r.dept + "<br/>" + r.phone,
			data: r,
			buttons: [{label: "查看", script: "view()"}]
		});
	}
	__teView.setData("o:" + JSON.stringify({records: shown, current_page: res.current_page, total_page: res.total_page}));
	if (created) {
		__teView.call(["s:refresh"]);
	} else {
		created = true;
		__teView.setConfig("o:" + JSON.stringify(config));
		__teView.create();
	}
}

// TeList2 翻页时把页码放在属性 gotoPage 里（"i:N"）
function page_function() {
	load(untag(__teView.getAttribute("gotoPage")));
}

function search(field) {
	var text = untag(__teView.getData()).query_data;
	query = text ? {field: field, text: text} : {};
	load(1);
}

function view() {
	var r = untag(__teView.getAttribute("currentRecord")).data;
	__teController.alert(r.name + "，" + r.dept + "，电话" + r.phone);
}
