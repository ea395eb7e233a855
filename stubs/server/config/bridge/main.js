/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 脚本接口：每个菜单项调用 __teView / __teController / __teServer / __teDataBase 的一个方法
var config = {
	title: "脚本接口",
	menus: [
		{label: "屏幕状态", script: "screenState()"},
		{label: "等待框", script: "__teView.alertProgressDialog('', '请稍候')"},
		{label: "保存应用状态", script: "saveState()"},
		{label: "恢复应用状态", script: "restoreState()"},
		{label: "切换风格", script: "switchStyle()"},
		{label: "提示", script: "__teController.alert('这是一条提示')"},
		{label: "确认", script: "__teController.confirm('确认', '要记下已确认吗？', 'confirmed()')"},
		{label: "下一层", script: "__teController.openView('bridge/child.js', ['1', '脚本接口'])"},
		{label: "定位设置", script: "__teController.openView('@com.rentaza.madaptor.activitys.templates.MessageAlertDialog', [])"},
		{label: "发邮件", script: "__teController.sendMail('service@example.com', '问候', '你好')"},
		{label: "发短信", script: "__teController.sendSMS('10010', '查询余额')"},
		{label: "打电话", script: "__teController.callPhone('10010')"},
		{label: "保存联系人", script: "__teController.saveContact('张三', '示例公司', '13800000000', '', 'zhangsan@example.com', '', '', '')"},
		{label: "查询日程", script: "listDiary()"},
		{label: "记一条日程", script: "addDiary('客户回访', '电话回访客户')"},
		{label: "上传照片", script: "upload('local:/sdcard/DCIM/photo.jpg')"},
		{label: "同步配置", script: "__teServer.syncConfig()"}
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
}

function listDiary() {
	__teServer.doActionAsync("com.rentaza.madaptor.bridge.DiaryAction$list", "o:{}", "onDiaryList");
}

function onDiaryList(code, msg, data) {
	if (code != 0) {
		__teController.alert(msg);
		return;
	}
	var titles = [];
	for (var i = 0; i < data.records.length; i++) {
		titles.push(data.records[i].title);
	}
	__teView.setAttribute("diary", "o:" + JSON.stringify(data));
	__teController.alert(msg + "：" + titles.join("，"));
}

// 先写本地数据库，再把同一条日程交给服务器
function addDiary(title, content) {
	var id = String(new Date().getTime());
	var time = new Date().toISOString().substring(0, 16).replace("T", " ");
	__teDataBase.executeSqlAsync("com.rentaza.madaptor.bridge.DiaryAction$save",
		"o:" + JSON.stringify({id: id, title: title, time: time, content: content}), "onDiarySaved",
		"insert into tb_diary(primary_id, title, time, content) values(?, ?, ?, ?)", [id, title, time, content]);
}

function onDiarySaved(code, msg, data) {
	__teController.alert(code == 0 ? msg + "，服务器共" + data.count + "条" : msg);
}

function upload(url) {
	__teServer.uploadFilesAsync("a:" + JSON.stringify([{name: "照片", url: url}]), "onUploaded");
}

function onUploaded(errors, msg, data) {
	__teView.setAttribute("uploaded", "a:" + JSON.stringify(data));
	__teController.alert(errors == 0 ? "已上传：" + data[0].url : "上传失败：" + msg);
}
