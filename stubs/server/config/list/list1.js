/*<template>com.rentaza.madaptor.activitys.templates.TeList1Activity</template>*/
// 员工列表（TeList1）：记录来自 StaffAction$page，按页读取，可按姓名或部门查询。
// openView 的第一个参数是 page_type（"1" 翻页，"2" 滚动，"3" 更多），不给就不设。
var ACTION = "com.rentaza.madaptor.longcheng.action.StaffAction$";
var ROWS = 5;
var query = {};
var created = false;
var config = {
	title: "员工列表",
	row_height: "40",
	fields: [
		{name: "id", label: "工号", type: "textbox", width: "60"},
		{name: "name", label: "姓名", type: "textbox", width: "70"},
		{name: "dept", label: "部门", type: "textbox", width: "70"},
		{name: "phone", label: "电话", type: "textbox", width: "110"}
	],
	query_fields: [
		{name: "name", label: "姓名", tip: "按姓名查询", js_func: "search('name')"},
		{name: "dept", label: "部门", tip: "按部门查询", js_func: "search('dept')"}
	],
	buttons: [{label: "全部", script: "search('')", style: "out_section"}]
};

// 本屏读取的值（"a:[...]"、"o:{...}"、"s:3"）在标记之后都是JSON
function untag(v) {
	return JSON.parse(String(v).substring(2));
}

function init() {
	var args = untag(__teView.getArguments());
	if (args.length > 0) config.page_type = args[0];
	load(1);
}

function load(page) {
	query.page = page;
	query.rows = ROWS;
	__teServer.doActionAsync(ACTION + "page", "o:" + JSON.stringify(query), "show");
}

function show(code, msg, res) {
	if (code != 0) {
		__teController.alert(msg);
		return;
	}
	var records = [];
	for (var i = 0; i < res.records.length; i++) {
		records.push({fields: res.records[i], buttons: [
			{label: "查看", script: "view()"},
			{label: "拨打电话", script: "dial()"}
		]});
	}
	__teView.setData("o:" + JSON.stringify({records: records, current_page: res.current_page, total_page: res.total_page}));
	if (created) {
		__teView.call(["s:refresh"]);
	} else {
		created = true;
		__teView.setConfig("o:" + JSON.stringify(config));
		__teView.create();
	}
}

// TeList1 翻页时把页码放在属性 gotoPage 里
function gotoPage() {
	load(untag(__teView.getAttribute("gotoPage")));
}

// 查询栏：输入的文字在 data.query_data
function search(field) {
	var text = field ? untag(__teView.getData()).query_data : "";
	query = text ? {field: field, text: text} : {};
	load(1);
}

function view() {
	var r = untag(__teView.getAttribute("currentRecord")).fields;
	__teController.alert(r.name + "，" + r.dept + "，工号" + r.id);
}

function dial() {
	__teController.callPhone(untag(__teView.getAttribute("currentRecord")).fields.phone);
}
