/*<template>com.rentaza.madaptor.activitys.templates.TeDottedLineChartsActivity</template>*/
// 虚线图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "实际与计划", "chart": {"title": "月度销售额与计划（万元）"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "plan"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}
