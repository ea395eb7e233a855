/*<template>com.rentaza.madaptor.activitys.templates.TeSimpleColumnarChartsActivity</template>*/
// 简单柱状图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "产品销售额", "chart": {"title": "各产品全年销售额（万元）"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "total", "by": "product"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}
