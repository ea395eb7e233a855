/*<template>com.rentaza.madaptor.activitys.templates.TeCircleRingChartsActivity</template>*/
// 环形图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "上下半年区域对比", "screenOrientation": "vertical", "chart": {"title": "外环上半年，内环下半年"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "ring", "by": "region"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}
