/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 服务器操作（__teServer）和本地数据库（__teDataBase）；回调收到服务器的 code、message、data
function init() {
	__teView.setConfig("o:" + JSON.stringify({
		title: "服务器与本地库",
		menus: [
			{label: "查询日程", script: "listDiary()"},
			{label: "记一条日程", script: "addDiary('客户回访', '电话回访客户')"},
			{label: "上传照片", script: "upload('local:/sdcard/DCIM/photo.jpg')"},
			{label: "同步配置", script: "syncConfig()"}
		]
	}));
	__teView.setData("o:{}");
	__teView.create();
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

// syncConfig 没有回调：它在后台取服务器的配置时间戳，与本地记下的不同就清除缓存，再记下新的；
// 确认时同步已结束，读出本地记下的时间戳
function syncConfig() {
	__teServer.syncConfig();
	__teController.confirm("同步配置", "已向服务器核对配置，查看本地记下的配置时间戳？", "showTimestamp()");
}

function showTimestamp() {
	__teController.restoreAttributes();
	var stamp = __teController.getAttribute("config_timestamp");
	__teController.alert(stamp == "o:null" ? "本地没有配置时间戳" : "配置时间戳：" + stamp);
}
